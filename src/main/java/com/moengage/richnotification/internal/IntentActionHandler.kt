/*
 * Handles the two intents a rich push timer raises: a periodic progress update and timer expiry.
 * handleAction moves onto the global executor, finds the SDK instance that owns the payload, and
 * queues a job on that instance's task handler, which branches on the action string. Both branches
 * load the stored campaign payload by "gcm_campaign_id". A progress update re-posts the
 * notification as a re-notify while it is still shown, and expiry cancels the pending alarm and
 * dismisses the notification. Unknown actions, missing ids or blank tags end processing without
 * output.
 */
package com.moengage.richnotification.internal

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.moengage.core.LogLevel
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.global.notifyPreProcessListenerIfRequired
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.pushbase.internal.PushHelper
import com.moengage.pushbase.internal.getNotificationTagFromBundle

/**
 * API 23 is needed because the progress path reads NotificationManager.activeNotifications.
 */
@RequiresApi(Build.VERSION_CODES.M)
class IntentActionHandler(
    private val context: Context,
    private val intentAction: String,
    private val payload: Bundle
) {

    fun handleAction() {
        try {
            // Only exceptions thrown while submitting are caught below, not those thrown inside
            // the submitted task.
            GlobalResources.executor.submit {
                // Runs before the instance lookup, so it runs even when no SDK instance matches
                // the payload.
                notifyPreProcessListenerIfRequired(payload)

                // With no matching instance, the action is dropped without queuing a job.
                val sdkInstance = PushHelper.getInstance()
                    .getSdkInstanceForPayload(payload)
                    ?: return@submit
                sdkInstance.taskHandler.submit(
                    Job(
                        "MOE_RICH_PUSH_INTENT_ACTION_TASK",
                        false
                    ) {
                        sdkInstance.logger.log {
                            "$tag handleAction(): will process $intentAction"
                        }
                        // Any action other than these two constants is ignored.
                        when (intentAction) {
                            INTENT_ACTION_PROGRESS_UPDATE -> {
                                handleProgressUpdateAction(context, sdkInstance, payload)
                            }
                            INTENT_ACTION_TIMER_ON_EXPIRY -> {
                                handleTimerExpiryAction(context, sdkInstance, payload)
                            }
                        }
                    }
                )
            }
        } catch (e: Throwable) {
            Logger.print(LogLevel.ERROR, e) {
                "$tag handleAction() : "
            }
        }
    }

    private fun handleProgressUpdateAction(context: Context, sdkInstance: SdkInstance, payload: Bundle) {
        sdkInstance.logger.log { "$tag handleProgressUpdateAction() : will update progress value in the notification" }
        // The stored campaign payload, not the intent extras, is what gets re-posted.
        val notificationCampaignPayload =
            getCampaignPayload(payload.getString("gcm_campaign_id"),
                context,
                sdkInstance)
                ?: return
        val notificationTag = payload.getNotificationTagFromBundle()
        sdkInstance.logger.log { "$tag handleProgressUpdateAction(): Notification Tag: $notificationTag" }
        if (notificationTag.isBlank())
            return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Matches on tag alone; a notification the user dismissed has no active entry.
        val activeNotification = notificationManager.activeNotifications.find { it.tag == notificationTag }
        if (activeNotification == null) {
            sdkInstance.logger.log { "$tag handleProgressUpdateAction() : Notification Tag: $notificationTag is in dismissed state, cancelling the progress update." }
            // Once the notification is gone, the pending alarm is cancelled so progress updates
            // stop.
            cancelAlarmIfAny(context, payload, sdkInstance)
            return
        }
        // Marks the re-post as a re-notify of the notification that is already shown.
        notificationCampaignPayload.putBoolean("moe_re_notify", true)
        PushHelper.getInstance()
            .handlePushPayload(context, notificationCampaignPayload)
    }

    private fun handleTimerExpiryAction(context: Context, sdkInstance: SdkInstance, payload: Bundle) {
        sdkInstance.logger.log { "$tag handleTimerExpiryAction() : " }
        // Without a template name, expiry does nothing, not even cancel the alarm.
        val templateName = payload.getString(TEMPLATE_NAME) ?: return
        val notificationCampaignPayload =
            getCampaignPayload(payload.getString("gcm_campaign_id"),
                context,
                sdkInstance)
                ?: return
        // The alarm is cancelled with the intent payload before the notification is dismissed.
        cancelAlarmIfAny(context, payload, sdkInstance)
        dismissNotification(context, notificationCampaignPayload, templateName, sdkInstance)
    }

    private fun dismissNotification(
        context: Context,
        notificationCampaignPayload: Bundle,
        templateName: String,
        sdkInstance: SdkInstance
    ) {
        // Here the tag is read from the stored campaign payload, while the progress path reads it
        // from the intent payload.
        val notificationTag = notificationCampaignPayload.getNotificationTagFromBundle()
        sdkInstance.logger.log { "$tag dismissNotification() : notificationTag: $notificationTag, templateName: $templateName" }
        if (notificationTag.isBlank())
            return
        dismissNotificationOnTimerExpiry(context, notificationCampaignPayload, templateName, notificationTag, sdkInstance)
    }

    private val tag = "${MODULE_TAG}IntentActionHandler"

    private fun getCampaignPayload(
        campaignId: String?,
        context: Context,
        sdkInstance: SdkInstance
    ): Bundle? {
        // A null campaign id gives null without calling PushHelper.
        return campaignId?.let { id ->
            PushHelper.getInstance()
                .getCampaignPayloadForCampaignId(context,
                    sdkInstance,
                    id)
        }
    }
}
