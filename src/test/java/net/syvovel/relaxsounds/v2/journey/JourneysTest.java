/*
 * Drives MainActivity under Robolectric through the journeys screens and checks views, navigation
 * destinations and the media player state of named sounds. Every test starts on the journeys grid,
 * which setup reaches by starting the app, emptying the queue of started activities and tapping
 * the header. Taps go through click, which idles the main looper so that posted work and
 * navigation settle before the assertions. Longer waits use idleFor or idleMs. Tiles are found by
 * adapter position, which is each Environment's ordinal, and the city journey is the one walked
 * through in detail.
 */
package net.syvovel.relaxsounds.v2.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

import app.sounds.SoundClip;
import app.sounds.SoundItem;
import journey.Environment;
import net.syvovel.relaxsounds.modules.SoundServiceBase;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.relaxsounds.v2.widgets.TypeWriterTextView;
import net.syvovel.sleepsounds.R;
import subscription.SubscriptionActivity;

/**
 * The journeys from MainActivity's home header: the grid, its paywall and confirmation, and the
 * player of one journey with its sounds through the bound SoundService (see SoundServiceBase).
 */
@RunWith(RobolectricTestRunner.class)
public class JourneysTest extends SoundServiceBase {
    private MainActivity activity;

    @Before
    public void openTheJourneys() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity pops one intent per call, so the loop below empties the queue and
        // later reads see only the activities that a test starts.
        idle();
        // The paywall that the app shows at open.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        click(R.id.header);
    }

    @Test
    public void theGridShowsEveryJourneyThenTheMoreTile() {
        RecyclerView grid = view(R.id.recyclerView);
        // The grid holds one tile per Environment value plus a trailing tile, so adding an enum
        // value adds one tile.
        assertEquals(Environment.values().length + 1, grid.getAdapter().getItemCount());
        for (Environment journey : Environment.values()) {
            // Position equals ordinal, so the grid must list journeys in enum order.
            View tile = tile(journey.ordinal());
            assertEquals(activity.getString(journey.getTitle()), text(tile.findViewById(R.id.title)));
            // The lock icon is checked both ways: it shows on every locked journey and is hidden
            // on every free one.
            assertEquals(journey.isLocked(), tile.findViewById(R.id.lock).getVisibility() == View.VISIBLE);
        }
        View more = tile(Environment.values().length);
        assertEquals("More journeys to come", text(more.findViewById(R.id.title)));
        // The trailing tile reuses the title and lock views but keeps the lock gone.
        assertEquals(View.GONE, more.findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void aLockedJourneyOpensThePaywall() {
        // The test takes MEDIEVAL_TOUR to be locked; if it were free, the intent read below would
        // be null and the test would throw.
        tile(Environment.MEDIEVAL_TOUR.ordinal()).performClick();
        idle();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A locked tile launches the paywall activity instead of navigating, so the grid stays
        // current.
        assertEquals(R.id.navigation_journeys, destination());
    }

    @Test
    public void withSoundsOrATimerOnAJourneyAsksFirst() {
        // Only a timer runs at this point, with no sounds, so the first dialog shows that a
        // running timer alone is enough to ask.
        timer().start(600);
        tile(Environment.CITY_TOUR.ordinal()).performClick();
        // Closing the dialog changes nothing: the timer keeps running and no navigation happens.
        dialogClick(R.id.closeButton);
        assertTrue(timer().isRunning());

        // Rain joins the mix while the timer still runs, so the next two dialogs are asked with
        // both running.
        mix().addSound(SoundItem.RAIN);
        idle();
        tile(Environment.CITY_TOUR.ordinal()).performClick();
        dialogClick(R.id.negativeButton);
        assertTrue(mixPlayer().isPlaying());
        assertEquals(R.id.navigation_journeys, destination());

        tile(Environment.CITY_TOUR.ordinal()).performClick();
        // The positive answer stops the timer and the mix before it opens the city journey, whose
        // own ambience then starts.
        dialogClick(R.id.positiveButton);
        idleFor(2);
        assertFalse(timer().isRunning());
        // END is the shadow player's state after release, so the rain was released, not just
        // paused.
        assertEquals(State.END, state(SoundItem.RAIN));
        assertEquals(R.id.navigation_journey, destination());
        assertEquals(State.STARTED, state(SoundClip.CITY_AMBIENCE));
    }

    @Test
    public void thePlayerTypesTheStoryAndWalksItsPaths() {
        openCity();
        TextView story = view(R.id.journeyStoryTypeWriterTextView);
        // After 300 ms the typewriter has shown only part of the text, and the path choices stay
        // hidden until it finishes.
        idleMs(300);
        assertTrue(text(story).length() < "City, part 1 of the story.".length());
        assertEquals(View.INVISIBLE, view(R.id.journeyPathsContainer).getVisibility());
        // A tap on the story skips the typing: the full text shows at once and the paths appear.
        story.performClick();
        idle();
        assertEquals("City, part 1 of the story.", text(story));
        assertEquals(View.VISIBLE, view(R.id.journeyPathsContainer).getVisibility());
        assertEquals("Harbour", text(view(R.id.leftPathButton)));
        assertEquals("Downtown", text(view(R.id.rightPathButton)));
        assertEquals(State.STARTED, state(SoundClip.CITY_AMBIENCE));

        // Downtown, then its left path: the park.
        click(R.id.rightPathButton);
        idleFor(3);
        assertEquals("Downtown", text(view(R.id.titleTextView)));
        // The toolbar keeps the journey's name while the title shows the current step.
        assertEquals("City", text(view(R.id.toolbarTitleTextView)));
        assertEquals(State.STARTED, state(SoundClip.CITY_TRAFFIC));
        // Moving to a step swaps the sound, so the previous step's ambience has ended.
        assertEquals(State.END, state(SoundClip.CITY_AMBIENCE));
        click(R.id.leftPathButton);
        idleFor(3);
        assertEquals("Park", text(view(R.id.titleTextView)));
        assertEquals(State.STARTED, state(SoundClip.CITY_PARK));

        // Up goes back to downtown and tells its text again.
        click(R.id.upButton);
        idleFor(3);
        assertEquals("Downtown", text(view(R.id.titleTextView)));
        assertEquals("Downtown, part 1 of the story.", text(view(R.id.journeyStoryTypeWriterTextView)));
        assertEquals(State.STARTED, state(SoundClip.CITY_TRAFFIC));

        // Started again before the next layout, the story types the later text.
        TypeWriterTextView typed = view(R.id.journeyStoryTypeWriterTextView);
        typed.startAnimation("Old");
        typed.startAnimation("New");
        idleFor(3);
        // trim drops the whitespace around the typed text, so only the words are compared.
        assertEquals("New", text(typed).trim());
    }

    @Test
    public void theEndOffersRestartAndFinishAndBackCloses() {
        openCity();
        // Right, left, left from the city start leads to an end step; the wait before each tap
        // lets the previous step settle.
        for (int path : new int[]{R.id.rightPathButton, R.id.leftPathButton, R.id.leftPathButton}) {
            idleFor(3);
            click(path);
        }
        idleFor(3);
        assertEquals("Train home", text(view(R.id.titleTextView)));
        assertEquals("You have reached the end of this journey.", text(view(R.id.journeyPathsMessageTextView)));
        assertEquals(View.GONE, view(R.id.leftPathButton).getVisibility());
        assertEquals(View.GONE, view(R.id.rightPathButton).getVisibility());

        // Restart returns to the first step, where the toolbar shows the screen name instead of
        // the journey's.
        click(R.id.restartJourneyButton);
        idleFor(3);
        assertEquals("City", text(view(R.id.titleTextView)));
        assertEquals("Journeys", text(view(R.id.toolbarTitleTextView)));
        assertEquals(View.GONE, view(R.id.finishJourneyButton).getVisibility());

        // Back from a journey returns to the grid and stops its sounds, as finish does below.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.navigation_journeys, destination());
        assertFalse(mixPlayer().isPlaying());

        // openCity asserts that no dialog appeared, which also proves that back left no timer or
        // sound running.
        openCity();
        for (int path : new int[]{R.id.leftPathButton, R.id.rightPathButton, R.id.leftPathButton}) {
            idleFor(3);
            click(path);
        }
        idleFor(3);
        // Finish returns to the grid and stops the sounds; click has already idled, so the checks
        // need no extra wait.
        click(R.id.finishJourneyButton);
        assertEquals(R.id.navigation_journeys, destination());
        assertFalse(mixPlayer().isPlaying());
    }

    @Test
    public void playPauseAndTheVolumeDialogActOnTheJourneysSounds() {
        openCity();
        click(R.id.buttonPlayPause);
        assertEquals(State.PAUSED, state(SoundClip.CITY_AMBIENCE));
        click(R.id.buttonPlayPause);
        assertEquals(State.STARTED, state(SoundClip.CITY_AMBIENCE));

        click(R.id.buttonVolume);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // This is read before the key press; the test fails if the music stream is already at its
        // maximum.
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.system_volume_bar);
        // With an increment of 10, one DPAD_RIGHT moves the bar by 10, and the test expects that
        // to raise the music stream by exactly one step.
        bar.setKeyProgressIncrement(10);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Opening without a dialog requires that no timer or sound is running, since either makes a
     * tile ask first.
     */
    private void openCity() {
        tile(Environment.CITY_TOUR.ordinal()).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private View tile(int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // every tile must fit on screen or this throws a NullPointerException.
        return this.<RecyclerView>view(R.id.recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    private void dialogClick(int id) {
        // This takes the most recent dialog that Robolectric recorded; it must be showing before
        // the tap and dismissed after it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private int destination() {
        return Navigation.findNavController(activity, R.id.navHostFragment).getCurrentDestination().getId();
    }

    private void idleMs(int millis) {
        // Advances the main looper's clock by the given milliseconds and runs only the tasks due
        // by then, which is how the typewriter is caught mid-way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private static String text(TextView view) {
        // Line breaks become spaces, so multi-line text compares equal to one-line expected
        // strings.
        return view.getText().toString().replace('\n', ' ');
    }

    private <T extends View> T view(int id) {
        // The cast is unchecked: a wrong type fails only at the caller's assignment with a
        // ClassCastException, and an unknown id gives null.
        return activity.findViewById(id);
    }
}
