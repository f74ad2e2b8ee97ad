/*
 * Held by PaywallConfig as the first product's badge, which may be null.
 */
package billing.paywall.model

/** What the first card's badge says when a second offer is shown beside it. */
enum class BadgeType {
    DISCOUNT_PERCENTAGE,
    MOST_POPULAR
}
