/*
 * Holds a timer's duration and expiry values and gives them a readable string form.
 */
package com.moengage.richnotification.internal.models

internal open class TimerProperties(
    val duration: Long,
    val expiry: Long
) {
    override fun toString(): String {
        return "TimerProperties(duration=$duration, expiry=$expiry)"
    }
}
