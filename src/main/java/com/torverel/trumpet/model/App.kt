/*
 * Describes the host app and its user: name, package, subscriber state, country and language.
 */
package com.torverel.trumpet.model

data class App(
  val name: String,
  val packageName: String,
  val isSubscriber: Boolean,
  val countryCode: String,
  val language: String,
)
