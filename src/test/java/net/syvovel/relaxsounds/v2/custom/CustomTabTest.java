/*
 * Opens MainActivity, drains the paywall start and switches to the custom tab before every test.
 * Tests then tap real tiles, player-bar buttons and dialogs, and check the mix, the service's
 * players and the labels. Tiles are reached through the ViewPager2's current page: grid finds the
 * page fragment by tag, and tile indexes the selected category's items. A sound in another
 * category therefore has no tile.
 */
package net.syvovel.relaxsounds.v2.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.Prefs;
import app.ads.TimeFormat;
import app.evvalia.PlayingSound;
import app.evvalia.SoundVolume;
import app.sound.ui.EffectTitlesKt;
import app.sounds.SoundCategory;
import app.sounds.SoundClip;
import app.sounds.SoundItem;
import net.syvovel.relaxsounds.modules.SoundServiceBase;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.sleepsounds.R;
import subscription.SubscriptionActivity;

/**
 * The custom tab from MainActivity's bottom navigation: real tiles and player-bar buttons are
 * tapped, and the app's mix plays through the bound SoundService (see SoundServiceBase).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTabTest extends SoundServiceBase {
    /**
     * Kept so that tests can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openTheCustomTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the activity's start-up work and service starts before the recorded activity starts
        // are drained.
        idle();
        // The paywall that the app shows at open.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // click idles, so the custom tab's fragments exist before a test looks up its grid.
        click(R.id.navigation_custom);
    }

    @Test
    public void eachCategoryShowsItsSoundsUnderItsTab() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(SoundCategory.values().length, tabs.getTabCount());
        for (SoundCategory category : SoundCategory.values()) {
            // Tabs are picked by ordinal, so the tab order must follow SoundCategory.values(); one
            // simulated second lets the pager settle.
            tabs.getTabAt(category.ordinal()).select();
            idleFor(1);
            assertEquals(activity.getString(EffectTitlesKt.getTitleRes(category)), tabs.getTabAt(category.ordinal()).getText().toString());
            RecyclerView grid = grid();
            SoundItem[] items = category.getItems();
            assertTrue(grid.getChildCount() > 0);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                int position = grid.getChildAdapterPosition(tile);
                // Positions past the category's items, such as an extra carousel slot, are
                // skipped.
                if (position < items.length) {
                    assertEquals(activity.getString(items[position].getTitleRes()), this.<TextView>in(tile, R.id.title).getText().toString());
                    // The lock icon must be visible exactly for flagged items.
                    assertEquals(items[position].isFlagged(), in(tile, R.id.lock).getVisibility() == View.VISIBLE);
                }
            }
        }
    }

    @Test
    public void tappingATileTogglesTheSoundInAndOutOfTheMix() {
        tile(SoundItem.THUNDERS).performClick();
        idle();
        assertTrue(mix().getPlayingSounds().get(SoundItem.THUNDERS).isPlaying());
        assertEquals(State.STARTED, state(SoundItem.THUNDERS));
        assertEquals("1", this.<TextView>view(R.id.textSoundsPlaying).getText().toString());

        tile(SoundItem.THUNDERS).performClick();
        idle();
        assertFalse(mix().getPlayingSounds().get(SoundItem.THUNDERS).isPlaying());
        // Tapping again releases the player (END), while the sound's entry stays in playing sounds
        // with isPlaying false.
        assertEquals(State.END, state(SoundItem.THUNDERS));
        assertEquals("0", this.<TextView>view(R.id.textSoundsPlaying).getText().toString());
    }

    @Test
    public void leavingTheTabSavesTheMix() {
        tile(SoundItem.THUNDERS).performClick();
        // Leaving the tab is what saves the mix; the test reads the stored JSON list back from the
        // prefs.
        click(R.id.navigation_home);

        List<PlayingSound> saved = Prefs.readJsonArray(Prefs.soundStates, PlayingSound::new);
        assertTrue(saved.stream().anyMatch(state -> state.getSound() == SoundItem.THUNDERS && state.isPlaying()));
    }

    @Test
    public void aFullMixShowsTheLimitToastButStillLetsASoundOut() {
        SoundItem[] rain = SoundCategory.RAIN.getItems();
        // Eight rain sounds fill the mix, so the tap on the ninth tile is refused and shows the
        // limit toast.
        for (int i = 0; i < 8; i++) {
            mix().addSound(rain[i]);
        }
        idle();
        tile(rain[8]).performClick();
        assertFalse(mix().getPlayingSounds().get(rain[8]).isPlaying());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("You can play up to 8 sounds at once", toast.getText().toString());

        // With the mix full, tapping a sound that is already playing still removes it.
        tile(rain[0]).performClick();
        assertFalse(mix().getPlayingSounds().get(rain[0]).isPlaying());
    }

    @Test
    public void aLockedSoundOpensThePaywallUnlessSubscribed() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // tile only searches the selected page, so the TRANSPORT tab is opened first to reach
        // BOAT.
        tabs.getTabAt(SoundCategory.TRANSPORT.ordinal()).select();
        idleFor(1);
        tile(SoundItem.BOAT).performClick();
        // Without a subscription the tap starts SubscriptionActivity and leaves the sound off.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(mix().getPlayingSounds().get(SoundItem.BOAT).isPlaying());

        Prefs.setPremiumOwnsSubscription(true);
        // Once the subscription flag is set, the same tap plays the sound and starts no activity.
        tile(SoundItem.BOAT).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(mix().getPlayingSounds().get(SoundItem.BOAT).isPlaying());
    }

    @Test
    public void playerBarPausesPlaysAndSetsTheTimer() {
        tile(SoundItem.RAIN).performClick();
        idle();
        click(R.id.buttonPlayPause);
        assertFalse(mixPlayer().isPlaying());
        assertEquals(State.PAUSED, state(SoundItem.RAIN));
        click(R.id.buttonPlayPause);
        assertTrue(mixPlayer().isPlaying());
        assertEquals(State.STARTED, state(SoundItem.RAIN));

        click(R.id.buttonTimer);
        AlertDialog timerDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fourth choice: 15 minutes.
        shadowOf(timerDialog.getListView()).performItemClick(4);
        idleFor(1);
        // One idled second leaves 899 of the 900 seconds.
        assertEquals(15 * 60 - 1, timer().getRemainingSeconds());
        TextView timerText = view(R.id.textTimer);
        assertEquals(View.VISIBLE, timerText.getVisibility());
        assertEquals(TimeFormat.formatDuration(15 * 60 - 1), timerText.getText().toString());

        click(R.id.buttonTimer);
        // Item 0 of the timer list stops the running timer and hides the timer text.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        assertFalse(timer().isRunning());
        assertEquals(View.GONE, timerText.getVisibility());
    }

    @Test
    public void theCountStaysWhileASceneIsLoaded() {
        tile(SoundItem.RAIN).performClick();
        mixPlayer().replaceSounds(Collections.singletonList(new SoundVolume(SoundClip.MAIN_RAIN)));
        tile(SoundItem.THUNDERS).performClick();
        // The counter must still read 1 after a scene's sounds have replaced the player's list and
        // another tile has been tapped.
        assertEquals("1", this.<TextView>view(R.id.textSoundsPlaying).getText().toString());
    }

    @Test
    public void volumesDialogRemovesASoundAndItsTileFollows() {
        tile(SoundItem.RAIN).performClick();
        idle();
        click(R.id.buttonVolume);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_remove).performClick();
        idle();
        assertFalse(mix().getPlayingSounds().get(SoundItem.RAIN).isPlaying());
        assertEquals(State.END, state(SoundItem.RAIN));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_sound_selected_box).getVisibility());
        assertEquals("0", this.<TextView>view(R.id.textSoundsPlaying).getText().toString());
        // Once the sound is removed in the dialog, the RAIN tile's icon goes back to the plain
        // effect background.
        assertEquals(R.drawable.background_effect, shadowOf(in(tile(SoundItem.RAIN), R.id.icon).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theCarouselSlotFollowsItsCategoryFlag() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // RAIN, the first tab, has exactly its items. NATURE has one extra position after its
        // items, and that position has view type 1.
        assertEquals(SoundCategory.RAIN.getItems().length, grid().getAdapter().getItemCount());
        tabs.getTabAt(SoundCategory.NATURE.ordinal()).select();
        idleFor(1);
        RecyclerView grid = grid();
        assertEquals(SoundCategory.NATURE.getItems().length + 1, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(SoundCategory.NATURE.getItems().length));

        // Play Pass turns every carousel off.
        Prefs.setHasPlayPass(true);
        // The tab is left and reopened so the flag set above takes effect, and the tabs view is
        // looked up again afterwards.
        click(R.id.navigation_home);
        click(R.id.navigation_custom);
        tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(SoundCategory.NATURE.ordinal()).select();
        idleFor(1);
        assertEquals(SoundCategory.NATURE.getItems().length, grid().getAdapter().getItemCount());
    }

    @Test
    public void theCarouselRunsOnlyWhileOnScreen() {
        this.<TabLayout>view(R.id.tabs).getTabAt(SoundCategory.NATURE.ordinal()).select();
        idleFor(1);
        RecyclerView grid = grid();
        int slot = SoundCategory.NATURE.getItems().length;
        // The carousel slot comes right after NATURE's items. Scrolling there and idling lays out
        // its holder before it is fetched.
        grid.scrollToPosition(slot);
        idleFor(1);
        TrumpetCarouselView carousel = (TrumpetCarouselView) grid.findViewHolderForAdapterPosition(slot).itemView;
        // A pause and resume while the carousel is on screen leaves it playing.
        controller.pause().resume();
        assertTrue(carousel.isPlaying());

        grid.scrollToPosition(0);
        idleFor(1);
        // After the carousel is scrolled off screen, pause stops it and resume does not start it
        // again.
        controller.pause();
        assertFalse(carousel.isPlaying());
        controller.resume();
        assertFalse(carousel.isPlaying());
    }

    private RecyclerView grid() {
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        Fragment custom = activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
            .getChildFragmentManager().getPrimaryNavigationFragment();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // here is the page position.
        Fragment page = custom.getChildFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        return page.requireView().findViewById(R.id.recyclerView);
    }

    private View tile(SoundItem sound) {
        SoundItem[] items = SoundCategory.values()[this.<ViewPager2>view(R.id.viewPager).getCurrentItem()].getItems();
        // A sound outside the selected category, or a tile that is not laid out, has no holder,
        // and the lookup fails.
        return grid().findViewHolderForAdapterPosition(Arrays.asList(items).indexOf(sound)).itemView;
    }

    private void click(int id) {
        // Each click is followed by idle, so looper work and service starts settle before the next
        // step.
        view(id).performClick();
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private <T extends View> T in(View parent, int id) {
        return parent.findViewById(id);
    }
}
