/*
 * Checks what the observer set up by onSdkInitialised does on logout and on de-initialisation,
 * with Notifier announcing the state changes as the core would.
 */
package com.moengage.richnotification.internal

import android.content.Context
import android.util.Log
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.userstate.UserState
import com.moengage.core.internal.notifier.userstate.UserStateData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RichNotificationObserverTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val start = RichNotificationHandler()

    @Test
    fun logoutCancelsEveryTemplateNotificationAndAlarm() {
        // Runs the scenario for synchronous and asynchronous handling. Each pass uses a new
        // instance, so the earlier pass's observer, keyed to another id, is not notified; the
        // counts cover everything, so the first pass must leave nothing behind.
        for (async in listOf(false, true)) {
            val sdkInstance = newSdkInstance()
            start.onSdkInitialised(context, sdkInstance)
            deliverWithAlarm(context, sdkInstance, "timer-$async", TIMER_ALARM_ID, INTENT_ACTION_TIMER_ON_EXPIRY)
            deliverWithAlarm(context, sdkInstance, "progress-$async", PROGRESS_ALARM_ID, INTENT_ACTION_PROGRESS_UPDATE)

            Notifier.notifyUserStateChange(sdkInstance, UserStateData(UserState.LOGOUT_STARTED, async))
            sdkInstance.waitForTasks()

            assertEquals(emptyList<String>(), activeTags(context))
            assertEquals(0, scheduledAlarmCount(context))
        }
    }

    @Test
    fun deInitialisationDropsTheObserverSoSetupRegistersAFreshOne() {
        val sdkInstance = newSdkInstance()
        fun observersAnsweringLogout(): Int {
            ShadowLog.clear()
            Notifier.notifyUserStateChange(sdkInstance, UserStateData(UserState.LOGOUT_STARTED, false))
            // Counts the verbose line each answering observer logs, giving how many observers
            // Notifier reaches.
            return ShadowLog.getLogs().count { it.type == Log.VERBOSE && it.msg.contains("RichNotificationObserver onStateChange()") }
        }
        start.onSdkInitialised(context, sdkInstance)
        start.onSdkInitialised(context, sdkInstance)
        // A second setup for the same instance still leaves one observer answering.
        assertEquals(1, observersAnsweringLogout())

        Notifier.notifySdkTrackingStateChange(sdkInstance, SdkTrackingStateData(SdkTrackingState.SDK_DE_INITIALISED, false))
        start.onSdkInitialised(context, sdkInstance)
        // Notifier offers no removal, so the first observer still answers beside the freshly
        // registered one, giving 2.
        assertEquals(2, observersAnsweringLogout())
    }
}
