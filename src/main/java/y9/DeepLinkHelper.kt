/*
 * Turns a deep link into a view intent limited to this app's package, and keeps it only when an
 * activity here can take it.
 */
package y9

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The app's own handling of a push message's deep link. */
object DeepLinkHelper {
    /** An intent for the app's own screen that handles the link; null when none of them does. */
    fun buildIntent(context: Context, deepLink: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(context.packageName)
        return if (intent.resolveActivity(context.packageManager) != null) intent else null
    }
}
