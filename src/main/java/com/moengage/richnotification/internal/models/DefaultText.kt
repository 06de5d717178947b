/*
 * The plain title and message pair of a notification's text.
 */
package com.moengage.richnotification.internal.models

internal class DefaultText(val title: String, val message: String)
