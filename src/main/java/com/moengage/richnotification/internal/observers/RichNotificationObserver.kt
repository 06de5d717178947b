/*
 * Reacts to SDK lifecycle events for the rich-notification module. A logout start runs
 * handleLogout, and a de-initialisation drops this module's state for that SDK instance. Each runs
 * either on the calling thread or on the instance's task handler, depending on shouldHandleAsync.
 * setupStateObserver creates the observer through a companion-wide cache keyed by instance id and
 * registers it with Notifier for both event kinds. Handler errors are logged rather than thrown.
 */
package com.moengage.richnotification.internal.observers

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateObserver
import com.moengage.core.internal.notifier.userstate.UserState
import com.moengage.core.internal.notifier.userstate.UserStateData
import com.moengage.core.internal.notifier.userstate.UserStateObserver
import com.moengage.richnotification.internal.RichNotificationInstanceProvider
import com.moengage.richnotification.internal.handleLogout

/**
 * Keeps the context and SDK instance it was built with, so every later event is handled against
 * that same instance.
 */
internal class RichNotificationObserver(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : UserStateObserver, SdkTrackingStateObserver {

    private val tag = "RichPush_6.6.1_RichNotificationObserver"

    override fun onStateChange(data: UserStateData) {
        try {
            sdkInstance.logger.log(message = { "$tag onStateChange() : $data" })
            when (data.state) {
                UserState.LOGOUT_STARTED -> {
                    // When shouldHandleAsync is false, the logout cleanup finishes before this
                    // method returns. Otherwise it is only queued, and this method returns before
                    // the cleanup runs.
                    if (!data.shouldHandleAsync) {
                        handleLogout(context, sdkInstance)
                    } else {
                        sdkInstance.taskHandler.submitRunnable({
                            handleLogout(context, sdkInstance)
                        })
                    }
                }
                else -> Unit
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$tag onStateChange() : " }
        }
    }

    override fun onStateChange(data: SdkTrackingStateData) {
        try {
            sdkInstance.logger.log { "$tag handleStateChange() : " }
            // Only SDK_DE_INITIALISED triggers work, and every other tracking state is ignored.
            when (data.state) {
                SdkTrackingState.SDK_DE_INITIALISED -> {
                    if (!data.shouldHandleAsync) {
                        deInitialise()
                    } else {
                        sdkInstance.taskHandler.submitRunnable({
                            deInitialise()
                        })
                    }
                }
                else -> {
                    Unit
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$tag handleStateChange() : " }
        }
    }

    private fun deInitialise() {
        try {
            sdkInstance.logger.log { "$tag deInitialise(): " }
            // Both removals share one try, so if this call throws, the cached observer below stays
            // in place.
            RichNotificationInstanceProvider.removeInstance(sdkInstance.instanceMeta.instanceId)
            // Removing the cached observer means a later setupStateObserver call for this id
            // builds and registers a fresh observer.
            removeInstance(sdkInstance.instanceMeta.instanceId)
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$tag deInitialise() : " }
        }
    }

    companion object {
        private const val TAG = "RichPush_6.6.1_RichNotificationObserverCompanion"

        fun setupStateObserver(context: Context, sdkInstance: SdkInstance) {
            sdkInstance.logger.log { "$TAG setupStateObserver() : " }
            // One observer per SDK instance, registered for user and tracking state changes on creation
            stateObserverCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
                RichNotificationObserver(context, sdkInstance).apply {
                    Notifier.addUserStateObserver(sdkInstance, this)
                    Notifier.addSdkTrackingStateObserver(sdkInstance, this)
                }
            }
        }

        fun removeInstance(instanceId: String) {
            stateObserverCache.removeInstance(instanceId)
        }

        private val stateObserverCache = CachedInstanceProvider<RichNotificationObserver>()
    }
}
