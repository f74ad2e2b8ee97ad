/*
 * Styling for a CTA button: required text and background colours plus a text configuration.
 */
package com.torverel.trumpet.model

data class CtaButtonConfig(val textColor: Color, val backgroundColor: Color, val text: CtaTextConfig)
