/*
 * Asks the package manager whether this package holds INTERNET; the answer is true only for
 * PERMISSION_GRANTED.
 */
package app.review

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * The store listing and the in-app review need the network, so the prompt asks for INTERNET.
 */
object PermissionChecker {
    fun isGranted(context: Context): Boolean =
        context.packageManager.checkPermission(Manifest.permission.INTERNET, context.packageName) ==
            PackageManager.PERMISSION_GRANTED
}
