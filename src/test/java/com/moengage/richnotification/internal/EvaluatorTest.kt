package com.moengage.richnotification.internal

import android.os.Bundle
import com.moengage.pushbase.model.NotificationPayload
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EvaluatorTest {
    private val start = RichNotificationHandler()
    private val sdkInstance = newSdkInstance()

    private fun payload(features: String?) = NotificationPayload(Bundle().apply { putString("moeFeatures", features) })

    @Test
    fun templateSupportThroughTheStart() {
        assertTrue(start.isTemplateSupported(payload(richPush("timer", "timerWithProgressbar")), sdkInstance))
        assertFalse(start.isTemplateSupported(payload(richPush("basic", "basic")), sdkInstance))
    }
}
