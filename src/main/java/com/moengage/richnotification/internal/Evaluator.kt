/*
 * Decides whether a rich push payload can be rendered on this device and classifies timer
 * templates. The public isTemplateSupported reads the collapsed and expanded template types from
 * the "richPush" object inside the payload's "moeFeatures" JSON string. It then passes both types,
 * with the device SDK level, to an overload that checks them against SUPPORTED_COLLAPSED_STATES,
 * SUPPORTED_EXPANDED_STATES and the API level that timer templates need. Parse failures are logged
 * and treated as an absent type. The other methods are stand-alone checks on text, card widgets
 * and template names.
 */
package com.moengage.richnotification.internal

import android.os.Build
import android.os.Bundle
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import com.moengage.pushbase.model.NotificationPayload
import com.moengage.richnotification.internal.models.Card
import com.moengage.richnotification.internal.models.DefaultText
import org.json.JSONObject

internal class Evaluator(private val logger: Logger) {

    /**
     * Method to check if rich push template is supported or not.
     *
     * @return true if template is supported else false.
     */
    fun isTemplateSupported(payload: NotificationPayload): Boolean = isTemplateSupported(
        getCollapsedType(payload.payload), getExpandedType(payload.payload),
        Build.VERSION.SDK_INT
    )

    /**
     * Returns null when "moeFeatures" or the collapsed key is absent; a missing "richPush" object
     * or type field throws, is caught and also gives null.
     */
    private fun getCollapsedType(payload: Bundle): String? {
        return try {
            payload.getString("moeFeatures")?.let { payloadString ->
                val payloadJson = JSONObject(payloadString)
                val templateJson = payloadJson.getJSONObject("richPush")
                if (templateJson.has(COLLAPSED_CUSTOMISATION)) {
                    templateJson.getJSONObject(COLLAPSED_CUSTOMISATION).getString(TEMPLATE_TYPE)
                } else {
                    null
                }
            }
        } catch (t: Throwable) {
            logger.log(LogLevel.ERROR, t) {
                "$tag getCollapsedType() : "
            }
            return null
        }
    }

    /**
     * Same lookup as getCollapsedType, reading the expanded customisation key instead.
     */
    private fun getExpandedType(payload: Bundle): String? {
        return try {
            payload.getString("moeFeatures")?.let { payloadString ->
                val payloadJson = JSONObject(payloadString)
                val templateJson = payloadJson.getJSONObject("richPush")
                if (templateJson.has(EXPANDED_CUSTOMISATION)) {
                    templateJson.getJSONObject(EXPANDED_CUSTOMISATION).getString(TEMPLATE_TYPE)
                } else {
                    null
                }
            }
        } catch (t: Throwable) {
            logger.log(LogLevel.ERROR, t) {
                "$tag getExpandedType() : "
            }
            return null
        }
    }

    /**
     * Both title and message must contain a non-whitespace character, so a title of only spaces
     * fails.
     */
    fun hasMinimumText(defaultText: DefaultText): Boolean {
        return defaultText.title.isNotBlank() && defaultText.message.isNotBlank()
    }

    /**
     * Returns true at the first widget with id 0 and the image type; an empty widget list gives
     * false.
     */
    fun isValidBannerTextTemplate(card: Card): Boolean {
        card.widgets.forEach {
            if (it.id == 0 && WIDGET_TYPE_IMAGE == it.type) {
                return true
            }
        }
        return false
    }

    internal fun isTimerTemplate(
        collapsedTemplateType: String?,
        expandedTemplateType: String?
    ): Boolean {
        // Both types must be present, so a timer collapsed type with a null expanded type still
        // returns false.
        if (collapsedTemplateType == null || expandedTemplateType == null) {
            return false
        }
        // Timer-with-progress also counts as a timer, so this is true whenever
        // isTimerWithProgressbarTemplate is true.
        return collapsedTemplateType == TEMPLATE_NAME_TIMER
                || expandedTemplateType == TEMPLATE_NAME_TIMER
                || collapsedTemplateType == TEMPLATE_NAME_TIMER_WITH_PROGRESS
                || expandedTemplateType == TEMPLATE_NAME_TIMER_WITH_PROGRESS
    }

    internal fun isTimerWithProgressbarTemplate(
        collapsedTemplateType: String?,
        expandedTemplateType: String?
    ): Boolean {
        if (collapsedTemplateType == null || expandedTemplateType == null) {
            return false
        }

        return collapsedTemplateType == TEMPLATE_NAME_TIMER_WITH_PROGRESS ||
                expandedTemplateType == TEMPLATE_NAME_TIMER_WITH_PROGRESS
    }

    internal fun isTemplateSupported(
        collapsedTemplateType: String?,
        expandedTemplateType: String?,
        buildSdkVersion: Int
    ): Boolean {
        // Rejects the payload when neither side names a template.
        if (collapsedTemplateType.isNullOrBlank()) {
            if (expandedTemplateType.isNullOrBlank()) {
                return false
            }
        }
        // Together these nested tests return false only when neither the collapsed type is in
        // SUPPORTED_COLLAPSED_STATES nor the expanded type is in SUPPORTED_EXPANDED_STATES. One
        // supported side is enough: a supported collapsed type with an unknown expanded type
        // passes on to the device check.
        if (!expandedTemplateType.isNullOrBlank() ||
            !SUPPORTED_COLLAPSED_STATES.contains(collapsedTemplateType)
        ) {
            if (!collapsedTemplateType.isNullOrBlank() ||
                !SUPPORTED_EXPANDED_STATES.contains(expandedTemplateType)
            ) {
                if (!SUPPORTED_COLLAPSED_STATES.contains(collapsedTemplateType) &&
                    !SUPPORTED_EXPANDED_STATES.contains(expandedTemplateType)
                ) {
                    return false
                }
            }
        }

        if (isTemplateSupportedOnDevice(
                collapsedTemplateType,
                expandedTemplateType,
                buildSdkVersion
            )
        ) {
            return true
        }
        return false
    }

    private fun isTemplateSupportedOnDevice(
        collapsedTemplateType: String?,
        expandedTemplateType: String?,
        buildSdkVersion: Int
    ): Boolean {
        // A combination with no timer template is allowed at any SDK level. If either side names a
        // timer or timer-with-progress template, the device needs API 24 (N) or higher, so SDK 23
        // gives false.
        return if (collapsedTemplateType != TEMPLATE_NAME_TIMER &&
            expandedTemplateType != TEMPLATE_NAME_TIMER &&
            collapsedTemplateType != TEMPLATE_NAME_TIMER_WITH_PROGRESS &&
            expandedTemplateType != TEMPLATE_NAME_TIMER_WITH_PROGRESS
        ) {
            true
        } else buildSdkVersion >= Build.VERSION_CODES.N
    }

    private val tag = "${MODULE_TAG}Evaluator"
}
