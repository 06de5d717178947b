/*
 * Keeps one Evaluator per SDK instance id in a shared cache and drops an instance's entry on
 * removal.
 */
package com.moengage.richnotification.internal

import com.moengage.core.internal.cache.CachedInstanceProvider

/**
 * The module's state for each SDK instance, keyed by instance id.
 */
internal object RichNotificationInstanceProvider {
    private val evaluatorCache = CachedInstanceProvider<Evaluator>()

    fun removeInstance(instanceId: String) {
        evaluatorCache.removeInstance(instanceId)
    }
}
