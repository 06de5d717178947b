/*
 * Plays the host's calls in order under Robolectric: register the instance, set up the module,
 * deliver a timer and a progress-bar campaign, fire the progress-update and timer-expiry actions,
 * then announce logout and de-initialisation. After each step, show prints the active
 * notifications' tags and ids; nothing is asserted.
 */
package com.moengage.richnotification

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.moengage.core.internal.model.InstanceMeta
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.userstate.UserState
import com.moengage.core.internal.notifier.userstate.UserStateData
import com.moengage.core.internal.remoteconfig.PushConfig
import com.moengage.core.internal.remoteconfig.RemoteConfig
import com.moengage.pushbase.internal.PushHelper
import com.moengage.pushbase.internal.SDK_INSTANCE_ID
import com.moengage.pushbase.model.NotificationPayload
import com.moengage.richnotification.internal.IntentActionHandler
import com.moengage.richnotification.internal.RichNotificationHandler
import com.moengage.richnotification.internal.richPush
import com.moengage.richnotification.internal.waitForTasks
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The example: plays the host's part, step by step, and prints what each step changed. */
@RunWith(RobolectricTestRunner::class)
class RichNotificationExample {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Its id "example" must equal the SDK_INSTANCE_ID that campaign writes into each payload, or
     * PushHelper cannot map payloads to it.
     */
    private val sdkInstance = SdkInstance(InstanceMeta("example"), RemoteConfig(PushConfig(emptySet())))
    private val pushHelper = PushHelper.getInstance()

    @Test
    fun run() {
        // Needed first: handlePushPayload returns without storing or posting when the payload's
        // instance is not registered.
        pushHelper.addSdkInstance(sdkInstance)
        val richNotification = RichNotificationHandler()
        // Sets up the state observer before any change is announced, so the logout at the end
        // reaches it.
        richNotification.onSdkInitialised(context, sdkInstance)
        val timer = campaign("timer-campaign", "timer")
        val progress = campaign("progress-campaign", "timerWithProgressbar")
        for (payload in listOf(timer, progress)) {
            pushHelper.handlePushPayload(context, payload)
            val supported = richNotification.isTemplateSupported(NotificationPayload(payload), sdkInstance)
            show("delivered ${payload.getString("gcm_campaign_id")}, template supported: $supported")
        }
        // The handler gets a copy of the extras; its change lands on the payload PushHelper
        // stored, which is why the flag is read back from there.
        IntentActionHandler(context, "action_progress_update", Bundle(progress)).handleAction()
        // Handler work runs on executors, so the step waits before reading state.
        sdkInstance.waitForTasks()
        // Null when nothing is stored for that campaign id.
        val reNotify = pushHelper.getCampaignPayloadForCampaignId(context, sdkInstance, "progress-campaign")
            ?.getBoolean("moe_re_notify")
        show("progress update handled, stored payload re-posted with moe_re_notify=$reNotify")
        IntentActionHandler(context, "action_timer_on_expiry", Bundle(timer)).handleAction()
        sdkInstance.waitForTasks()
        show("timer expiry handled")
        Notifier.notifyUserStateChange(sdkInstance, UserStateData(UserState.LOGOUT_STARTED, false))
        show("logout announced")
        Notifier.notifySdkTrackingStateChange(sdkInstance, SdkTrackingStateData(SdkTrackingState.SDK_DE_INITIALISED, false))
        show("de-initialisation announced")
    }

    private fun campaign(campaignId: String, type: String) = Bundle().apply {
        putString(SDK_INSTANCE_ID, "example")
        putString("gcm_campaign_id", campaignId)
        putString("gcm_title", "$type campaign")
        // displayName carries the template name; the handler tests show that extras without it
        // change nothing.
        putString("displayName", type)
        putString("moeFeatures", richPush(type, type))
    }

    private fun show(step: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        println("$step -> active notifications: ${notificationManager.activeNotifications.map { "${it.tag} (id ${it.id})" }}")
    }
}
