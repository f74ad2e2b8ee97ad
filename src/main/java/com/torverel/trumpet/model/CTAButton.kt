/*
 * A call-to-action button with an optional label, colours and hide rule, and a required Android
 * action.
 */
package com.torverel.trumpet.model

data class CTAButton(
  val text: String? = null,
  val textColor: Color?,
  val backgroundColor: Color?,
  val androidAction: CTAAction,
  val hide: Hide?,
)
