/*
 * Binds player_bar, whose root view is itself the PlayerView, so bind looks up no children and
 * fills both fields with that one object. inflate creates the tree unattached and adds it to
 * parent only on request.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.syvovel.relaxsounds.v2.custom.player.PlayerView;
import net.syvovel.sleepsounds.R;

/**
 * The layout root is the player view itself; it finds its own buttons and texts.
 */
public final class PlayerBarBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  @NonNull
  public final PlayerView playerView;

  private PlayerBarBinding(@NonNull PlayerView rootView, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_bar, parent, false);
    // Passing attachToParent as true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBarBinding bind(@NonNull View rootView) {
    // Guards callers that ignore the annotation; the cast below fails with ClassCastException when
    // the root is not a PlayerView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    PlayerView playerView = (PlayerView) rootView;
    return new PlayerBarBinding(playerView, playerView);
  }
}
