/*
 * Builds a timer template by passing an existing Template to Template's constructor and attaching
 * the TimerProperties that control the timer.
 */
package com.moengage.richnotification.internal.models

internal class TimerTemplate(template: Template, val timerProperties: TimerProperties) :
    Template(template) {
    override fun toString(): String {
        return "Template(template=${super.toString()}timerProperties=$timerProperties)"
    }
}
