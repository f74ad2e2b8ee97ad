/*
 * Navigation arguments holding a group id, where -1 means no id was given.
 */
package app.sound.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class GroupArgs(val groupId: Int = -1) : NavArgs {
    override fun toString(): String = "CustomFragmentArgs(groupId=$groupId)"

    companion object {
        @Suppress("UNUSED_VARIABLE")
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupArgs {
            // Set before reading so the bundle unparcels with this class's loader.
            bundle.classLoader = GroupArgs::class.java.classLoader
            val __groupId: Int
            // A bundle without group_id yields GroupArgs(-1), matching the constructor default.
            if (bundle.containsKey("group_id")) {
                __groupId = bundle.getInt("group_id")
            } else {
                __groupId = -1
            }
            return GroupArgs(__groupId)
        }
    }
}
