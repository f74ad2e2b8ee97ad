/*
 * Binds one sound row in a category list: a tinted background and icon, a name label, a lock
 * badge, and a volume SeekBar that replaces the name while the row is expanded. The expanded flag
 * copies the PlayingSound's playing state at construction and on each update(). Taps flip it
 * locally, tell the listener through onExpandedChanged, and fade between the name and the volume
 * bar. A tap on a collapsed row is refused with a toast when the user state is limited, sent to
 * the paywall when the sound is locked, and deferred through runWhenUnlocked while playback is
 * running. Volume drags reach the listener only when the user makes them.
 */
package app.evvalia.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ads.AnimationAdapter;
import app.ads.FontHelper;
import app.ads.MaxSoundsToast;
import app.ads.TintHelper;
import app.sounds.SoundCategory;
import app.sounds.SoundItem;
import app.evvalia.PlayingSound;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.sleepsounds.R;

import playback.PlaybackController;
import player.SoundPlayer;
import audio.AudioChannel;

public class SoundItemView {
    public interface SoundItemListener {
        void onExpandedChanged(SoundItem sound, boolean expanded);

        void onVolumeChanged(SoundItem sound, int volume);
    }

    private View background;
    private TextView nameText;
    private View lockIcon;

    private Context context;
    private SoundItem sound;
    private SoundItemListener listener;

    private SeekBar volumeBar;

    /**
     * Also serves as the play state the row shows; update() overwrites it from the PlayingSound.
     */
    private boolean expanded = false;

    public SoundItemView(ViewGroup row, SoundCategory grp, PlayingSound playingSound, SoundItemListener listener) {
        context = row.getContext();
        sound = playingSound.getSound();

        expanded = playingSound.isPlaying();

        this.listener = listener;

        bindView(row, grp, playingSound.getSound());
        bindVolume(row, grp, playingSound);

        updateVisibility();
    }

    private void showVolume() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        volumeBar.setVisibility(View.VISIBLE);
        volumeBar.startAnimation(animation);
        // The name goes INVISIBLE rather than GONE, so the layout keeps its space and the row does
        // not shift.
        nameText.setVisibility(View.INVISIBLE);
    }

    /**
     * The swap waits for the fade-out to end, because hiding the bar at once would cut the
     * animation short. Posting to a Handler runs the swap on the current thread's looper after the
     * animation callback has returned.
     */
    private void showName() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        volumeBar.startAnimation(animation);


        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        volumeBar.setVisibility(View.INVISIBLE);
                        nameText.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
    }

    private void bindView(ViewGroup item, SoundCategory grp, SoundItem sound) {
        background = item.findViewById(R.id.sound_background);
        TintHelper.setBackgroundTinted(background, R.drawable.sound_background, grp.getBgColorRes());
        TintHelper.setImageTinted(item.findViewById(R.id.icon), sound.getIconGray(), grp.getIconColorRes());

        if(sound.hasOverlay()) {
            ((ImageView) item.findViewById(R.id.icon_overlay)).setImageResource(sound.getIconOverlayDark());
        }

        nameText = item.findViewById(R.id.name);
        nameText.setText(sound.getTitleRes());
        FontHelper.applyLightFont(this.nameText);

        item.findViewById(R.id.sound_clickable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canToggle is true whenever the row is expanded, so the limit never blocks
                // collapsing, only expanding.
                if(canToggle()) {
                    // The lock is checked before the expanded state, so tapping a locked row opens
                    // the paywall even when it is expanded, instead of collapsing it.
                    if(isLocked()) {
                        new SoundPlayer().openPaywall(view.getContext(), AudioChannel.SOUNDS, false);
                    } else {
                        if(expanded) {
                            toggleExpanded();
                        } else {
                            PlaybackController playbackController = PlaybackController.INSTANCE;
                            // While playback is running, expanding is handed to runWhenUnlocked
                            // rather than done straight away.
                            if (playbackController.isPlaying()) {
                                playbackController.runWhenUnlocked(() -> {
                                    onToggleRequested();
                                    return null;
                                });
                            } else {
                                toggleExpanded();
                            }
                        }
                    }
                } else {
                    MaxSoundsToast.showMaxSoundsToast(context);
                }
            }
        });

        lockIcon = item.findViewById(R.id.lock);
        lockIcon.setVisibility(isLocked() ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindVolume(ViewGroup item, SoundCategory grp, PlayingSound playingSound) {
        volumeBar = item.findViewById(R.id.volume_bar);
        // fromUser is false for changes made in code, so setting progress here, or in update(),
        // never reports a volume change to the listener.
        volumeBar.setProgress(playingSound.getVolume());
        volumeBar.setProgressDrawable(context.getResources().getDrawable(grp.getProgressDrawableRes()));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser && listener != null) {
                    listener.onVolumeChanged(sound, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void onToggleRequested() {
        toggleExpanded();
    }

    /**
     * The listener gets the new state before the animation starts.
     */
    private void toggleExpanded() {
        expanded = !expanded;
        if(listener != null) {
            listener.onExpandedChanged(sound, expanded);
        }

        if(expanded) {
            showVolume();
        } else {
            showName();
        }
    }

    /**
     * Applies the state without animation. It is used at construction and on update(), while taps
     * go through the animated path.
     */
    private void updateVisibility() {
        volumeBar.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        nameText.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
        lockIcon.setVisibility(isLocked() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The lock badge is re-evaluated here as well, so a change in premium status shows after the
     * next update.
     */
    public void update(PlayingSound playingSound) {

        expanded = playingSound.isPlaying();

        volumeBar.setProgress(playingSound.getVolume());

        updateVisibility();
    }

    /**
     * For example, a limited user tapping a collapsed row gets false here and sees the max-sounds
     * toast.
     */
    private boolean canToggle() {
        return expanded || !AppModules.getInstance().getUserState().isLimited();
    }

    private boolean isLocked() {
        return sound.isFlagged() && !PlaybackController.INSTANCE.isPremium();
    }
}
