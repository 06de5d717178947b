/*
 * Reacts to user state changes. When a logout starts, it runs the rich-notification logout
 * handling with the stored context and SDK instance, and it ignores every other state.
 */
package com.moengage.richnotification.internal.observers

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.state.State
import com.moengage.core.internal.notifier.state.UserStateData
import com.moengage.core.internal.notifier.state.UserStateObserver
import com.moengage.richnotification.internal.MODULE_TAG
import com.moengage.richnotification.internal.handleLogout

/**
 * @suppress
 */
internal class RichNotificationUserStateObserver(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : UserStateObserver {

    /**
     * Prefix for this observer's log lines, made from the module tag and the class name.
     */
    private val tag = "${MODULE_TAG}RichNotificationUserStateObserver"

    override fun onStateChange(data: UserStateData) {
        // Any Throwable is caught and logged as an error, so a failure never propagates out of
        // onStateChange.
        try {
            // The incoming state data is logged before dispatch, so each callback leaves a trace,
            // including states that are ignored.
            sdkInstance.logger.log { "$tag onStateChange() : $data" }
            when (data.state) {
                State.LOGOUT_STARTED -> {
                    handleLogout(context, sdkInstance)
                }

                else -> {
                    // no-op
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag onStateChange() : "
            }
        }
    }
}
