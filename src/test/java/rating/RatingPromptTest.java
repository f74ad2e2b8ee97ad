/*
 * Exercises the rating prompt through the real pause flow and checks when its dialog fragment
 * appears and when each pause completes. Each test backdates the first open, starts MainActivity
 * and empties the queue of activities started at open. pause runs PauseFlow with a callback that
 * counts completions, so a pause held back by the prompt shows as a count that stays low until the
 * prompt is answered or the activity resumes. The passing of days is simulated by moving
 * SessionTracker's last open time forward, and the prompt is found by its fragment tag.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.PauseFlow;
import app.review.RatingManager;
import kotlin.Unit;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.sleepsounds.R;
import tracking.SessionTracker;

/** The rating prompt as the pause buttons reach it, with the default app_reviews_config. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    /**
     * This counts the pause flows that have run their completion callback; tests compare it after
     * each step to see whether the prompt held a pause.
     */
    private int pauses;

    @Before
    public void startInstalledThreeDaysAgo() {
        // This is set before the activity is built, so the app sees an installation three days old
        // from its first start in the test.
        SessionTracker.INSTANCE.setFirstOpenTime(app, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the paywall that the app-open flow shows
        }
    }

    private void pause() {
        // The callback is a Kotlin function that returns Unit, hence Unit.INSTANCE; it only counts
        // completions.
        PauseFlow.runPauseSoundFlow(controller.get(), () -> { pauses++; return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment prompt() {
        // Returns null when no prompt is showing; the cast assumes that only a DialogFragment uses
        // this tag.
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ratingPrompt");
    }

    private void click(int id) {
        // requireDialog throws when the fragment has no dialog, so click is only valid while the
        // prompt shows.
        prompt().requireDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveStarsOpenTheStoreAndTheRatedUserIsNotAskedAgain() {
        pause(); // one core action is too early: the casual segment starts at two
        assertNull(prompt());
        assertEquals(1, pauses);
        // The second core action brings up the prompt and holds the pause, so the count stays at
        // 1.
        pause();
        assertNotNull(prompt());
        assertEquals(1, pauses);

        click(R.id.star5);
        // Five stars start a view intent on this package's store listing.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.syvovel.sleepsounds", store.getDataString());
        assertNull(prompt());
        controller.pause().resume(); // back from the store
        // The held pause completes only once the activity resumes.
        assertEquals(2, pauses);

        pause();
        // After rating, later core actions pass straight through with no prompt.
        assertNull(prompt());
        assertEquals(3, pauses);
    }

    @Test
    public void notNowDismissesAndDeclinesForGood() {
        pause();
        pause();
        click(R.id.notNowButton);
        assertNull(prompt());
        // Not now completes the held pause at once, without waiting for a resume.
        assertEquals(2, pauses);
        // Even 30 days later, a user who declined sees no prompt and no store is opened.
        SessionTracker.INSTANCE.setLastOpenTime(app, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
        pause();
        assertNull(prompt());
        assertEquals(3, pauses);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lowStarsDismissThenTheCooldownAndTheShowCapHold() {
        pause();
        pause();
        click(R.id.star2);
        assertNull(prompt());
        // Two stars close the prompt and finish the pause, but open nothing.
        assertEquals(2, pauses);
        assertNull(shadowOf(app).getNextStartedActivity());

        pause(); // within the cooldown: nothing shows, the pause finishes on the next resume
        assertNull(prompt());
        controller.pause().resume();
        assertEquals(3, pauses);

        // Three days ahead is past the cooldown, so the prompt shows again; the star1 click would
        // throw if it did not.
        SessionTracker.INSTANCE.setLastOpenTime(app, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3));
        pause();
        click(R.id.star1); // the second and last prompt (show cap 2)
        // Six days ahead, with two prompts already shown, the cap keeps the prompt away.
        SessionTracker.INSTANCE.setLastOpenTime(app, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(6));
        pause();
        assertNull(prompt());
    }

    @Test
    public void theListenerHearsThatThePromptShowed() {
        // Two marked actions reach the two-action threshold without running the pause flow.
        SessionTracker.INSTANCE.markActionTriggered(app);
        SessionTracker.INSTANCE.markActionTriggered(app);
        List<String> heard = new ArrayList<>();
        RatingManager.maybeShowRatingPrompt(controller.get(),
                new RatingPromptStyle(Color.WHITE, Color.BLACK, R.drawable.rate_button_background, null, Color.WHITE, Color.GRAY),
                new RatingManager.RatingListener() {
                    @Override public void onReviewRequested() { heard.add("review"); }
                    @Override public void onPromptShown() { heard.add("shown"); }
                    @Override public void onPromptSkipped() { heard.add("skipped"); }
                    @Override public void onError() { heard.add("error"); }
                    @Override public void onDismissed() { heard.add("dismissed"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(prompt());
        // Called directly, only the shown callback has fired by the time the looper is idle.
        assertEquals(List.of("shown"), heard);
    }

    @Test
    public void powerUsersGetThePlayReviewAndThePauseFinishesAfterIt() {
        for (int i = 0; i < 24; i++) {
            SessionTracker.INSTANCE.markActionTriggered(app);
        }
        pause(); // the 25th core action
        // No custom prompt appears, yet the pause is held: no completion so far.
        assertNull(prompt());
        assertEquals(0, pauses);
        // Only after five seconds of looper time does the pause complete, so it waits on delayed
        // work rather than on a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pauses);
    }
}
