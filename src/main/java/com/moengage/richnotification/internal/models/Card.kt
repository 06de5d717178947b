/*
 * A card's widgets, each identified by a numeric id and type.
 */
package com.moengage.richnotification.internal.models

internal class Card(val widgets: List<Widget>)

internal class Widget(val id: Int, val type: String)
