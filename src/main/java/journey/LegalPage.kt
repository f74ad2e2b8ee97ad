/*
 * Pairs each legal page with the fixed web address it stands for.
 */
package journey

/** The app's legal pages on the web. */
enum class LegalPage(val url: String) {
    TERMS_OF_USE("https://company.example/terms-of-use")
}
