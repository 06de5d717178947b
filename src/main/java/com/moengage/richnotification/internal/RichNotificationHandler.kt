/*
 * Entry points the host calls. On SDK initialisation it sets up the observer that reacts to that
 * instance's state changes. For a payload it reports whether its rich template is supported, by
 * delegating to isPushTemplateSupported.
 */
package com.moengage.richnotification.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.pushbase.model.NotificationPayload
import com.moengage.richnotification.internal.observers.RichNotificationObserver

/**
 * The module's start: the host calls it when an SDK instance is initialised and for each incoming
 * payload.
 */
class RichNotificationHandler {

    fun onSdkInitialised(context: Context, sdkInstance: SdkInstance) {
        RichNotificationObserver.setupStateObserver(context, sdkInstance)
    }

    fun isTemplateSupported(payload: NotificationPayload, sdkInstance: SdkInstance): Boolean =
        isPushTemplateSupported(payload, sdkInstance)
}
