/*
 * Base model holding a template name; the second constructor copies it from another template.
 */
package com.moengage.richnotification.internal.models

internal open class Template(val templateName: String) {
    constructor(template: Template) : this(template.templateName)

    override fun toString(): String {
        return "Template(templateName=$templateName)"
    }
}
