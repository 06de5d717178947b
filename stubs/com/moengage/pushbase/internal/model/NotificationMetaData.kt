// Stand-in of the host SDK's push module: what a template builder gets for one notification.
package com.moengage.pushbase.internal.model

import android.app.Notification
import com.moengage.pushbase.model.NotificationPayload

class NotificationMetaData(val payload: NotificationPayload, val notificationBuilder: Notification.Builder)

class TemplateTrackingMeta(val templateName: String, val cardId: Int, val widgetId: Int)
