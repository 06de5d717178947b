// Stand-in of the host SDK's push module: a received push payload.
package com.moengage.pushbase.model

import android.os.Bundle
import org.json.JSONObject

class AddOnFeatures(val isRichPush: Boolean)

class NotificationPayload(val payload: Bundle) {
    /** Rich when the payload's moeFeatures JSON holds a richPush object. */
    val addOnFeatures = AddOnFeatures(
        payload.getString("moeFeatures")?.let { runCatching { JSONObject(it).optJSONObject("richPush") != null }.getOrNull() } ?: false
    )
}
