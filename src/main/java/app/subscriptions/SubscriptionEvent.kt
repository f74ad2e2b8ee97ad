/*
 * Gson reads and writes the three fields by their SerializedName keys, so renaming a property
 * keeps the stored JSON intact. The time field is stored under timestamp.
 */
package app.subscriptions

import com.google.gson.annotations.SerializedName

/**
 * One recorded event of the subscriptions engine, as it is stored: its name, category and time.
 */
class SubscriptionEvent(
    @SerializedName("name") private val name: String,
    @SerializedName("category") private val category: ActionCategory,
    @SerializedName("timestamp") private val time: Long,
) {
    fun actionName(): String = name

    fun category(): ActionCategory = category

    fun timestamp(): Long = time
}
