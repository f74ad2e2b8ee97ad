/*
 * Two kinds of subscription plan: the standard price or a discount.
 */
package app.subscriptions

enum class PlanType {
    STANDARD,
    DISCOUNT
}
