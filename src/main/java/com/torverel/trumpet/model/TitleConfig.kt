/*
 * Holds a single title string as its only setting.
 */
package com.torverel.trumpet.model

data class TitleConfig(
    val text: String
)
