/*
 * Shared test fixtures: fresh SDK instances, moeFeatures JSON, a wait for background work,
 * delivery of a campaign with an alarm through PushHelper, and shortcuts to the notification and
 * alarm managers.
 */
package com.moengage.richnotification.internal

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.model.InstanceMeta
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.remoteconfig.PushConfig
import com.moengage.core.internal.remoteconfig.RemoteConfig
import com.moengage.core.internal.utils.getPendingIntentService
import com.moengage.pushbase.internal.MoEPushWorker
import com.moengage.pushbase.internal.PushHelper
import com.moengage.pushbase.internal.SDK_INSTANCE_ID
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * A random instance id keeps each test's entries apart in singletons keyed by instance id, such as
 * PushHelper and Notifier.
 */
internal fun newSdkInstance(whiteListedOems: Set<String> = emptySet()) =
    SdkInstance(InstanceMeta(UUID.randomUUID().toString()), RemoteConfig(PushConfig(whiteListedOems)))

/**
 * The types are inserted without escaping, so they must not contain quotes.
 */
internal fun richPush(collapsed: String, expanded: String) =
    """{"richPush":{"collapsed":{"type":"$collapsed"},"expanded":{"type":"$expanded"}}}"""

/** Waits until the global executor and then the instance's task handler have run all they hold. */
internal fun SdkInstance.waitForTasks() {
    // Each executor is single-threaded, so get() on an empty task returns only after everything
    // submitted before it has run.
    GlobalResources.executor.submit {}.get()
    taskHandler.executor.submit {}.get()
}

/**
 * Delivers a timer campaign through the push module, as the host does, with an alarm of the given
 * action set under the request code that the payload carries; returns the delivered payload.
 */
internal fun deliverWithAlarm(context: Context, sdkInstance: SdkInstance, campaignId: String, alarmIdKey: String, action: String): Bundle {
    val payload = Bundle().apply {
        putString(SDK_INSTANCE_ID, sdkInstance.instanceMeta.instanceId)
        putString("gcm_campaign_id", campaignId)
        putString("displayName", "timer")
        putString("moeFeatures", richPush("timer", "timer"))
        // The payload records the alarm's request code under alarmIdKey, so a matching
        // PendingIntent can be rebuilt to cancel it.
        putInt(alarmIdKey, campaignId.hashCode())
    }
    PushHelper.getInstance().addSdkInstance(sdkInstance)
    PushHelper.getInstance().handlePushPayload(context, payload)
    val intent = Intent(context, MoEPushWorker::class.java).setAction(action)
    // Long.MAX_VALUE keeps the alarm from firing during a test; it only has to exist so that its
    // cancellation can be counted.
    alarmManager(context).set(AlarmManager.RTC, Long.MAX_VALUE, getPendingIntentService(context, campaignId.hashCode(), intent))
    return payload
}

internal fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

internal fun scheduledAlarmCount(context: Context) = shadowOf(alarmManager(context)).scheduledAlarms.size

internal fun notificationManager(context: Context) =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

internal fun activeTags(context: Context) = notificationManager(context).activeNotifications.map { it.tag }
