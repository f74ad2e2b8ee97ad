/*
 * Lists the two layout templates; Gson maps each one from its JSON name, such as template_1.
 */
package com.torverel.trumpet.model

import com.google.gson.annotations.SerializedName

enum class Template {
    @SerializedName("template_1")
    TEMPLATE_1,
    @SerializedName("template_2")
    TEMPLATE_2
}
