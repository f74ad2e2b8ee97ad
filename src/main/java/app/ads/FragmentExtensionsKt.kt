/*
 * Helpers for fragments and views: finding the fragment shown in the primary navigation host,
 * inflating from a view group's context, detecting a first install, and guarding Navigation calls.
 * Both navigateSafely overloads first call canNavigate, which pins a fragment's view to the
 * destination id it first saw by storing it in a view tag. A navigate from a fragment whose
 * destination is no longer current is then dropped instead of reaching the NavController.
 */
@file:JvmName("FragmentExtensionsKt")

package app.ads

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import net.syvovel.sleepsounds.R

/**
 * Returns the first child of the primary navigation fragment's child manager; null when there is
 * none or when any step throws.
 */
val FragmentManager.primaryChildFragment: Fragment?
    get() = try {
        primaryNavigationFragment?.childFragmentManager?.fragments?.firstOrNull()
    } catch (e: Exception) {
        null
    }

fun ViewGroup.layoutInflater(): LayoutInflater = LayoutInflater.from(context)

val Context.isFirstInstall: Boolean
    get() {
        var firstInstall = false
        try {
            // True when the first install time equals the last update time; a
            // NameNotFoundException leaves it false.
            firstInstall = packageManager?.getPackageInfo(packageName,
                0)?.firstInstallTime == packageManager?.getPackageInfo(packageName,
                0)?.lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return firstInstall
    }

fun Fragment.canNavigate(): Boolean {
    // A fragment with no reachable NavController cannot navigate.
    val navController = try {
        findNavController()
    } catch (e: Exception) {
        return false
    }

    // Navigate only while the current destination is still the one
    // this fragment's view was tagged with.
    val currentDestId = navController.currentDestination?.id
    // With no tag yet, the fallback makes the ids equal, so the first check passes and the tag is
    // stored. Example: a view tagged with A, after moving to B, sees B != A and refuses. A null
    // view always passes and stores nothing.
    val contextDestId = view?.getTag(R.id.tag_navigation_destination_id) ?: currentDestId

    return if (currentDestId != contextDestId) {
        Log.d("FragmentExtensions",
            "May not navigate: current destination is not the current fragment.")
        false
    } else {
        view?.setTag(R.id.tag_navigation_destination_id, contextDestId)
        true
    }
}

fun Fragment.navigateSafely(directions: NavDirections, navOptions: NavOptions? = null) {
    if (canNavigate()) {
        // Any exception thrown by navigate is caught and ignored, so a failed navigation does
        // nothing.
        try {
            findNavController().navigate(directions, navOptions)
        } catch (e: Exception) {
        }
    }
}

fun Fragment.navigateSafely(directions: NavDirections, navigatorExtras: Navigator.Extras) {
    if (canNavigate()) {
        try {
            findNavController().navigate(directions, navigatorExtras)
        } catch (e: Exception) {
        }
    }
}

/**
 * FLAG_IMMUTABLE on Android 12 and above, where a PendingIntent must state its mutability, and 0
 * below; callers can or it with other flags.
 */
fun getPendingIntentFlags() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
