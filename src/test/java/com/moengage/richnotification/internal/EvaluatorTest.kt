/*
 * Checks Evaluator's template-support and content rules, partly through RichNotificationHandler to
 * cover the path the host uses. payload wraps a moeFeatures JSON string in a NotificationPayload,
 * and richPush supplies the collapsed and expanded types.
 */
package com.moengage.richnotification.internal

import android.os.Bundle
import com.moengage.core.internal.logger.Logger
import com.moengage.pushbase.model.NotificationPayload
import com.moengage.richnotification.internal.models.Card
import com.moengage.richnotification.internal.models.DefaultText
import com.moengage.richnotification.internal.models.Widget
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EvaluatorTest {
    private val start = RichNotificationHandler()
    private val sdkInstance = newSdkInstance()
    private val evaluator = Evaluator(Logger())

    private fun payload(features: String?) = NotificationPayload(Bundle().apply { putString("moeFeatures", features) })

    @Test
    fun templateSupportThroughTheStart() {
        assertTrue(start.isTemplateSupported(payload(richPush("timer", "timerWithProgressbar")), sdkInstance))
        assertFalse(start.isTemplateSupported(payload(richPush("basic", "basic")), sdkInstance))
    }

    @Test
    fun payloadsThatAreNotRichOrNotReadableAreRefused() {
        assertFalse(start.isTemplateSupported(payload("""{"other":{}}"""), sdkInstance))
        // The first payload has moeFeatures but no richPush object. The second is cut off
        // mid-object and cannot be parsed, and the evaluator must answer false rather than throw.
        assertFalse(evaluator.isTemplateSupported(payload("""{"richPush":{"collapsed":{"type":"timer"},""")))
    }

    @Test
    fun timerTemplatesNeedApi24() {
        // The third argument acts as the API level: a timer is refused at 23 and accepted at 24,
        // while image templates pass at 23.
        assertFalse(evaluator.isTemplateSupported("timer", "timer", 23))
        assertTrue(evaluator.isTemplateSupported("timer", "timer", 24))
        assertTrue(evaluator.isTemplateSupported("imageBanner", "imageCarousel", 23))
    }

    @Test
    fun oneSupportedTypeIsEnough() {
        assertTrue(evaluator.isTemplateSupported("imageBanner", "", 35))
        assertTrue(evaluator.isTemplateSupported(null, "imageCarousel", 35))
        // Empty and null both count as unsupported, so either type alone being supported is
        // enough.
        assertFalse(evaluator.isTemplateSupported("", null, 35))
    }

    @Test
    fun contentChecks() {
        assertTrue(evaluator.hasMinimumText(DefaultText("Sale", "Ends today")))
        assertFalse(evaluator.hasMinimumText(DefaultText(" ", "Ends today")))
        assertFalse(evaluator.hasMinimumText(DefaultText("Sale", "")))

        // Valid only with the text widget at id 1 and the image at id 0; swapping the ids fails.
        assertTrue(evaluator.isValidBannerTextTemplate(Card(listOf(Widget(1, "text"), Widget(0, "image")))))
        assertFalse(evaluator.isValidBannerTextTemplate(Card(listOf(Widget(0, "text"), Widget(1, "image")))))

        // In these cases the expanded type decides, and a plain timer is not the progress-bar
        // variant.
        assertTrue(evaluator.isTimerTemplate("basic", "timer"))
        assertFalse(evaluator.isTimerTemplate("timer", null))
        assertTrue(evaluator.isTimerWithProgressbarTemplate("basic", "timerWithProgressbar"))
        assertFalse(evaluator.isTimerWithProgressbarTemplate("timer", "timer"))
    }
}
