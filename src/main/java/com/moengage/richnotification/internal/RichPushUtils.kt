/*
 * Helpers for rich push templates: they pick template layouts by OS level and device manufacturer,
 * format the app name and time, scale wide images, and build the delete intent that reports a
 * cleared template notification to MoEPushWorker. On logout or timer expiry, notifications are
 * cancelled by their tag together with the fixed id 17987. On logout, any timer and progress
 * alarms whose request codes are stored in the payload are cancelled too. AlarmManager only
 * cancels a PendingIntent that matches in component, action and request code, so the intents
 * rebuilt here must match the ones used when the alarms were set.
 */
package com.moengage.richnotification.internal

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.format.DateFormat
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.core.text.HtmlCompat
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.remoteconfig.RemoteConfig
import com.moengage.core.internal.utils.deviceManufacturer
import com.moengage.core.internal.utils.getPendingIntentService
import com.moengage.core.internal.utils.getUniqueNumber
import com.moengage.pushbase.internal.MoEPushWorker
import com.moengage.pushbase.internal.PushHelper
import com.moengage.pushbase.internal.getNotificationTagFromBundle
import com.moengage.pushbase.internal.model.NotificationMetaData
import com.moengage.pushbase.internal.model.TemplateTrackingMeta
import com.moengage.pushbase.internal.templateTrackingMetaToJsonString
import com.moengage.pushbase.model.NotificationPayload
import com.moengage.richnotification.internal.models.Template
import java.util.Calendar
import java.util.Locale

private const val TAG = "${MODULE_TAG}RichPushUtils"

internal fun getAppName(context: Context): String {
    val packageManager = context.packageManager
    val applicationInfo = packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    return packageManager.getApplicationLabel(applicationInfo) as String
}

internal fun getTime(): String {
    // Uses a 12-hour clock with an AM/PM marker in the device's default time zone, so 14:05 is
    // shown as 02:05 PM.
    return DateFormat.format("hh:mm aaa", Calendar.getInstance().time) as String
}

/**
 * Scale bitmap to screen resolution on landscape orientation
 *
 * @param context  Context used to get device resolution
 * @param imageBitmap  Bitmap to be processed
 * @return Bitmap scaled to current screen resolution
 */
internal fun scaleLandscapeBitmap(context: Context, imageBitmap: Bitmap): Bitmap {
    try {
        var image = imageBitmap
        // Only images wider than they are tall are scaled. Portrait and square images come back
        // unchanged.
        if (image.width > image.height) {
            val metrics = context.resources.displayMetrics
            // Keeps the aspect ratio, and the multiplication happens before the integer division.
            // A 2000x1000 image on a 1080-pixel-wide screen gives 1000*1080/2000 = 540, so the
            // result is 1080x540.
            val scaleDown = image.height * metrics.widthPixels / image.width
            image = Bitmap.createScaledBitmap(image, metrics.widthPixels, scaleDown, true)
        }
        return image
    } catch (exception: Throwable) {
        Logger.print(LogLevel.ERROR, exception) { "$TAG scaleLandscapeBitmap() : " }
    }
    return imageBitmap
}

/**
 * Returns text with html tags parsed out and implied styles added
 */
internal fun getHtmlText(string: String): Spanned {
    // Compact mode separates block-level elements with a single newline rather than a blank line.
    return HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_COMPACT)
}

/**
 * Checks whether to show short or normal template layout by checking its support on device
 */
internal fun isBigLayoutSupported(remoteConfig: RemoteConfig): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
        remoteConfig.pushConfig.whiteListedOems.contains(deviceManufacturer().toUpperCase(Locale.ROOT))

internal fun getTemplateLayout(layoutSmall: Int, layoutBig: Int, sdkInstance: SdkInstance): Int {
    // The big layout needs both API 24 or higher and a manufacturer in the remote whitelist. The
    // manufacturer is upper-cased with Locale.ROOT, so whitelist entries only match if they are
    // upper case.
    return if (isBigLayoutSupported(sdkInstance.remoteConfig)) {
        sdkInstance.logger.log { "$TAG getTemplateLayout() : Big layout selected" }
        layoutBig
    } else {
        sdkInstance.logger.log { "$TAG getTemplateLayout() : Big small selected" }
        layoutSmall
    }
}

internal fun isPushTemplateSupported(payload: NotificationPayload, sdkInstance: SdkInstance): Boolean {
    // The && short-circuits, so the Evaluator only checks payloads flagged as rich push.
    val isSupported = payload.addOnFeatures.isRichPush &&
        Evaluator(sdkInstance.logger).isTemplateSupported(payload)
    sdkInstance.logger.log {
        "$TAG isTemplateSupported() : Template Supported? $isSupported"
    }
    return isSupported
}

internal fun setNotificationClearIntent(
    context: Context,
    metaData: NotificationMetaData,
    finalIntent: Intent
) {
    val pendingIntent = getPendingIntentService(
        context,
        getUniqueNumber() or 501,
        finalIntent
    )
    // The delete intent fires when the user dismisses the notification. Callers pass the intent
    // built by getNotificationClearIntent.
    metaData.notificationBuilder.setDeleteIntent(pendingIntent)
}

internal fun getNotificationClearIntent(
    context: Context,
    metaData: NotificationMetaData,
    template: Template
): Intent {
    val finalIntent = Intent(context, MoEPushWorker::class.java)
    // Copies the whole payload, so the worker receives the campaign data along with the clear
    // event.
    finalIntent.putExtras(metaData.payload.payload)
    finalIntent.putExtra(
        "moe_template_meta",
        TemplateTrackingMeta(
            template.templateName,
            -1,
            -1
        ).templateTrackingMetaToJsonString()
    )
    // The worker uses this action to tell a clear event apart from its other intents.
    finalIntent.action = "ACTION_NOTIFICATION_CLEARED"
    return finalIntent
}

internal fun handleLogout(context: Context, sdkInstance: SdkInstance) {
    try {
        // Errors are logged and swallowed, so a failed cleanup never breaks the logout flow.
        clearNotificationsAndCancelAlarms(context, sdkInstance)
    } catch (e: Throwable) {
        sdkInstance.logger.log(LogLevel.ERROR, e) { "$TAG onLogout() : " }
    }
}

/**
 * The annotation lets lint treat a true result as proof that the device runs API 31 (S) or higher.
 */
@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
internal fun doesSdkSupportDecoratedStyleOnDevice() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

internal fun clearNotificationsAndCancelAlarms(context: Context, sdkInstance: SdkInstance) {
    val pushHelper = PushHelper.getInstance()
    val activeCampaigns = pushHelper.getCampaignPayloadsForActiveCampaigns(context, sdkInstance)
    sdkInstance.logger.log {
        "$TAG clearNotificationsAndCancelAlarms() : active template campaigns: ${activeCampaigns.size}"
    }
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE)
            as NotificationManager
    for (payload in activeCampaigns) {
        val notificationTag = payload.getNotificationTagFromBundle()
        // Without a tag the notification cannot be addressed, so neither it nor its alarms are
        // cancelled.
        if (notificationTag.isBlank()) {
            sdkInstance.logger.log {
                "$TAG clearNotificationsAndCancelAlarms() : NotificationId is Blank"
            }
            continue
        }
        // The tag and 17987 together identify the notification. They must match the values used
        // when it was posted, and dismissNotificationOnTimerExpiry uses the same pair.
        notificationManager.cancel(
            notificationTag,
            17987
        )
        cancelAlarmIfAny(context, payload, sdkInstance)
    }
}

/**
 * Checks whether to use Decorated Style Template layout or normal notification template layout by checking its support on device.
 * <p>
 * Any OEM that should use their own notification template instead of using Android notification template should be added
 * to [DECORATED_STYLE_SMALL_LAYOUT_MANUFACTURER]
 */
internal fun getDecoratedStyleTemplateLayout(
    smallLayout: Int,
    defaultLayout: Int,
    sdkInstance: SdkInstance,
): Int {
    // Kotlin's uppercase() is locale-independent, so the manufacturer name compares the same way
    // on any device language.
    return if (DECORATED_STYLE_SMALL_LAYOUT_MANUFACTURER.contains(deviceManufacturer().uppercase())) {
        sdkInstance.logger.log { "$TAG getDecoratedStyleTemplateLayout(): Small layout selected" }
        smallLayout
    } else {
        sdkInstance.logger.log {
            "$TAG getDecoratedStyleTemplateLayout(): Default layout selected"
        }
        defaultLayout
    }
}

/**
 * Cancels the timer and progress alarms that the template set for this campaign; the payload
 * carries their request codes, and a missing code means no such alarm.
 */
internal fun cancelAlarmIfAny(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // Each pair holds the payload key that stores the alarm's request code and the action of the
    // intent the alarm was scheduled with.
    for ((alarmIdKey, action) in listOf(
        TIMER_ALARM_ID to INTENT_ACTION_TIMER_ON_EXPIRY,
        PROGRESS_ALARM_ID to INTENT_ACTION_PROGRESS_UPDATE
    )) {
        // A missing key means no such alarm was set. Without this check getInt would fall back to
        // 0 and target the wrong request code.
        if (!payload.containsKey(alarmIdKey)) continue
        sdkInstance.logger.log { "$TAG cancelAlarmIfAny() : cancelling $action alarm" }
        val intent = Intent(context, MoEPushWorker::class.java).setAction(action)
        // Rebuilds an equal PendingIntent from the same component, action and stored request code,
        // so AlarmManager can find and cancel the matching alarm.
        alarmManager.cancel(getPendingIntentService(context, payload.getInt(alarmIdKey), intent))
    }
}

internal fun dismissNotificationOnTimerExpiry(
    context: Context,
    payload: Bundle,
    templateName: String,
    notificationTag: String,
    sdkInstance: SdkInstance
) {
    sdkInstance.logger.log {
        "$TAG dismissNotificationOnTimerExpiry() : template: $templateName, campaign: ${payload.getString("gcm_campaign_id")}"
    }
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Removes only the notification. Any pending alarms for this campaign are left untouched.
    notificationManager.cancel(notificationTag, 17987)
}
