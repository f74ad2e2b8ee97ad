/*
 * Holds the logic shared by the volume dialogs. It ties a seek bar and a pair of icons to the
 * system music stream and lets the hardware volume keys change that stream while the dialog has
 * focus. It also builds one removable box, with its own bar, per sound effect. Subclasses supply
 * the views and the item layout and decide what a volume change or a removal does; this class only
 * calls them back.
 */
package app.evvalia.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ads.FontHelper;
import app.ads.SimpleSeekBarListener;
import app.evvalia.SoundEffect;
import app.sounds.SoundItem;

import net.syvovel.sleepsounds.R;

public abstract class VolumeControls {
  private AudioManager audioManager;

  VolumeControls(AudioManager audioManager) {
    this.audioManager = audioManager;
  }

  protected abstract View getMutedIcon();

  protected abstract View getVolumeIcon();

  protected abstract SeekBar getVolumeBar();

  protected abstract void onSoundVolumeChanged(SoundEffect sf, int progress);

  protected abstract void onSoundRemoved(SoundEffect sf);

  protected abstract int getItemLayoutId();

  /**
   * Checked before a box is removed. True makes the removal immediate instead of faded.
   */
  protected abstract boolean isOneBoxLeft();


  void setupKeyListener(Dialog dialog) {
    dialog.setOnKeyListener((dialog1, keyCode, event) -> onKey(dialog1, keyCode, event));
  }

  private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Only key-down events of the two volume keys are consumed. Key-ups and all other keys return
    // false and go on to the default handling.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        // Moves the music stream one step with flags 0, then syncs the bar so it follows the key
        // press.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        syncVolumeFromSystem();
        return true;
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        syncVolumeFromSystem();
        return true;
      }
    }
    return false;
  }

  void setupSystemVolumeBar() {
    int systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    // The bar spans ten times the stream's range. Example: a maximum of 15 gives 0 to 150, and
    // dragging to 47 sets volume 4 by integer division.
    getVolumeBar().setMax(10 * systemMaxVolume);

    getVolumeBar().setOnSeekBarChangeListener(new SimpleSeekBarListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          int volume = progress / 10;
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
          updateVolumeIcons(volume);
        }
      }
    });

    // Runs after the listener is set. Its setProgress is not from the user, so it does not call
    // setStreamVolume.
    syncVolumeFromSystem();
  }

  private void updateVolumeIcons(int progress) {
    // Takes a stream volume, not bar progress. Zero shows only the muted icon.
    getVolumeIcon().setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
    getMutedIcon().setVisibility(progress <= 0 ? View.VISIBLE : View.GONE);
  }

  void addSoundBox(SoundEffect sf, LayoutInflater inflater, ViewGroup wrapper, int itemLayoutId) {
    SoundItem sound = sf.getSound();
    int progress = sf.getVolume();
    // Inflated against wrapper without being attached, then added at index 0, so the newest box is
    // on top.
    View root = inflater.inflate(itemLayoutId, wrapper, false);

    ImageView ivIcon = root.findViewById(R.id.sound_icon);
    ivIcon.setImageResource(sound.getIconGray());

    if (sound.hasOverlay()) {
      ImageView ivOverlayIcon = root.findViewById(R.id.sound_icon_overlay);
      ivOverlayIcon.setImageResource(sound.getIconOverlayDark());
    }

    TextView tvVolumePercents = root.findViewById(R.id.text_volume_percents);
    FontHelper.applyBoldFont(tvVolumePercents);
    tvVolumePercents.setText(String.valueOf(sf.getVolume()));
    // The percentage is shown only while the bar is being dragged.
    tvVolumePercents.setVisibility(View.GONE);

    SeekBar seekBar = root.findViewById(R.id.volume_bar);
    seekBar.setProgress(progress);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          onSoundVolumeChanged(sf, progress);
          tvVolumePercents.setText(String.valueOf(progress));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        tvVolumePercents.setVisibility(View.VISIBLE);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        tvVolumePercents.setVisibility(View.GONE);
      }
    });

    ImageButton btnClose = root.findViewById(R.id.btn_remove);
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The callback runs before the removal so that the subclass's state is current when
        // isOneBoxLeft is asked.
        onSoundRemoved(sf);
        removeBoxWithAnimation(wrapper, root);
      }
    });

    wrapper.addView(root, 0);
  }

  void addSoundBoxWithLayout(SoundEffect sf, LayoutInflater inflater, ViewGroup wrapper){
    addSoundBox(sf, inflater, wrapper, getItemLayoutId());
  }

  private void removeBoxWithAnimation(ViewGroup wrapper, View root) {
    if (isOneBoxLeft()) {
      wrapper.removeView(root);
    } else {
      Animation animation = AnimationUtils.loadAnimation(wrapper.getContext(), R.anim.fade_out);
      animation.setAnimationListener(new RemoveViewAnimationListener(this, wrapper, root));
      root.startAnimation(animation);
    }
  }

  private void syncVolumeFromSystem() {
    int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    getVolumeBar().setProgress(systemVolume * 10);
    updateVolumeIcons(systemVolume);
  }
}
