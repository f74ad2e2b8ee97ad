/*
 * Builds the Play Store listing link from the package name given.
 */
package appinfo

/**
 * The app as the rating prompt names it and finds it on the store.
 */
class AppInfo(val name: String, private val packageName: String) {
    fun getStoreUrl(): String = "https://play.google.com/store/apps/details?id=$packageName"
}
