/*
 * Pairs display text with an optional color, which is null when none is given.
 */
package com.torverel.trumpet.model

data class Text(
    val text: String,
    val textColor: Color?
)
