/*
 * Builds a PaywallConfig from a JSON string. Each optional key is read only when `has` reports it,
 * and a fixed default is used otherwise. Enum-valued keys are uppercased before `valueOf`, so
 * "top_button" resolves to TOP_BUTTON. An unrecognised enum name is logged and replaced with a
 * fallback instead of failing the parse. Malformed JSON, a missing required key or a wrongly typed
 * value propagates as the org.json exception.
 */
package billing.paywall

import billing.paywall.model.BadgeType
import billing.paywall.model.ButtonPlacement
import billing.paywall.model.PaywallConfig
import billing.paywall.model.PlanPeriod
import org.json.JSONException
import org.json.JSONObject

object PaywallConfigParser {
    @Throws(JSONException::class)
    fun parseConfig(jsonConfig: String): PaywallConfig {
        // The org.json constructor throws JSONException when the text is not a valid JSON object,
        // so nothing below runs on bad input.
        val jsonObject = JSONObject(jsonConfig)

        val firstProductId = jsonObject.getString("firstProductId")
            ?: throw IllegalArgumentException("Invalid JSON - missing firstProductId: $jsonConfig")

        // There is no `has` check here, so a missing "secondProductId" throws even when
        // showSecondButton ends up false.
        val secondProductId = jsonObject.getString("secondProductId")

        val showSecondButton = if (jsonObject.has("showSecondButton")) {
            jsonObject.getBoolean("showSecondButton")
        } else {
            true
        }

        val closeButtonType = if (jsonObject.has("closeButtonType")) {
            val closeButtonTypeName = jsonObject.getString("closeButtonType")
            // A name such as "side" makes `valueOf` throw IllegalArgumentException. It is caught
            // here, so a bad value behaves exactly like an absent key and yields TOP_BUTTON.
            runCatching {
                ButtonPlacement.valueOf(
                    closeButtonTypeName.uppercase()
                )
            }.getOrElse { error ->
                error.printStackTrace()
                ButtonPlacement.TOP_BUTTON
            }
        } else {
            ButtonPlacement.TOP_BUTTON
        }

        // When the key is absent the delay is 0 seconds.
        val closeButtonSecondsToAppear = if (jsonObject.has("closeButtonSecondsToAppear")) {
            jsonObject.getInt("closeButtonSecondsToAppear")
        } else {
            0
        }

        val showPrice = if (jsonObject.has("showPriceBelowCta")) {
            jsonObject.getBoolean("showPriceBelowCta")
        } else {
            true
        }

        val showPriceBreakdown = if (jsonObject.has("priceBreakdown")) {
            val priceBreakdownName = jsonObject.getString("priceBreakdown")
            // Both an absent key and an unrecognised name give null, so callers see no difference
            // between the two.
            runCatching {
                PlanPeriod.valueOf(
                    priceBreakdownName.uppercase()
                )
            }.getOrElse { error ->
                error.printStackTrace()
                null
            }
        } else {
            null
        }

        val showCrossedOutPrice = if (jsonObject.has("showCrossedOutPrice")) {
            jsonObject.getBoolean("showCrossedOutPrice")
        } else {
            false
        }

        // The defaults differ by case. An absent key yields DISCOUNT_PERCENTAGE, but a present yet
        // unrecognised name yields null.
        val firstProductBadgeType = if (jsonObject.has("firstProductBadgeType")) {
            val firstProductBadgeTypeName = jsonObject.getString("firstProductBadgeType")
            runCatching {
                BadgeType.valueOf(firstProductBadgeTypeName.uppercase())
            }.getOrElse { error ->
                error.printStackTrace()
                null
            }
        } else {
            BadgeType.DISCOUNT_PERCENTAGE
        }

        return PaywallConfig(
            firstProductId = firstProductId,
            secondProductId = secondProductId,
            showSecondButton = showSecondButton,
            closeButtonType = closeButtonType,
            closeButtonSecondsToAppear = closeButtonSecondsToAppear,
            showPrice = showPrice,
            showPriceBreakdown = showPriceBreakdown,
            showCrossedOutPrice = showCrossedOutPrice,
            firstProductBadgeType = firstProductBadgeType,
        )
    }
}
