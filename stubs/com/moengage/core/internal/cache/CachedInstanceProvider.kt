// Stand-in of the host SDK's core: one cached object per SDK instance id.
package com.moengage.core.internal.cache

class CachedInstanceProvider<T : Any> {
    private val instances = mutableMapOf<String, T>()

    fun getOrPut(instanceId: String, create: () -> T): T =
        synchronized(instances) { instances.getOrPut(instanceId, create) }

    fun removeInstance(instanceId: String) {
        synchronized(instances) { instances.remove(instanceId) }
    }
}
