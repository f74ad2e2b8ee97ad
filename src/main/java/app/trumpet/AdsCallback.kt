/*
 * Two no-argument notifications for implementers: one when ready and one when dismissed.
 */
package app.trumpet

interface AdsCallback {
    fun onReady()
    fun onDismissed()
}
