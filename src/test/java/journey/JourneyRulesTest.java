/*
 * Checks the place graph built by JourneyListsKt and the Environment enum. nextResFor picks the
 * description text of a place. Places link through getNext and getPrevious, completion and
 * hidden-gem flags mark places, and premium environments unlock through the subscription flag in
 * Prefs.
 */
package journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.Prefs;
import net.syvovel.sleepsounds.R;

@RunWith(RobolectricTestRunner.class)
public class JourneyRulesTest {

    @Test
    public void eachVisitTellsTheNextTextAndComingBackTellsItAgain() {
        Journey city = JourneyListsKt.cityJourneys();
        // The trace shows a rotation of three texts: the first call gives 1, true gives 1 again,
        // false advances to 2 and then 3, and the next call wraps back to 1.
        assertEquals(R.string.city_description1, city.nextResFor(null, false));
        assertEquals(R.string.city_description1, city.nextResFor(null, true));
        assertEquals(R.string.city_description2, city.nextResFor(null, false));
        assertEquals(R.string.city_description3, city.nextResFor(null, false));
        assertEquals(R.string.city_description1, city.nextResFor(null, false));
    }

    @Test
    public void aMedievalPlaceTellsTheTextOfThePlaceTheVisitComesFrom() {
        Journey square = JourneyListsKt.medievalJourneys();
        // Two steps back from the square is the stable and two forward is the apothecary; the
        // assertSame below proves that the medieval places form a loop through the monastery.
        Journey stable = square.getPrevious().getPrevious();
        Journey apothecary = square.getNext().getNext();
        Journey monastery = stable.getPrevious();
        assertSame(monastery, apothecary.getNext());
        // The same place gives a different text depending on which neighbour the visit came from.
        assertEquals(R.string.monastery_description1, monastery.nextResFor(stable, false));
        assertEquals(R.string.monastery_description2, monastery.nextResFor(apothecary, false));
    }

    @Test
    public void placesWithoutPathsEndTheJourneyAndHiddenGemsAreMarked() {
        Journey city = JourneyListsKt.cityJourneys();
        assertFalse(city.getCompleted());
        // Three steps on from the city start is a place without further paths, and only that place
        // is completed.
        assertTrue(city.getNext().getNext().getNext().getCompleted());
        // This walk goes out and back so that it ends on the tomb, whose previous place is a
        // hidden gem that also counts as completed.
        Journey tomb = JourneyListsKt.medievalJourneys().getNext().getNext().getNext().getPrevious().getPrevious().getNext();
        assertEquals(R.string.tomb, tomb.getTitleRes());
        assertFalse(tomb.getCompleted());
        assertTrue(tomb.getPrevious().isHiddenGem());
        assertTrue(tomb.getPrevious().getCompleted());
        assertFalse(tomb.isHiddenGem());
    }

    @Test
    public void premiumJourneysUnlockWithASubscriptionAndCodesFindTheirJourney() {
        assertFalse(Environment.CITY_TOUR.isLocked());
        assertTrue(Environment.TROPICAL.isLocked());
        // Only the subscription flag changes here; TROPICAL reads it on each isLocked call.
        Prefs.setPremiumOwnsSubscription(true);
        assertFalse(Environment.TROPICAL.isLocked());

        for (Environment environment : Environment.values()) {
            // Every code must map back to its own environment, so codes must be unique.
            assertSame(environment, JourneyListsKt.environmentFromCode(environment.getCode()));
        }
        // An unknown code gives null instead of a default environment.
        assertNull(JourneyListsKt.environmentFromCode(-1));
        assertEquals(R.string.beach, Environment.TROPICAL.getStartJourney().getTitleRes());
    }
}
