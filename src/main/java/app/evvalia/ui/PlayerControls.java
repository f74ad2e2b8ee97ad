/*
 * Drives the player's bottom panel. It swaps play and pause, the timer button and the
 * running-timer box, and the normal and muted volume buttons, shows the sound count, and slides
 * the whole panel in or out. Taps go to the PlayerListener, and play and pause also pass through
 * PlaybackController, which may hold play back behind its own step. The panelVisible field carries
 * the latest show or hide request into the slide animation's end callback.
 */
package app.evvalia.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads.AnimationAdapter;
import app.ads.FontHelper;
import app.ads.PauseFlow;
import app.ads.TimeFormat;
import playback.PlaybackController;

import kotlin.Unit;

import net.syvovel.sleepsounds.R;

public class PlayerControls {

    public interface PlayerListener {

        void onPlay();

        void onPause();

        void onTimerClick();

        void onVolumeClick();
    }

    private View rootView;
    private Animation currentAnimation;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton timerButton;
    private ImageButton volumeButton;
    private ImageButton volumeMutedButton;
    private TextView soundCountText;
    private View timerRunningBox;
    private TextView timerRunningText;
    private ImageView timerRunningIcon;

    private PlayerListener listener;
    /**
     * Latest target requested through animatePanel. It is read when a slide ends to decide whether
     * the panel goes GONE.
     */
    private boolean panelVisible;

    public PlayerControls(ViewGroup rootView, PlayerListener listener) {
        this.rootView = rootView;
        this.listener = listener;

        playButton = rootView.findViewById(R.id.btn_play);
        pauseButton = rootView.findViewById(R.id.btn_pause);
        timerButton = rootView.findViewById(R.id.btn_timer);
        volumeButton = rootView.findViewById(R.id.btn_volume);
        volumeMutedButton = rootView.findViewById(R.id.btn_volume_muted);
        soundCountText = rootView.findViewById(R.id.number_of_sounds);
        FontHelper.applyBoldFontIfEnabled(soundCountText);

        timerRunningBox = rootView.findViewById(R.id.timer_running_box);
        timerRunningIcon = rootView.findViewById(R.id.timer_running_icon);
        timerRunningText = rootView.findViewById(R.id.timer_running_text);
        FontHelper.applyBoldFontIfEnabled(timerRunningText);

        // Listeners go on first, then the panel starts in the stopped state, with play shown and
        // pause hidden.
        setupClickListeners();
        setPlaying(false);
    }

    /**
     * showTimerButton and showTimerRunning are opposites: after either call, exactly one of the
     * timer button and the running box is visible.
     */
    public void showTimerButton() {
        timerButton.setVisibility(View.VISIBLE);
        timerRunningBox.setVisibility(View.GONE);
    }
    public void setVolumeMuted(boolean muted) {
        volumeMutedButton.setVisibility(muted ? View.VISIBLE : View.GONE);
        volumeButton.setVisibility(muted ? View.GONE : View.VISIBLE);
    }


    /**
     * INVISIBLE rather than GONE keeps the hidden button's place in the layout.
     */
    public void setPlaying(boolean playing) {
        pauseButton.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        playButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * With showAnimation false, the visibility is set at once and panelVisible keeps its previous
     * value.
     */
    public void setPanelVisible(boolean visible, boolean showAnimation) {
        if (showAnimation) {
            animatePanel(visible);
        } else {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    public void showTimerRunning(int remainingSeconds) {
        timerButton.setVisibility(View.GONE);
        timerRunningBox.setVisibility(View.VISIBLE);
        timerRunningText.setText(TimeFormat.formatDuration(remainingSeconds));
    }


    public void setSoundCount(int count) {
        soundCountText.setText(String.valueOf(count));
    }


    private void setupClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackController playbackController = PlaybackController.INSTANCE;
                // While the controller is active, play is handed to runBeforePlay as a callback
                // instead of running now. The panel keeps showing play until that callback reaches
                // onPlayRequested.
                if (playbackController.isActive()) {
                    playbackController.runBeforePlay(() -> {
                        runPlay();
                        return null;
                    });
                } else {
                    onPlayRequested();
                }
            }

            private Unit runPlay() {
                onPlayRequested();
                return null;
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener call and the button swap run before the pause flow, so the panel
                // shows paused while that flow is still going.
                listener.onPause();
                setPlaying(false);

                // The view's context must be a FragmentActivity, or this cast throws
                // ClassCastException. Inside the callback given to the pause flow, runAfterPause
                // gets an empty callback, and only while the controller is active.
                PauseFlow.runPauseSoundFlow((FragmentActivity) v.getContext(), () -> {
                    if (PlaybackController.INSTANCE.isActive()) {
                        PlaybackController.INSTANCE.runAfterPause(() -> {
                            return null;
                        });
                    }

                    return null;
                });
            }
        });

        // One listener serves both timer views, so the tap works whether the plain button or the
        // countdown box is showing.
        View.OnClickListener timerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTimerClick();
            }
        };

        timerButton.setOnClickListener(timerClickListener);
        timerRunningBox.setOnClickListener(timerClickListener);

        View.OnClickListener volumeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVolumeClick();
            }
        };

        volumeButton.setOnClickListener(volumeClickListener);
        volumeMutedButton.setOnClickListener(volumeClickListener);
    }


    private void onPlayRequested() {
        listener.onPlay();
        setPlaying(true);
    }

    private void animatePanel(boolean visible) {
        // Compares against the view's real visibility, not panelVisible, so a request matching the
        // current state starts nothing. Example: a show request during a slide-down finds the view
        // still VISIBLE and starts no animation. It only sets panelVisible to true, which stops
        // the pending end callback from hiding the panel.
        boolean wasVisible = rootView.getVisibility() == View.VISIBLE;
        // Set before the check so that the end callback of any running slide reads the newest
        // request.
        panelVisible = visible;
        if (visible != wasVisible) {
            if (this.currentAnimation != null) {
                this.currentAnimation.cancel();
            }

            int res = visible ? R.anim.slide_up : R.anim.slide_down;
            this.currentAnimation = AnimationUtils.loadAnimation(rootView.getContext(), res);
            this.currentAnimation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!panelVisible) {
                        // GONE is posted to a Handler on the calling thread's Looper, so it runs
                        // after onAnimationEnd returns rather than inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rootView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });

            // Showing needs VISIBLE before the slide-up starts. Hiding leaves the view visible
            // while it slides down.
            if (panelVisible) {
                rootView.setVisibility(View.VISIBLE);
            }
            rootView.startAnimation(this.currentAnimation);
        }
    }
}
