/*
 * Drives IntentActionHandler with the progress-update and timer-expiry actions against a campaign
 * delivered with a scheduled alarm, then checks the notification and alarm managers. PushHelper
 * posts each campaign under tag tag_<campaignId> and id 17987, which is where the tests look for
 * it.
 */
package com.moengage.richnotification.internal

import android.content.Context
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntentActionHandlerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val sdkInstance = newSdkInstance()

    /**
     * The handler's work finishes on executors, so each call waits for them before the test
     * inspects state.
     */
    private fun handle(action: String, extras: Bundle) {
        IntentActionHandler(context, action, extras).handleAction()
        sdkInstance.waitForTasks()
    }

    @Test
    fun progressTickPostsAShownNotificationAgain() {
        val payload = deliverWithAlarm(context, sdkInstance, "c1", PROGRESS_ALARM_ID, INTENT_ACTION_PROGRESS_UPDATE)
        val before = shadowOf(notificationManager(context)).getNotification("tag_c1", 17987)

        handle("action_progress_update", Bundle(payload))

        // The handler got a copy of the extras, so this flag on the original Bundle, the one
        // PushHelper stored, shows that the stored payload was updated.
        assertTrue(payload.getBoolean("moe_re_notify"))
        assertNotSame(before, shadowOf(notificationManager(context)).getNotification("tag_c1", 17987))
        // The progress alarm stays scheduled while the notification is still shown.
        assertEquals(1, scheduledAlarmCount(context))
    }

    @Test
    fun progressTickOfADismissedNotificationCancelsItsAlarms() {
        val payload = deliverWithAlarm(context, sdkInstance, "c2", PROGRESS_ALARM_ID, INTENT_ACTION_PROGRESS_UPDATE)
        notificationManager(context).cancel("tag_c2", 17987)

        handle("action_progress_update", Bundle(payload))

        assertEquals(0, scheduledAlarmCount(context))
        assertEquals(emptyList<String>(), activeTags(context))
    }

    @Test
    fun timerExpiryDismissesTheNotificationAndCancelsItsAlarms() {
        val payload = deliverWithAlarm(context, sdkInstance, "c3", TIMER_ALARM_ID, INTENT_ACTION_TIMER_ON_EXPIRY)

        handle("action_timer_on_expiry", Bundle(payload))

        assertEquals(0, scheduledAlarmCount(context))
        assertEquals(emptyList<String>(), activeTags(context))
    }

    @Test
    fun extrasWithoutTemplateNameOrCampaignIdChangeNothing() {
        val payload = deliverWithAlarm(context, sdkInstance, "c4", TIMER_ALARM_ID, INTENT_ACTION_TIMER_ON_EXPIRY)
        handle("action_timer_on_expiry", Bundle(payload).apply { remove("displayName") })
        assertEquals(listOf("tag_c4"), activeTags(context))
        assertEquals(1, scheduledAlarmCount(context))

        // Dismissing first makes this a case that would cancel the alarm, as in the
        // dismissed-notification test. The count staying at 1 shows that the missing campaign id
        // stopped the handler.
        notificationManager(context).cancel("tag_c4", 17987)
        handle("action_progress_update", Bundle(payload).apply { remove("gcm_campaign_id") })
        assertEquals(1, scheduledAlarmCount(context))
    }
}
