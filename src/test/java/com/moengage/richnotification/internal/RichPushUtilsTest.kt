/*
 * Tests the module's utility functions: the clear intent installed as a notification's delete
 * intent, the layout choice by manufacturer and API level, landscape bitmap scaling and the text
 * helpers. Build fields are changed in place, so the order of the assertions in layoutChoice
 * matters.
 */
package com.moengage.richnotification.internal

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.style.StyleSpan
import com.moengage.pushbase.internal.MoEPushWorker
import com.moengage.pushbase.internal.model.NotificationMetaData
import com.moengage.pushbase.model.NotificationPayload
import com.moengage.richnotification.internal.models.Template
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RichPushUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun clearIntentGoesToTheWorkerAndBecomesTheDeleteIntent() {
        val payload = Bundle().apply { putString("gcm_campaign_id", "c1") }
        val metaData = NotificationMetaData(NotificationPayload(payload), Notification.Builder(context, "push"))

        val intent = getNotificationClearIntent(context, metaData, Template("timer"))
        setNotificationClearIntent(context, metaData, intent)

        assertEquals(ComponentName(context, MoEPushWorker::class.java), intent.component)
        assertEquals("ACTION_NOTIFICATION_CLEARED", intent.action)
        assertEquals("c1", intent.getStringExtra("gcm_campaign_id"))
        assertEquals("timer", JSONObject(intent.getStringExtra("moe_template_meta")!!).getString("templateName"))
        val deleteIntent = metaData.notificationBuilder.build().deleteIntent
        // shadowOf recovers the Intent wrapped in the built notification's delete PendingIntent,
        // showing that setNotificationClearIntent installed it.
        assertEquals("ACTION_NOTIFICATION_CLEARED", shadowOf(deleteIntent).savedIntent.action)
    }

    @Test
    fun layoutChoice() {
        ShadowBuild.setManufacturer("samsung")
        // The manufacturer is lower case and the whitelist upper case, so the match is expected to
        // ignore case; a maker not on the list gets the first layout.
        assertEquals(2, getTemplateLayout(1, 2, newSdkInstance(setOf("SAMSUNG"))))
        assertEquals(1, getTemplateLayout(1, 2, newSdkInstance(setOf("XIAOMI"))))
        // At API 23 even a whitelisted maker gets the first layout; SDK_INT is then set back to 35
        // for the decorated-style checks.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        assertEquals(1, getTemplateLayout(1, 2, newSdkInstance(setOf("SAMSUNG"))))
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)

        assertTrue(doesSdkSupportDecoratedStyleOnDevice())
        assertEquals(2, getDecoratedStyleTemplateLayout(1, 2, newSdkInstance()))
        ShadowBuild.setManufacturer("vivo")
        // Decorated style is expected on samsung with an empty whitelist and refused on vivo,
        // which gets the first layout.
        assertEquals(1, getDecoratedStyleTemplateLayout(1, 2, newSdkInstance()))
    }

    @Test
    fun landscapeBitmapsAreScaledToTheScreenWidth() {
        val width = context.resources.displayMetrics.widthPixels
        val landscape = scaleLandscapeBitmap(context, Bitmap.createBitmap(2 * width, width, Bitmap.Config.ARGB_8888))
        assertEquals(width, landscape.width)
        // A 2w by w bitmap becomes w wide and w/2 high, keeping its 2:1 ratio; a portrait bitmap
        // comes back as the same object.
        assertEquals(width / 2, landscape.height)
        val portrait = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888)
        assertSame(portrait, scaleLandscapeBitmap(context, portrait))
    }

    @Test
    fun textHelpers() {
        val html = getHtmlText("<b>Sale</b> ends")
        assertEquals("Sale ends", html.toString())
        assertEquals(1, html.getSpans(0, html.length, StyleSpan::class.java).size)
        assertEquals(context.applicationInfo.loadLabel(context.packageManager).toString(), getAppName(context))
        // getTime's value is the failure message, so a mismatch shows what it returned; the
        // pattern expects a time such as 09:30 AM.
        assertTrue(getTime(), getTime().matches(Regex("\\d\\d:\\d\\d [AaPp][Mm]")))
    }
}
