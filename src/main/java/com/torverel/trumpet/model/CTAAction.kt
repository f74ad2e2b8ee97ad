/*
 * What a button does: its ActionType plus an optional web URL or deeplink.
 */
package com.torverel.trumpet.model

data class CTAAction(val type: ActionType, val url: String?, val deeplink: String?)
