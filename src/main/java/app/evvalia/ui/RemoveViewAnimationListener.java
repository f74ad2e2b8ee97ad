/*
 * When the fade-out ends, posts a RemoveViewTask that takes the stored view out of its group.
 * Posting delays the removal until after onAnimationEnd has returned.
 */
package app.evvalia.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import app.ads.AnimationAdapter;

class RemoveViewAnimationListener extends AnimationAdapter {
  final VolumeControls volumeControls;
  final ViewGroup group;
  final View view;

  RemoveViewAnimationListener(VolumeControls volumeControls, ViewGroup group, View view) {
    this.volumeControls = volumeControls;
    this.group = group;
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    new Handler().post(new RemoveViewTask(this));
  }
}
