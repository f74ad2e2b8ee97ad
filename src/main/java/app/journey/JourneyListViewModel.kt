/*
 * Builds the list of journey environments for a list screen and logs an analytics event when one
 * is picked. The list is computed once in init from every Environment constant and published
 * read-only; clicks only log and never change it.
 */
package app.journey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ads.Analytics
import app.ads.Prefs
import journey.Environment

class JourneyListViewModel : ViewModel() {

    private val mutableJourneys = MutableLiveData<List<Environment>>()
    val journeys: LiveData<List<Environment>> = mutableJourneys
    init {
        val list = Environment.values().toList()
        // Environment constants are enum singletons, so clearing hintPending here changes the flag
        // for every reader in the process; it is cleared only when Prefs reports the ad-free
        // version.
        list.forEach { journey ->
            if (journey.hintPending && shouldShowHints()) {
                journey.hintPending = false
            }
        }
        mutableJourneys.value = list
    }

    fun onJourneyClicked(journey: Environment) {
        when (journey) {
            Environment.CITY_TOUR -> {
                Analytics.logEvent("journey_clicked_city")
            }

            Environment.COUNTRYSIDE -> {
                Analytics.logEvent("journey_clicked_country")
            }

            Environment.MOUNTAIN_TOUR -> {
                Analytics.logEvent("journey_clicked_mountain")
            }

            Environment.TROPICAL -> {
                Analytics.logEvent("journey_clicked_tropical")
            }

            Environment.MEDIEVAL_TOUR -> {
                Analytics.logEvent("journey_clicked_medieval")
            }

            else -> {
            }
        }
    }

    private fun shouldShowHints(): Boolean {
        return Prefs.isAdFreeVersion()
    }
}
