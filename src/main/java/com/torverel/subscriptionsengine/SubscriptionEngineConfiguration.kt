package com.torverel.subscriptionsengine

/**
 * The engine's rules, read by Gson from the remote-config JSON (keys as in
 * RemoteConfigManager.getSubscriptionsEngineConfig).
 */
class SubscriptionEngineConfiguration(
    val howFarIntoHistoryToLookToDetectSessionsAndActionsInDays: Int = 30,
    val minimumSessionsAndActionsCombinedToStartShowingDiscounts: Int = 10,
    val showStandardBetweenDiscounts: Boolean = true,
    val howManyTimesUserMustSeeStandardPriceToStartShowingDiscounts: Int = 3,
    val minimumVisibilityOfStandardPlanInDays: Int = 7,
    val howManyTimesUserMustSeeDiscountPriceToGoToNextPrice: Int = 3,
    val minimumVisibilityOfDiscountPlanInDays: Int = 1,
)
