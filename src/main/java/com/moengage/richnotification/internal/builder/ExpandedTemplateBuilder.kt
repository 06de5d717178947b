/*
 * Declares one file-private constant, a button height of 40.
 */
package com.moengage.richnotification.internal.builder

private const val BUTTON_HEIGHT: Int = 40
