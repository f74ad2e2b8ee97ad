/*
 * Held by PaywallConfig as closeButtonType and returned by getButtonPlacement.
 */
package billing.paywall.model

/** Which control closes the paywall: the close button at the top or the "Not now" text below. */
enum class ButtonPlacement {
    TOP_BUTTON,
    BOTTOM_TEXT
}
