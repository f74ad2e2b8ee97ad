package consent

/**
 * Stand-in for the Trumpet promo SDK's consent interface (the SDK can't be had here): what the
 * SDK asks the app before it shows promos or ads.
 */
interface TrumpetConsent {
    fun canShowAds(): Boolean
    fun getConsentScript(): String
    fun getAdUnitIds(): List<String>
    fun isPersonalized(): Boolean
    fun getConsentVersion(): Int
    fun requestConsent(onConsentProvided: () -> Unit)
}
