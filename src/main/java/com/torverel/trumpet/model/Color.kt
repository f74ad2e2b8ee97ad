/*
 * Holds a colour string and turns it into an Android colour int when it is asked for one.
 */
package com.torverel.trumpet.model

@JvmInline value class Color(private val value: String) {
  /**
   * parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
   * for a string it cannot parse.
   */
  fun getColorInt(): Int {
    return android.graphics.Color.parseColor(value)
  }
}
