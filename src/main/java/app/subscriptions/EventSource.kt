/*
 * isDiscount is computed from type on each read, never stored separately.
 */
package app.subscriptions

/**
 * A plan the engine can show: the product and whether it is the standard or a discount price.
 */
data class EventSource(val productId: String, val type: PlanType) {
    val isDiscount: Boolean get() = type == PlanType.DISCOUNT
}
