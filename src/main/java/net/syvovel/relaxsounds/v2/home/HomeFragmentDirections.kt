/*
 * Describes the two navigation moves out of the home screen: opening a scene's details screen with
 * its id, and opening the journeys screen with no arguments.
 */
package net.syvovel.relaxsounds.v2.home

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.syvovel.sleepsounds.R

class HomeFragmentDirections {
  private data class ActionNavigationHomeToDetails(
    val sceneId: Int = -1
  ) : NavDirections {
    override val actionId: Int = R.id.action_navigation_home_to_details

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The destination must read the same "scene_id" key; toDetails always passes an id, so -1
        // appears only on direct construction.
        result.putInt("scene_id", this.sceneId)
        return result
      }
  }

  companion object {
    fun toDetails(sceneId: Int): NavDirections = ActionNavigationHomeToDetails(sceneId)

    fun toJourneys(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_journeys)
  }
}
