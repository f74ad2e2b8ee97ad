/*
 * Holds a single text color setting, which is declared non-null.
 */
package com.torverel.trumpet.model

data class TextConfig(
    val textColor: Color
)
