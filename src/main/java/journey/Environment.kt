/*
 * Lists the journeys, each with a numeric code, icon, title and premium flag. isLocked is
 * recomputed from PlaybackController on every read, so subscribing unlocks premium journeys
 * without any change here. startJourney builds a fresh graph of places on each read, so state kept
 * on Journey objects does not carry over from one read to the next.
 */
package journey

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import net.syvovel.sleepsounds.R
import playback.PlaybackController

/** The journeys on the journeys screen; a premium one is locked until the user subscribes. */
enum class Environment(
    val code: Int,
    @DrawableRes val iconRes: Int,
    @StringRes val title: Int,
    private val premium: Boolean
) {
    CITY_TOUR(1, R.drawable.journey_city, R.string.journey_city_tour, false),
    COUNTRYSIDE(2, R.drawable.journey_country, R.string.journey_countryside, false),
    MOUNTAIN_TOUR(3, R.drawable.journey_ski_village, R.string.journey_mountain_tour, true),
    TROPICAL(4, R.drawable.journey_beach, R.string.journey_tropical, true),
    MEDIEVAL_TOUR(5, R.drawable.journey_townsquare, R.string.journey_medieval_tour, true);

    /** A hint waits to be shown; the list clears it in the ad-free version. */
    var hintPending = true

    val isLocked: Boolean
        get() = premium && !PlaybackController.isPremium()

    /** The journey's first place, on a newly built graph at each read. */
    val startJourney: Journey
        get() = when (this) {
            CITY_TOUR -> cityJourneys()
            COUNTRYSIDE -> countryJourneys()
            MOUNTAIN_TOUR -> skiJourneys()
            TROPICAL -> tropicalJourneys()
            MEDIEVAL_TOUR -> medievalJourneys()
        }
}
