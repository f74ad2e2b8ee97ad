/*
 * Robolectric tests that drive the legacy screens by clicking their real views, then read the
 * mixer, timer and media player state that results. Every test begins with the legacy preference
 * on and a fresh HomeActivity. Scene tests reach SoundActivity through openScene, which clicks a
 * scene picture and builds the activity from the Intent that home started. State is read only
 * after idle() has run following a click. Helpers find tiles by their visible title, pick list
 * rows in the newest dialog and move SeekBars by calling their listener directly.
 */
package app.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.shawnlin.numberpicker.NumberPicker;
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.util.ArrayList;
import java.util.List;

import app.ads.Prefs;
import app.ads.TimeFormat;
import app.evvalia.SoundEffect;
import net.syvovel.relaxsounds.HomeActivity;
import net.syvovel.relaxsounds.SoundActivity;
import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.MixerModule;
import net.syvovel.relaxsounds.modules.SoundServiceBase;
import net.syvovel.sleepsounds.R;
import subscription.SubscriptionActivity;

/**
 * The legacy UI as the notification opens it with the legacy setting: HomeActivity's pages and the
 * scene screen, their real views tapped, the sounds played by the real SoundService (bound as in
 * PlayerTest; its starts are handed to it by idle()) on ShadowMediaPlayers.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyUiTest extends SoundServiceBase {
    /**
     * Built in startTheLegacyHome; the helpers look up views and started activities on this
     * instance.
     */
    private HomeActivity home;

    @Before
    public void startTheLegacyHome() {
        // Set before HomeActivity is built so the activity sees the legacy setting during its
        // setup.
        Prefs.put(Prefs.useLegacyUi, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    @Test
    public void homeShowsTheScenesAndTheCustomPage() {
        TabLayout tabs = home.findViewById(R.id.titles);
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Custom", tabs.getTabAt(1).getText().toString());
        // Each scene's text view must show its title string, found by the ids the enum supplies.
        for (SoundScene scene : SoundScene.values()) {
            assertEquals(home.getString(scene.getTitleRes()), text(home.findViewById(scene.getTextId())));
        }
        showCustomPage();
        ViewGroup sounds = home.findViewById(R.id.sounds_root);
        // The first child of sounds_root is a group whose title is the rain-and-thunders string.
        assertEquals(home.getString(R.string.rain_and_thunders), text(sounds.getChildAt(0).findViewById(R.id.group_title)));
        assertEquals(View.VISIBLE, tile(SoundItem.BIRDS).findViewById(R.id.name).getVisibility());
        // With nothing in the mix the controls bar stays gone; customPagePausesAndPlays checks
        // that it appears after one tile.
        assertEquals(View.GONE, home.findViewById(R.id.controls_bar).getVisibility());
    }

    @Test
    public void sceneOpensItsScreenAndPlays() {
        // Opening a scene already starts its clip without pressing play, so the first play/pause
        // click pauses it.
        SoundActivity screen = openScene(SoundScene.RAIN_ON_WINDOW);
        assertEquals("Rain on window", text(screen.findViewById(R.id.scene_title)));
        assertEquals(SoundScene.RAIN_ON_WINDOW, mixer().getCurrentSetup().getScene());
        assertEquals(State.STARTED, state(SoundClip.EFFECT_RAIN_ON_WINDOW_CAR));

        screen.findViewById(R.id.btn_play_pause).performClick();
        idle();
        assertEquals(State.PAUSED, state(SoundClip.EFFECT_RAIN_ON_WINDOW_CAR));
    }

    @Test
    public void pickerAddsAnEffectThatTheMixerPanelSetsAndRemoves() {
        SoundActivity screen = openScene(SoundScene.NIGHT);
        screen.findViewById(R.id.btn_add_effect).performClick();
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The add-effect click leaves two dialogs, the mixer panel and then the picker on top of
        // it, so both are taken from the end of the shown list in that order.
        Dialog panel = shown.get(shown.size() - 2);
        Dialog picker = shown.get(shown.size() - 1);
        picker.findViewById(R.id.sound_boxes_root).findViewWithTag(SoundItem.OWLS).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertEquals(State.STARTED, state(SoundClip.EFFECT_OWLS));

        // drag reports a user change with progress out of 100: 30 on the effect bar becomes a
        // player volume of 0.3, and 70 on the scene bar becomes 0.7 on the main night clip.
        drag(panel.findViewById(R.id.sound_boxes).findViewById(R.id.volume_bar), 30);
        drag(panel.findViewById(R.id.scene_volume_bar), 70);
        assertEquals(0.3f, volume(SoundClip.EFFECT_OWLS), 0.001f);
        assertEquals(0.7f, volume(SoundClip.MAIN_NIGHT), 0.001f);
        panel.dismiss();
        idle();

        ViewGroup effects = screen.findViewById(R.id.effect_buttons);
        // After the panel closes, the scene screen shows one effect button with its volume as a
        // whole percent, here "30".
        assertEquals(1, effects.getChildCount());
        assertEquals("30", text(effects.findViewById(R.id.textVolume)));
        effects.findViewById(R.id.btnEffect).performClick();
        idle();
        // Removing the effect from its dialog empties the mix and ends the owl player, checked
        // without another idle.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove).performClick();
        assertTrue(mixer().getCurrentSetup().getMix().getEffects().isEmpty());
        assertEquals(State.END, state(SoundClip.EFFECT_OWLS));
    }

    @Test
    public void gongAndTimerOnTheSceneScreen() {
        SoundActivity screen = openScene(SoundScene.RAIN);
        screen.findViewById(R.id.btn_gong).performClick();
        idle();
        // Row 3 of the gong list is expected to store 60 in the gong preference; row 2 of the
        // timer list starts a 300-second timer.
        choose(3);
        assertEquals(60, (int) Prefs.get(Prefs.gongTimeBeforeTimerElapsed));

        screen.findViewById(R.id.btn_timer).performClick();
        idle();
        choose(2);
        idleFor(1);
        // Delta 2 allows for seconds that pass while idling; the label must match formatDuration
        // of the same remaining value.
        assertEquals(300, timer().getRemainingSeconds(), 2);
        assertEquals(TimeFormat.formatDuration(timer().getRemainingSeconds()), text(screen.findViewById(R.id.text_timer)));
    }

    @Test
    public void tilesAddAndRemoveSoundsWithTheirVolumeBars() {
        showCustomPage();
        View birds = tile(SoundItem.BIRDS);
        birds.findViewById(R.id.sound_clickable).performClick();
        idle();
        // A tap on a stopped tile adds the sound to the mix, starts its clip and reveals the
        // tile's volume bar.
        assertTrue(mix().getPlayingSounds().get(SoundItem.BIRDS).isPlaying());
        assertEquals(State.STARTED, state(SoundClip.EFFECT_BIRDS));
        assertEquals(View.VISIBLE, birds.findViewById(R.id.volume_bar).getVisibility());
        drag(birds.findViewById(R.id.volume_bar), 80);
        assertEquals(0.8f, volume(SoundClip.EFFECT_BIRDS), 0.001f);

        birds.findViewById(R.id.sound_clickable).performClick();
        idleFor(1);
        // The second tap stops the sound: its player ends, the name stays visible and the volume
        // bar becomes INVISIBLE, which keeps its space.
        assertFalse(mix().getPlayingSounds().get(SoundItem.BIRDS).isPlaying());
        assertEquals(State.END, state(SoundClip.EFFECT_BIRDS));
        assertEquals(View.VISIBLE, birds.findViewById(R.id.name).getVisibility());
        assertEquals(View.INVISIBLE, birds.findViewById(R.id.volume_bar).getVisibility());
    }

    @Test
    public void lockedSoundOpensThePaywall() {
        showCustomPage();
        View whales = tile(SoundItem.WHALES);
        // WHALES shows a lock; tapping it starts SubscriptionActivity and leaves the sound not
        // playing.
        assertEquals(View.VISIBLE, whales.findViewById(R.id.lock).getVisibility());
        whales.findViewById(R.id.sound_clickable).performClick();
        idle();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(mix().getPlayingSounds().get(SoundItem.WHALES).isPlaying());
    }

    @Test
    public void customPagePausesAndPlays() {
        addTile(SoundItem.FIRE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.controls_bar).getVisibility());
        // The counter shows how many sounds are in the mix, here one.
        assertEquals("1", text(home.findViewById(R.id.number_of_sounds)));
        home.findViewById(R.id.btn_pause).performClick();
        idle();
        // Pause and play swap which of btn_play and btn_pause is visible.
        assertEquals(State.PAUSED, state(SoundClip.EFFECT_FIRE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_play).getVisibility());

        home.findViewById(R.id.btn_play).performClick();
        idle();
        assertEquals(State.STARTED, state(SoundClip.EFFECT_FIRE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_pause).getVisibility());
    }

    @Test
    public void customPageTimerTakesAPresetACustomDurationAndNone() {
        addTile(SoundItem.FIRE);
        home.findViewById(R.id.btn_timer).performClick();
        idle();
        // Timer list rows as used here: 2 is a five-minute preset, 1 opens the custom duration
        // dialog and 0 turns the timer off.
        choose(2);
        assertEquals(300, timer().getRemainingSeconds(), 2);
        assertEquals(TimeFormat.formatDuration(timer().getRemainingSeconds()), text(home.findViewById(R.id.timer_running_text)));

        home.findViewById(R.id.timer_running_box).performClick();
        idle();
        choose(1);
        Dialog custom = ShadowDialog.getLatestDialog();
        ((NumberPicker) custom.findViewById(R.id.hour_picker)).setValue(1);
        ((NumberPicker) custom.findViewById(R.id.minute_picker)).setValue(30);
        // One hour and thirty minutes gives 90 * 60 = 5400 seconds, checked with the same 2-second
        // tolerance.
        custom.findViewById(R.id.btn_start_timer).performClick();
        idle();
        assertEquals(90 * 60, timer().getRemainingSeconds(), 2);

        home.findViewById(R.id.timer_running_box).performClick();
        idle();
        choose(0);
        // With no timer running, the custom page shows btn_timer again in place of the running
        // box.
        assertFalse(timer().isRunning());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_timer).getVisibility());
    }

    @Test
    public void customPageVolumesSetTheSystemAndTheSounds() {
        addTile(SoundItem.FIRE);
        home.findViewById(R.id.btn_volume).performClick();
        idle();
        Dialog volumes = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, volumes.findViewById(R.id.no_sound_selected_box).getVisibility());
        drag(volumes.findViewById(R.id.system_volume_bar), 50);
        // The system bar sets the device's music stream through AudioManager, while the sound bars
        // set player volumes out of 100, so 20 becomes 0.2.
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(volumes.findViewById(R.id.sound_boxes).findViewById(R.id.volume_bar), 20);
        assertEquals(0.2f, volume(SoundClip.EFFECT_FIRE), 0.001f);

        // Removing the last sound shows no_sound_selected_box in the dialog, which is still open.
        volumes.findViewById(R.id.btn_remove).performClick();
        assertEquals(State.END, state(SoundClip.EFFECT_FIRE));
        assertEquals(View.VISIBLE, volumes.findViewById(R.id.no_sound_selected_box).getVisibility());
    }

    @Test
    public void carouselFollowsItsFlagAndPlaysOnlyOnScreen() {
        // The container is visible without Play Pass, and the carousel plays only while it is
        // scrolled into view.
        View container = home.findViewById(R.id.trumpet_carousel_container);
        TrumpetCarouselView carousel = home.findViewById(R.id.trumpet_carousel);
        ScrollView scroll = home.findViewById(R.id.scroll_view);
        assertEquals(View.VISIBLE, container.getVisibility());
        scrollTo(scroll, container.getTop());
        assertTrue(carousel.isPlaying());
        // Scrolling to the content height moves the container off screen, which stops playback.
        scrollTo(scroll, scroll.getChildAt(0).getHeight());
        assertFalse(carousel.isPlaying());

        // With Play Pass set, a freshly built HomeActivity hides the container from the start.
        Prefs.setHasPlayPass(true);
        HomeActivity withPlayPass = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, withPlayPass.findViewById(R.id.trumpet_carousel_container).getVisibility());
    }

    @Test
    public void homePageShownAgainAppliesAChangedCarouselFlag() {
        // Here Play Pass is set after the home was built, so the container only changes once the
        // home page is shown again.
        Prefs.setHasPlayPass(true);
        showCustomPage();
        ((ViewPager2) home.findViewById(R.id.pager)).setCurrentItem(0, false);
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.trumpet_carousel_container).getVisibility());
    }

    @Test
    public void fullMixRefusesAnotherTileButLetsOneGo() {
        showCustomPage();
        // The first eight rain items go straight into the mix, bypassing the tiles; the category
        // needs at least nine items for the ninth tap.
        SoundItem[] rain = SoundCategory.RAIN.getItems();
        View first = tile(rain[0]);
        for (int i = 0; i < 8; i++) {
            mix().addSound(rain[i]);
        }
        idle();
        tile(rain[8]).findViewById(R.id.sound_clickable).performClick();
        // The limit message is shown in a custom toast view, so its text is read from that view's
        // R.id.text child.
        assertEquals("You can play up to 8 sounds at once", text(ShadowToast.getLatestToast().getView().findViewById(R.id.text)));
        assertFalse(mix().getPlayingSounds().get(rain[8]).isPlaying());
        // A full mix still lets a tap on a playing tile remove that sound.
        first.findViewById(R.id.sound_clickable).performClick();
        assertFalse(mix().getPlayingSounds().get(rain[0]).isPlaying());
    }

    @Test
    public void mixerPanelHidesAddWhenFullAndThePickerLeavesOutTheMix() {
        SoundActivity screen = openScene(SoundScene.OCEAN);
        // Six effects go straight into the mixer; after the seventh is picked, the panel's add box
        // is expected to be gone.
        for (SoundItem sound : new SoundItem[]{SoundItem.THUNDERS, SoundItem.BIRDS, SoundItem.TROPICAL_BIRDS,
            SoundItem.FIRE, SoundItem.OWLS, SoundItem.ICE_FLAKES}) {
            mixer().addEffect(new SoundEffect(sound, 50));
        }
        screen.findViewById(R.id.btn_mixer).performClick();
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(6, ((ViewGroup) panel.findViewById(R.id.sound_boxes)).getChildCount());
        panel.findViewById(R.id.add_new_sound_box).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.sound_boxes_root);
        // The picker leaves out sounds already in the mix and the one matching the open scene:
        // BIRDS was added and OCEAN is the scene.
        assertNull(picker.findViewWithTag(SoundItem.BIRDS));
        assertNull(picker.findViewWithTag(SoundItem.OCEAN));
        picker.findViewWithTag(SoundItem.CRICKETS).performClick();
        idle();
        assertEquals(7, mixer().getCurrentSetup().getMix().getEffects().size());
        assertEquals(View.GONE, panel.findViewById(R.id.add_new_sound_box).getVisibility());
    }

    @Test
    public void sceneScreenWithoutASceneShowsTheCurrentMixOrCloses() {
        // This Intent carries only a sound raw id and no scene; while the mixer has no scene the
        // activity finishes during create, and once CAVE is set it opens showing that scene.
        Intent fromService = new Intent(app, SoundActivity.class).putExtra(SoundActivity.EXTRA_SOUND_RAW_ID, 1);
        assertTrue(Robolectric.buildActivity(SoundActivity.class, fromService).create().get().isFinishing());
        mixer().setScene(SoundScene.CAVE);
        SoundActivity screen = Robolectric.buildActivity(SoundActivity.class, fromService).setup().get();
        assertEquals("Cave", text(screen.findViewById(R.id.scene_title)));
    }

    /**
     * Clicks the scene's picture on home, checks that SoundActivity was the activity started and
     * builds it from that Intent, since Robolectric does not launch started activities by itself.
     */
    private SoundActivity openScene(SoundScene scene) {
        home.findViewById(scene.getPicId()).performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SoundActivity.class.getName(), open.getComponent().getClassName());
        SoundActivity screen = Robolectric.buildActivity(SoundActivity.class, open).setup().get();
        idle();
        return screen;
    }

    private void showCustomPage() {
        ((ViewPager2) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        idle();
    }

    private void addTile(SoundItem sound) {
        showCustomPage();
        tile(sound).findViewById(R.id.sound_clickable).performClick();
        idle();
    }

    /** The custom page's tile of this sound. */
    private View tile(SoundItem sound) {
        // findViewsWithText matches text that contains the title, ignoring case, so each hit is
        // compared exactly before its parent is taken as the tile.
        ArrayList<View> found = new ArrayList<>();
        home.findViewById(R.id.sounds_root).findViewsWithText(found, home.getString(sound.getTitleRes()), View.FIND_VIEWS_WITH_TEXT);
        for (View name : found) {
            if (text(name).equals(home.getString(sound.getTitleRes()))) {
                return (View) name.getParent();
            }
        }
        throw new AssertionError("no tile " + sound);
    }

    /** Scrolls as a drag would; the framework tells the scroll listeners when it draws. */
    private static void scrollTo(ScrollView scroll, int y) {
        scroll.scrollTo(0, y);
        // scrollTo alone does not reach the OnScrollChangedListeners here, so the hidden
        // dispatchOnScrollChanged is called by reflection.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private void choose(int position) {
        // Clicks a row of the latest dialog's list by position; throws ClassCastException if that
        // dialog is not an androidx AlertDialog.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
        idle();
    }

    private static void drag(SeekBar bar, int progress) {
        // Calls the registered listener with fromUser true instead of moving the bar, so this call
        // does not set the bar's own progress.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Read again from AppModules on every call.
     */
    private MixerModule mixer() {
        return AppModules.getInstance().getMixerModule();
    }
}
