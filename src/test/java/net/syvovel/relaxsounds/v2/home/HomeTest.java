/*
 * Opens MainActivity on the home tab and drains the paywall start. It then taps the home list, the
 * scene screen's buttons and their dialogs, and checks MixerModule's current setup, MixPlayer's
 * sound list and the sleep timer. Recorded service starts are never delivered, so volumes and play
 * state are read from MixPlayer's SoundVolume list. The created MediaPlayers are recorded only to
 * find the gong. Here idle only runs the main looper, and idleFor only advances the clock and runs
 * the tasks that fall due.
 */
package net.syvovel.relaxsounds.v2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.Prefs;
import app.ads.TimeFormat;
import app.evvalia.SoundEffect;
import app.evvalia.SoundVolume;
import app.sounds.SoundClip;
import app.sounds.SoundItem;
import app.sounds.SoundScene;
import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.MixPlayer;
import net.syvovel.relaxsounds.modules.MixerModule;
import net.syvovel.relaxsounds.modules.SleepTimer;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.sleepsounds.R;
import subscription.SubscriptionActivity;

/**
 * The v2 home tab and scene screen from MainActivity: the real views are tapped, the app's modules
 * answer (the sound service is not bound here, so the mix player keeps the state).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Filled by the create listener in setup; gong() scans it for the gong bell player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    @BeforeClass
    public static void useRealTimer() {
        // Set for this class only and cleared afterwards, so the sleep timer counts on
        // Robolectric's clock.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
    }

    @AfterClass
    public static void restoreTimer() {
        System.clearProperty("robolectric.useRealCountDownTimer");
    }

    @Before
    public void startOnHome() {
        // Every data source reports 4000 ms of duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The paywall that the app shows at open.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void homeListShowsEverySectionAndScene() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // A header row is itself a TextView, a scene row is read through textName, and any
            // other row is recorded as "-".
            TextView text = item instanceof TextView ? (TextView) item : item.findViewById(R.id.textName);
            shown.add(text == null ? "-" : text.getText().toString());
        }
        List<String> expected = new ArrayList<>();
        for (HomeFragment.HomeItem item : HomeItems.INSTANCE.getItems()) {
            // Headers and scenes give their title resource, and any other item is expected as "-",
            // the same as a row without text.
            int title = item instanceof HomeFragment.HeaderItem ? ((HomeFragment.HeaderItem) item).getTitleRes()
                : item instanceof HomeFragment.SceneItem ? ((HomeFragment.SceneItem) item).getTitleRes() : 0;
            expected.add(title == 0 ? "-" : activity.getString(title));
        }
        // The list is compared child by child, so all 33 items must be laid out as children at
        // once.
        assertEquals(33, expected.size());
        assertEquals(expected, shown);
    }

    @Test
    public void tappingASceneOpensItsScreenAndPlaysIt() {
        // Position 2 is expected to open the Rain on window scene.
        openScene(2);
        assertEquals(R.id.navigation_details, activity.getNavController().getCurrentDestination().getId());
        assertEquals("Rain on window", this.<TextView>view(R.id.textTitle).getText().toString());
        assertEquals(SoundScene.RAIN_ON_WINDOW, mixer().getCurrentSetup().getScene());
        assertTrue(mixPlayer().isPlaying());
        assertTrue(mixPlayer().getSounds().contains(new SoundVolume(SoundClip.EFFECT_RAIN_ON_WINDOW_CAR)));

        view(R.id.buttonClose).performClick();
        idle();
        assertEquals(R.id.navigation_home, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void pauseAndPlay() {
        openScene(1);
        // No idle runs between the taps, so play and pause must change MixPlayer's state at once.
        view(R.id.buttonPlayPause).performClick();
        assertFalse(mixPlayer().isPlaying());
        view(R.id.buttonPlayPause).performClick();
        assertTrue(mixPlayer().isPlaying());
    }

    @Test
    public void volumeBarChangesTheSceneVolume() {
        openScene(1);
        SeekBar bar = view(R.id.seekbarVolume);
        // The seek bar's listener is called directly with fromUser true, as a drag would do. The
        // value 30 must reach both the setup's main sound and MAIN_RAIN in the player list.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        assertEquals(30, mixer().getCurrentSetup().getMix().getMainSound().getVolume());
        assertEquals(30, volumeOf(SoundClip.MAIN_RAIN));
    }

    @Test
    public void pickerAddsASoundAndTheVolumesRemoveIt() {
        openScene(1);
        view(R.id.buttonAdd).performClick();
        idle();
        // Picker tiles are tagged with their SoundItem. Clicking BIRDS makes it the first effect
        // of the mix, at volume 50.
        ShadowDialog.getLatestDialog().findViewById(R.id.sound_boxes_root).findViewWithTag(SoundItem.BIRDS).performClick();
        idle();
        assertEquals(SoundItem.BIRDS, mixer().getCurrentSetup().getMix().getEffects().get(0).getSound());
        assertEquals(50, volumeOf(SoundClip.EFFECT_BIRDS));

        view(R.id.buttonAdd2).performClick();
        idle();
        Dialog volumes = ShadowDialog.getLatestDialog();
        volumes.findViewById(R.id.btn_remove).performClick();
        // The removal reaches the mix and the player list at once, but the scene screen's row of
        // sounds is checked only after the dialog is dismissed and the looper idles.
        assertTrue(mixer().getCurrentSetup().getMix().getEffects().isEmpty());
        assertFalse(mixPlayer().getSounds().contains(new SoundVolume(SoundClip.EFFECT_BIRDS)));
        volumes.dismiss();
        idle();
        assertEquals(0, this.<ViewGroup>view(R.id.containerSounds).getChildCount());
    }

    @Test
    public void choosingATimerDurationStartsTheSleepTimerAndShowsIt() {
        openScene(1);
        view(R.id.buttonTimer).performClick();
        idle();
        // Item 2 of the timer list starts a timer of at least 299 seconds. After 60 simulated
        // seconds at most 240 seconds may remain, and the on-screen text must follow
        // getRemainingSeconds each time.
        chooseItem(2);
        SleepTimer timer = AppModules.getInstance().getSleepTimer();
        assertTrue(timer.isRunning());
        assertTrue(timer.getRemainingSeconds() >= 299);
        assertEquals(TimeFormat.formatDuration(timer.getRemainingSeconds()), this.<TextView>view(R.id.textTimer).getText().toString());
        idleFor(60);
        assertTrue(timer.getRemainingSeconds() <= 240);
        assertEquals(TimeFormat.formatDuration(timer.getRemainingSeconds()), this.<TextView>view(R.id.textTimer).getText().toString());
    }

    @Test
    public void gongChoiceIsStoredAndRingsBeforeTheTimerEnds() {
        openScene(1);
        view(R.id.buttonGong).performClick();
        idle();
        chooseItem(1);
        // Item 1 stores 15 seconds. A 20-second timer then rings the gong at 20 - 15 = 5 seconds,
        // so there is no gong after 4 seconds and it plays after 5.
        assertEquals(15, (int) Prefs.get(Prefs.gongTimeBeforeTimerElapsed));

        AppModules.getInstance().getSleepTimer().start(20);
        idleFor(4);
        assertNull(gong());
        idleFor(1);
        assertTrue(gong().isPlaying());
    }

    @Test
    public void lockedSoundOpensThePaywall() {
        openScene(1);
        view(R.id.buttonAdd).performClick();
        idle();
        // This sound is expected to be locked: the tap starts SubscriptionActivity and adds no
        // effect.
        ShadowDialog.getLatestDialog().findViewById(R.id.sound_boxes_root).findViewWithTag(SoundItem.ASMR_HAIR_CLIPPERS).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(mixer().getCurrentSetup().getMix().getEffects().isEmpty());
    }

    @Test
    public void volumesHideTheAddButtonWhenFullAndThePickerLeavesOutAddedSounds() {
        openScene(1);
        // Six effects are added through MixerModule directly, so the volumes dialog still offers
        // the add box. Adding CRICKETS makes seven effects, and the box is hidden.
        SoundItem[] effects = {SoundItem.THUNDERS, SoundItem.BIRDS, SoundItem.TROPICAL_BIRDS, SoundItem.FIRE,
            SoundItem.OWLS, SoundItem.ICE_FLAKES};
        for (SoundItem sound : effects) {
            mixer().addEffect(new SoundEffect(sound, 50));
        }
        view(R.id.buttonAdd2).performClick();
        idle();
        Dialog volumes = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, volumes.findViewById(R.id.add_new_sound_box).getVisibility());

        volumes.findViewById(R.id.add_new_sound_box).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.sound_boxes_root);
        // The picker leaves out sounds already in the mix, so BIRDS has no tagged view.
        assertNull(picker.findViewWithTag(SoundItem.BIRDS));
        picker.findViewWithTag(SoundItem.CRICKETS).performClick();
        idle();
        assertEquals(7, mixer().getCurrentSetup().getMix().getEffects().size());
        assertEquals(View.GONE, volumes.findViewById(R.id.add_new_sound_box).getVisibility());
    }

    /** Taps the home list's item at this position (0 is the first header). */
    private void openScene(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // getChildAt counts laid-out children, so the position matches the adapter position only
        // while the list is at the top.
        list.getChildAt(position).performClick();
        idle();
    }

    private void chooseItem(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        idle();
    }

    private MediaPlayer gong() {
        for (MediaPlayer player : players) {
            // Returns the first player created from the gong resource, or null before any exists.
            if (shadowOf(player).getSourceResId() == R.raw.gong_bell) {
                return player;
            }
        }
        return null;
    }

    private int volumeOf(SoundClip clip) {
        for (SoundVolume sound : mixPlayer().getSounds()) {
            if (sound.getSound() == clip) {
                return sound.getVolume();
            }
        }
        // -1 means the clip is not in the player's list.
        return -1;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private MixerModule mixer() {
        return AppModules.getInstance().getMixerModule();
    }

    private MixPlayer mixPlayer() {
        return AppModules.getInstance().getMixPlayer();
    }

    private void idleFor(int seconds) {
        // Unlike the shared base class, no idle follows and no service starts are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
