/*
 * Inbox payload: a version number plus the list of promos, decoded from the inbox call.
 */
package com.torverel.trumpet.data.api

import com.torverel.trumpet.model.Promo

data class InboxResponse(
  val version: Int = 0,
  val promos: List<Promo>,
)
