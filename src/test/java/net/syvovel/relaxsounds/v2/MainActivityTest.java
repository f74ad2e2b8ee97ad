/*
 * Checks that Robolectric's application is the app's own class and that a fully set-up
 * MainActivity opens on the home navigation destination.
 */
package net.syvovel.relaxsounds.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import net.syvovel.relaxsounds.RelaxSoundsApp;
import net.syvovel.sleepsounds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsThroughTheApplicationOnTheHomeDestination() {
        // TestApp also passes this check, since it extends RelaxSoundsApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RelaxSoundsApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.id.navigation_home, activity.getNavController().getCurrentDestination().getId());
    }
}
