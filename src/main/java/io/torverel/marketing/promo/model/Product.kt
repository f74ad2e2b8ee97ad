/*
 * Models a product offer read from JSON, with the product identifier taken from the
 * androidProductId key.
 */
package io.torverel.marketing.promo.model

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("androidProductId") val productId: String?,
    val discountPercentage: Int
)
