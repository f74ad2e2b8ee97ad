/*
 * Describes the app a promotion targets; Gson fills packageName from the JSON key "package".
 */
package com.torverel.trumpet.model

import com.google.gson.annotations.SerializedName

data class TargetApp(
    val name: String,
    @SerializedName("package") val packageName: String,
    val tagline: String
)
