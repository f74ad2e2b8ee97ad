/*
 * Builds a grid of sound boxes for every sound category except ASMR and lullabies, three boxes per
 * row, and keeps them and a bottom controls bar in step with the shared custom mix. Opening or
 * closing a box adds or removes its sound from the CustomMixManager, and moving its slider sets
 * that sound's volume; the bar's play, pause, timer and volume buttons go to the same manager, the
 * sleep timer and a volumes popup. While resumed, the fragment listens to the mix player, the
 * sleep timer and system settings, refreshing the bar and boxes from the manager's state. onPause
 * removes those listeners and saves the mix. The views and the item-to-box map come from
 * onCreateView and must exist before onResume runs.
 */
package app.sounds;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ads.Analytics;
import app.ads.FontHelper;
import app.evvalia.PlayingSound;
import app.evvalia.ui.PlayerControls;
import app.evvalia.ui.SoundItemView;
import app.evvalia.ui.SystemVolumeSection;
import app.evvalia.ui.TimerDurationDialog;
import app.subscriptions.Event;
import app.subscriptions.SubscriptionEngine;

import dialogs.PopupDialog;

import playback.PlaybackController;

import java.util.HashMap;
import java.util.Map;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.CustomMixManager;
import net.syvovel.relaxsounds.modules.MixPlayer;
import net.syvovel.relaxsounds.modules.SleepTimer;
import net.syvovel.sleepsounds.R;

public class CustomSoundsFragment extends Fragment implements SleepTimer.SleepTimerListener {
    /**
     * Static, so the flag outlives fragment instances; requestTimerDialog sets it and the next
     * onResume of any instance shows the dialog and clears it.
     */
    private static boolean timerDialogRequested; // shows the timer dialog on the next resume

    public static void requestTimerDialog() {
        timerDialogRequested = true;
    }

    private ViewGroup _rootView;
    private PlayerControls controls;
    private VolumeObserver volumeObserver;
    private AudioManager audioManager;
    /**
     * Links each sound item to the box built for it, so updateSoundViews can push the manager's
     * state to the right view; buildSections replaces it with a fresh map.
     */
    private Map<SoundItem, SoundItemView> soundViews = new HashMap<>();


    /**
     * Fires when the mix player's sounds change and refreshes both the bar and the boxes; it is
     * registered only between onResume and onPause.
     */
    private MixPlayer.ChangeListener volumeListener = new MixPlayer.ChangeListener() {
        @Override
        public void onSoundsChanged() {
            updateControls();
            updateSoundViews();
        }
    };

    /**
     * Installed as the mix player's playback listener in onResume and cleared in onPause; a start
     * also records the "play_custom_mix" event with the subscription engine.
     */
    private MixPlayer.MixPlayerListener mixPlayerListener = new MixPlayer.MixPlayerListener() {
        @Override
        public void onPlaybackStarted() {
            updateControls();
            SubscriptionEngine.getInstance().recordEvent(Event.create("play_custom_mix"));
        }

        @Override
        public void onPlaybackPaused() {
            updateControls();
        }
    };

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = (ViewGroup) inflater.inflate(R.layout.fragment_custom, container, false);
        ViewGroup root = getRootView();
        // Kept for isMuted and the volumes dialog, both of which work on the music stream.
        audioManager = (AudioManager) root.getContext().getSystemService(Context.AUDIO_SERVICE);
        // build sections
        ViewGroup soundsRootView = root.findViewById(R.id.sounds_root);
        buildSections(soundsRootView);
        // controls
        ViewGroup controlsView = root.findViewById(R.id.controls_bar);
        setupControls(controlsView);
        return root;
    }

    private void buildSections(ViewGroup root) {
        soundViews = new HashMap<>();
        Context context = root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // A new row is inflated at item indexes 0, 3, 6 and so on, so each row holds up to three
        // boxes; with five items the rows hold 3 and 2, and the second row then gets one filler
        // box.
        for (SoundCategory category : SoundCategory.values()) {
            if (category == SoundCategory.ASMR || category == SoundCategory.LULLABIES) {
                continue;
            }
            addGroupHeader(inflater, context, root, category);
            // Stays null for a category with no items; addFillerBoxes then adds nothing, because 0
            // % 3 is 0.
            ViewGroup rowContainer = null;
            for(int i = 0; i < category.getItems().length; ++i) {
                SoundItem item = category.getItems()[i];
                if (i % 3 == 0) {
                    rowContainer = (ViewGroup) inflater.inflate(R.layout.custom_sounds_row, root, false);
                    root.addView(rowContainer);
                }
                addSoundBox(inflater, rowContainer, category, item);
            }
            addFillerBoxes(inflater, rowContainer, category);
        }
    }

    private void addSoundBox(LayoutInflater inflater, ViewGroup container, SoundCategory category, SoundItem item) {
        ViewGroup soundBoxRoot = (ViewGroup) inflater.inflate(R.layout.custom_sound_box, container, false);
        container.addView(soundBoxRoot);
        // Each box starts from a PlayingSound of its item with false and volume 50;
        // updateSoundViews later replaces that with the state the manager reports for the item.
        SoundItemView soundBox = new SoundItemView(soundBoxRoot, category, new PlayingSound(item, false, 50), new SoundItemView.SoundItemListener() {
            @Override
            public void onExpandedChanged(SoundItem item, boolean isOpen) {
                // Expanding a box selects its sound in the mix and collapsing removes it, which
                // changes the selected count that shows or hides the controls panel.
                if (isOpen) {
                    getCustomMixManager().addSound(item);
                } else {
                    getCustomMixManager().removeSound(item);
                }
            }

            @Override
            public void onVolumeChanged(SoundItem item, int volume) {
                getCustomMixManager().setSoundVolume(item, volume);
            }
        });
        // If the same item appeared in two categories, the later box would replace the earlier one
        // here, and only the later box would receive updates.
        soundViews.put(item, soundBox);
    }

    private void addFillerBoxes(LayoutInflater inflater, ViewGroup rowContainer, SoundCategory category) {
        int count = category.getItems().length;
        // Pads the last row to three cells: with 7 items, 7 % 3 is 1, so 2 fillers are added,
        // while 6 items need none; inflate with attach true adds each filler straight to the row.
        int lastCount = count % 3;
        int toAdd = 0;
        if (lastCount > 0) {
            toAdd = 3 - lastCount;
        }
        for(int i = 0; i < toAdd; ++i){
            inflater.inflate(R.layout.empty_sound_box, rowContainer, true);
        }
    }

    private void addGroupHeader(LayoutInflater inflater, Context context, ViewGroup root, SoundCategory category) {
        ViewGroup groupHeader = (ViewGroup) inflater.inflate(R.layout.sounds_group_delimiter, root, false);
        root.addView(groupHeader);
        TextView groupTitle = groupHeader.findViewById(R.id.group_title);
        groupTitle.setText(category.getTitleRes());
        FontHelper.applyBoldFontIfEnabled(groupTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each listener and observer registered here is removed in onPause, so no callback reaches
        // the fragment while it is paused.
        getTimerController().addListener(this);
        getMixPlayer().setPlaybackListener(mixPlayerListener);
        getMixPlayer().addListener(volumeListener);
        // A new observer on each resume, with a Handler on the calling thread's looper, so
        // onChange runs on the UI thread; it watches all of Settings.System and its descendants.
        volumeObserver = new VolumeObserver(new Handler());
        getAppContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        updateControls();
        updateSoundViews();
        // Runs after the listeners are in place and the controls are refreshed; the flag is
        // cleared so the dialog appears once per request.
        if (timerDialogRequested) {
            showTimerDialog();
            timerDialogRequested = false;
        }
    }

    @Override
    public void onTimerTick(int secondsLeft) {
        // Each tick only updates the countdown; a full refresh happens when the timer finishes.
        controls.showTimerRunning(secondsLeft);
    }

    @Override
    public void onTimerChanged() {
        controls.showTimerButton();
    }

    @Override
    public void onTimerFinished() {
        updateControls();
    }

    @Override
    public void onPause() {
        getTimerController().removeListener(this);
        getMixPlayer().setPlaybackListener(null);
        getMixPlayer().removeListener(volumeListener);
        getAppContext().getContentResolver().unregisterContentObserver(volumeObserver);
        // The mix is saved on every pause, so selections and volumes made on this screen are
        // persisted.
        getCustomMixManager().saveMix();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupControls(ViewGroup controlsBarRoot) {
        controls = new PlayerControls(controlsBarRoot, new PlayerControls.PlayerListener() {
            @Override
            public void onVolumeClick() {
                showVolumesDialog();
                Analytics.logEvent("custom_sounds_volumes_dialog_clicked");
            }

            @Override
            public void onPlay() {
                getCustomMixManager().play();
                Analytics.logEvent("custom_sounds_play_clicked");
            }

            @Override
            public void onTimerClick() {
                showTimerDialog();
                Analytics.logEvent("custom_sounds_timer_clicked");
            }

            @Override
            public void onPause() {
                getCustomMixManager().pause();
                Analytics.logEvent("custom_sounds_pause_clicked");
            }
        });
    }

    private boolean isMuted() {
        // Only a music-stream volume of exactly zero counts as muted.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    private void updateSoundViews() {
        // Walks only the sounds the manager reports; boxes for sounds missing from that map keep
        // their last state, and reported sounds with no box, such as those in skipped categories,
        // fall through the null check.
        for (Map.Entry<SoundItem, PlayingSound> entry : getCustomMixManager().getPlayingSounds().entrySet()) {
            SoundItem sound = entry.getKey();
            SoundItemView soundView = soundViews.get(sound);
            if (soundView != null) {
                soundView.update(entry.getValue());
            }
        }
    }

    private void updateControls() {
        refreshControls(true);
    }

    private void showTimerDialog() {
        TimerDurationDialog.showDefault(getRootView().getContext(), new TimerDurationDialog.TimerDurationListener() {
            @Override
            public void onCancel() {
                getTimerController().cancel();
                updateControls();
            }

            @Override
            public void onDurationSelected(int minutes) {
                // When PlaybackController asks to intercept, the timer start is handed to it as a
                // callback returning null for Kotlin's Unit; otherwise the timer starts at once.
                if (PlaybackController.INSTANCE.shouldIntercept()) {
                    PlaybackController.INSTANCE.interceptTimerStart(() -> { setTimerMinutes(minutes); return null; });
                } else {
                    setTimerMinutes(minutes);
                }
            }
        });
    }

    private void setTimerMinutes(int minutes) {
        // The timer takes seconds, so 30 minutes becomes 1800.
        getTimerController().start(minutes * 60);
        updateControls();
    }

    private void refreshControls(final boolean animate) {
        controls.setPlaying(getCustomMixManager().isPlaying());
        int selectedCount = getCustomMixManager().getSelectedCount();
        // The panel shows only while at least one sound is selected; updateControls animates the
        // change, but the settings observer does not.
        controls.setPanelVisible(selectedCount > 0, animate);
        controls.setSoundCount(selectedCount);
        controls.setVolumeMuted(isMuted());
        updateTimerButton();
    }

    private void updateTimerButton() {
        SleepTimer sleepTimer = getTimerController();
        if (sleepTimer.isRunning()) {
            controls.showTimerRunning(sleepTimer.getRemainingSeconds());
        } else {
            controls.showTimerButton();
        }
    }

    private void showVolumesDialog() {
        // getActivity is null once the fragment is detached, and no dialog is shown then.
        if (getActivity() != null) {
            PopupDialog dialog = new PopupDialog.Builder(getActivity()).customView(R.layout.custom_volumes_dialog, true).show();
            // The section is created over the open dialog and its reference is not kept.
            new SystemVolumeSection(dialog, audioManager);
        }
    }

    public class VolumeObserver extends ContentObserver {
        VolumeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under Settings.System refreshes the bar without animation, not only
            // volume changes.
            refreshControls(false);
        }
    }

    private Context getAppContext() {
        // Observer registration in onResume and unregistration in onPause both use this
        // application context's content resolver.
        return getRootView().getContext().getApplicationContext();
    }

    private CustomMixManager getCustomMixManager() {
        // The managers are looked up from the AppModules singleton on every call rather than
        // cached in fields.
        return AppModules.getInstance().getCustomMixManager();
    }

    private MixPlayer getMixPlayer() {
        return AppModules.getInstance().getMixPlayer();
    }

    private SleepTimer getTimerController() {
        return AppModules.getInstance().getSleepTimer();
    }




    protected ViewGroup getRootView() {
        return _rootView;
    }
}
