/*
 * Shows the legacy scene screen on top of the app modules: MixerModule holds the current scene
 * mix, MixPlayer plays it and SleepTimer counts down. onCreate may load and play a scene first,
 * then builds the views from the current setup, or closes at once when there is none. The screen
 * listens to the timer and the player only between onResume and onPause. On resume it reads their
 * state afresh, and their callbacks redraw the play button and the timer text. The mixer panel and
 * the timer dialog change the modules directly, and the effect buttons are rebuilt whenever the
 * panel is dismissed.
 */
package net.syvovel.relaxsounds;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.FontHelper;
import app.ads.TimeFormat;
import app.evvalia.SoundEffect;
import app.evvalia.SoundSetup;
import app.evvalia.ui.EffectButton;
import app.evvalia.ui.GongTimerButton;
import app.evvalia.ui.SoundMixerPanel;
import app.evvalia.ui.TimerDurationDialog;
import app.sounds.SoundScene;
import dialogs.PopupDialog;
import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.MixPlayer;
import net.syvovel.relaxsounds.modules.MixerModule;
import net.syvovel.relaxsounds.modules.SleepTimer;
import net.syvovel.sleepsounds.R;
import playback.PlaybackController;

/**
 * The legacy scene screen, opened with "scene_id" (the scene's ordinal) by the legacy home and
 * with "sound_raw_id" by the old sound service's notification. A scene id makes that scene the
 * current mix and plays it; without one the screen shows the current mix. The mix's effects, the
 * mixer panel (volumes, adding an effect from the picker), the gong and the sleep timer.
 */
public class SoundActivity extends BaseActivity implements SleepTimer.SleepTimerListener, MixPlayer.MixPlayerListener {
    /**
     * Holds an index into SoundScene.values(); it must be a valid ordinal, and -1 (no extra) means
     * the current mix is shown.
     */
    public static final String EXTRA_SCENE_ID = "scene_id";
    public static final String EXTRA_SOUND_RAW_ID = "sound_raw_id";

    private ViewGroup effectButtons;
    private ImageButton playPauseButton;
    private TextView timerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sceneId = getIntent().getIntExtra(EXTRA_SCENE_ID, -1);
        // A screen restored in a new process finds no current mix: the scene is loaded again.
        if (sceneId >= 0 && (savedInstanceState == null || getMixer().getCurrentSetup() == null)) {
            getMixer().setScene(SoundScene.values()[sceneId]);
            getMixPlayer().play();
        }
        SoundSetup setup = getMixer().getCurrentSetup();
        // Reached with no scene id and no loaded mix: nothing can be shown, so the screen closes
        // before inflating any layout.
        if (setup == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sound);
        ((ImageView) findViewById(R.id.scene_background)).setImageResource(setup.getScene().getBackgroundRes());
        TextView title = findViewById(R.id.scene_title);
        title.setText(setup.getScene().getTitleRes());
        FontHelper.applyBoldFontIfEnabled(title);
        effectButtons = findViewById(R.id.effect_buttons);
        playPauseButton = findViewById(R.id.btn_play_pause);
        timerText = findViewById(R.id.text_timer);
        FontHelper.applyBoldFontIfEnabled(timerText);

        // The toggle reads the player's state at the moment of the tap. showPlaying redraws the
        // button at once instead of waiting for the playback listener.
        playPauseButton.setOnClickListener(v -> {
            if (getMixPlayer().isPlaying()) {
                getMixPlayer().pause();
            } else {
                getMixPlayer().play();
            }
            showPlaying();
        });
        // true opens the panel with the sound picker, for adding an effect; false opens it for
        // volumes only.
        findViewById(R.id.btn_add_effect).setOnClickListener(v -> showMixer(true));
        findViewById(R.id.btn_mixer).setOnClickListener(v -> showMixer(false));
        findViewById(R.id.btn_timer).setOnClickListener(v -> showTimerDialog());
        new GongTimerButton(this, findViewById(R.id.btn_gong), null);
        showEffects();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so a paused screen gets no callbacks. The timer
        // and the playing state are read right after, because they may have changed while the
        // screen was away.
        getTimer().addListener(this);
        getMixPlayer().setPlaybackListener(this);
        showPlaying();
        showTimer(getTimer().getRemainingSeconds());
    }

    @Override
    protected void onPause() {
        getTimer().removeListener(this);
        getMixPlayer().setPlaybackListener(null);
        super.onPause();
    }

    /** One button per effect of the mix; each opens the mixer panel. */
    private void showEffects() {
        // Cleared first because this runs again on every panel dismissal; without it the buttons
        // would pile up.
        effectButtons.removeAllViews();
        for (SoundEffect effect : getMixer().getCurrentSetup().getMix().getEffects()) {
            EffectButton button = new EffectButton(this, effect);
            button.setOnClickListener(v -> showMixer(false));
            effectButtons.addView(button.getView());
        }
    }

    private void showMixer(boolean showSoundPicker) {
        PopupDialog dialog = new PopupDialog.Builder(this).customView(R.layout.scene_volumes_dialog, true).show();
        // The panel may add or remove effects, so the buttons are rebuilt from the mix once it
        // closes.
        dialog.setOnDismissListener(d -> showEffects());
        // The scene's main sound takes one of the player's places.
        new SoundMixerPanel(dialog, (AudioManager) getSystemService(Context.AUDIO_SERVICE),
                getMixPlayer().getMaxSounds() - 1, showSoundPicker);
    }

    private void showTimerDialog() {
        TimerDurationDialog.showDefault(this, new TimerDurationDialog.TimerDurationListener() {
            @Override
            public void onDurationSelected(int minutes) {
                // When PlaybackController intercepts, the timer start is handed to it as a
                // callback instead of being run here. For example, 15 minutes gives a 900-second
                // countdown on either path.
                if (PlaybackController.INSTANCE.shouldIntercept()) {
                    PlaybackController.INSTANCE.interceptTimerStart(() -> { getTimer().start(minutes * 60); return null; });
                } else {
                    getTimer().start(minutes * 60);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the dialog also cancels a timer that is already running.
                getTimer().cancel();
            }
        });
    }

    private void showPlaying() {
        playPauseButton.setImageResource(getMixPlayer().isPlaying() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
    }

    private void showTimer(int remainingSeconds) {
        // A timer that is not running shows empty text, whatever remainingSeconds is.
        timerText.setText(getTimer().isRunning() ? TimeFormat.formatDuration(remainingSeconds) : "");
    }

    @Override
    public void onTimerChanged() {
        showTimer(getTimer().getRemainingSeconds());
    }

    @Override
    public void onTimerTick(int remainingSeconds) {
        showTimer(remainingSeconds);
    }

    @Override
    public void onTimerFinished() {
        // The timer is no longer running, so the text is blanked; the button is redrawn as well in
        // case the timer's end changed playback.
        showTimer(0);
        showPlaying();
    }

    @Override
    public void onPlaybackStarted() {
        showPlaying();
    }

    @Override
    public void onPlaybackPaused() {
        showPlaying();
    }

    /**
     * The modules are fetched from AppModules on every call and never cached, so AppModules.init
     * must have run before this screen is used.
     */
    private MixerModule getMixer() {
        return AppModules.getInstance().getMixerModule();
    }

    private MixPlayer getMixPlayer() {
        return AppModules.getInstance().getMixPlayer();
    }

    private SleepTimer getTimer() {
        return AppModules.getInstance().getSleepTimer();
    }
}
