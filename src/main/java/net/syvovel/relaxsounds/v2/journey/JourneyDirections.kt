/*
 * Builds the navigation action that opens one journey, packing the journey's code into the
 * argument bundle the destination reads.
 */
package net.syvovel.relaxsounds.v2.journey

import android.os.Bundle
import androidx.navigation.NavDirections
import net.syvovel.sleepsounds.R

/** From the journeys list to the player of one journey, by its code (argument "journey_id"). */
class JourneyDirections {
  private data class ActionToJourney(val journeyId: Int) : NavDirections {
    override val actionId: Int = R.id.action_to_journey

    /**
     * A new Bundle is built on each read, and two actions are equal when their journeyId is equal,
     * since this is a data class.
     */
    override val arguments: Bundle
      get() = Bundle().apply { putInt("journey_id", journeyId) }
  }

  companion object {
    fun actionToJourney(journeyId: Int): NavDirections = ActionToJourney(journeyId)
  }
}
