// Stand-in of the host SDK's push module: payload helpers.
package com.moengage.pushbase.internal

import android.os.Bundle
import com.moengage.pushbase.internal.model.TemplateTrackingMeta
import org.json.JSONObject

internal const val NOTIFICATION_TAG = "notification_tag"

/** The notification tag stored in the payload, "" when none. */
fun Bundle.getNotificationTagFromBundle(): String = getString(NOTIFICATION_TAG) ?: ""

fun TemplateTrackingMeta.templateTrackingMetaToJsonString(): String = JSONObject()
    .put("templateName", templateName)
    .put("cardId", cardId)
    .put("widgetId", widgetId)
    .toString()
