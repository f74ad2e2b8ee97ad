/*
 * Pairs each subscription length with its analytics event name.
 */
package analytics

enum class SubscriptionType(val eventName: String) {
    WEEKLY_SUBSCRIPTION("subscription_weekly"),
    MONTHLY_SUBSCRIPTION("subscription_monthly"),
    YEARLY_SUBSCRIPTION("subscription_yearly")
}
