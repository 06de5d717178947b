// Stand-in of the host SDK's core: keeps each instance's state observers and announces changes to them.
package com.moengage.core.internal.notifier

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateObserver
import com.moengage.core.internal.notifier.userstate.UserStateData
import com.moengage.core.internal.notifier.userstate.UserStateObserver

object Notifier {
    private val userStateObservers = mutableMapOf<String, MutableSet<UserStateObserver>>()
    private val sdkTrackingStateObservers = mutableMapOf<String, MutableSet<SdkTrackingStateObserver>>()

    fun addUserStateObserver(sdkInstance: SdkInstance, observer: UserStateObserver) {
        synchronized(this) { userStateObservers.getOrPut(sdkInstance.instanceMeta.instanceId) { mutableSetOf() }.add(observer) }
    }

    fun addSdkTrackingStateObserver(sdkInstance: SdkInstance, observer: SdkTrackingStateObserver) {
        synchronized(this) { sdkTrackingStateObservers.getOrPut(sdkInstance.instanceMeta.instanceId) { mutableSetOf() }.add(observer) }
    }

    fun notifyUserStateChange(sdkInstance: SdkInstance, data: UserStateData) {
        val observers = synchronized(this) { userStateObservers[sdkInstance.instanceMeta.instanceId]?.toList() }
        observers?.forEach { it.onStateChange(data) }
    }

    fun notifySdkTrackingStateChange(sdkInstance: SdkInstance, data: SdkTrackingStateData) {
        val observers = synchronized(this) { sdkTrackingStateObservers[sdkInstance.instanceMeta.instanceId]?.toList() }
        observers?.forEach { it.onStateChange(data) }
    }
}
