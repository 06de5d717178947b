/*
 * Wraps a widget's JSON properties. The secondary constructor reuses the other instance's
 * JSONObject reference, so both objects share, and see changes to, the same JSON.
 */
package com.moengage.richnotification.internal.models

import org.json.JSONObject

internal open class WidgetProperties(val properties: JSONObject) {
    constructor(widgetProperties: WidgetProperties) : this(widgetProperties.properties)
    override fun toString(): String {
        return "WidgetProperties('properties':$properties)"
    }
}
