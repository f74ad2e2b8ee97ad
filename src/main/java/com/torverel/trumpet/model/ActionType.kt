/*
 * Call-to-action kinds, each mapped by Gson from its camelCase JSON string.
 */
package com.torverel.trumpet.model

import com.google.gson.annotations.SerializedName

enum class ActionType {
  @SerializedName("openUrl") OPEN_URL,
  @SerializedName("openDeeplink") OPEN_DEEPLINK,
  @SerializedName("openExpanded") OPEN_EXPANDED,
}
