/*
 * Marks promo content as a promotion or as evergreen, read from lowercase JSON strings.
 */
package com.torverel.trumpet.model

import com.google.gson.annotations.SerializedName

enum class ContentType {
  @SerializedName("promotion") PROMOTION,
  @SerializedName("evergreen") EVERGREEN,
}
