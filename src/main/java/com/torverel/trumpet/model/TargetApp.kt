package com.torverel.trumpet.model

import g8.c_2 as SerializedName

/**
 * The JSON key "package" is a Kotlin keyword, so it is mapped onto packageName.
 */
data class TargetApp(
    val name: String,
    @SerializedName("package") val packageName: String,
    val tagline: String
)
