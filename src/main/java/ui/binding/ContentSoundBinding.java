/*
 * Binds the sound screen layout, R.layout.fragment_content_sound, to typed fields for its buttons,
 * volume SeekBar, image, card and text views. inflate creates the tree and hands it to bind, which
 * looks up twelve child ids in order and takes the root ConstraintLayout itself as container. Only
 * when all twelve resolve is the binding built; the first missing id stops the search and is
 * reported by name in a NullPointerException.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

public final class ContentSoundBinding implements ViewBinding {
  /**
   * Same object as container; getRoot hands it out typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageButton buttonAdd;

  @NonNull
  public final ImageButton buttonAdd2;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * Typed Button, unlike the ImageButton fields around it, so the view with this id must be a
   * Button or subclass or the lookup's cast throws ClassCastException.
   */
  @NonNull
  public final Button buttonGong;

  @NonNull
  public final ImageButton buttonPlayPause;

  @NonNull
  public final ImageButton buttonTimer;

  @NonNull
  public final CardView cardContainer;

  /**
   * Filled with the root view rather than a looked-up child, so it is always identical to
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout containerSounds;

  @NonNull
  public final ImageView imageSound;

  @NonNull
  public final SeekBar seekbarVolume;

  @NonNull
  public final TextView textTimer;

  @NonNull
  public final TextView textTitle;

  /**
   * Called only from bind with every lookup already checked for null, and with rootView and
   * container being the same view.
   */
  private ContentSoundBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonAdd,
      @NonNull ImageButton buttonAdd2, @NonNull ImageButton buttonClose,
      @NonNull Button buttonGong, @NonNull ImageButton buttonPlayPause,
      @NonNull ImageButton buttonTimer, @NonNull CardView cardContainer,
      @NonNull ConstraintLayout container, @NonNull LinearLayout containerSounds,
      @NonNull ImageView imageSound, @NonNull SeekBar seekbarVolume, @NonNull TextView textTimer,
      @NonNull TextView textTitle) {
    this.root = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonAdd2 = buttonAdd2;
    this.buttonClose = buttonClose;
    this.buttonGong = buttonGong;
    this.buttonPlayPause = buttonPlayPause;
    this.buttonTimer = buttonTimer;
    this.cardContainer = cardContainer;
    this.container = container;
    this.containerSounds = containerSounds;
    this.imageSound = imageSound;
    this.seekbarVolume = seekbarVolume;
    this.textTimer = textTimer;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * parent only supplies layout params during inflation, since attach is always false here; the
   * manual addView below needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ContentSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_content_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because it is cast twice below; any missing child id is
   * reported before that cast is reached.
   */
  @NonNull
  public static ContentSoundBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be named in the error.
    int id;
    // Each null result breaks out of this block with id naming the failed view; only the return at
    // the bottom leaves it on success.
    missingId: {
      id = R.id.buttonAdd;
      // findChildViewById looks among rootView's children and returns null for an absent id, while
      // a present view of another class fails the implicit cast to ImageButton.
      ImageButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.buttonAdd2;
      ImageButton buttonAdd2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd2 == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonGong;
      Button buttonGong = ViewBindings.findChildViewById(rootView, id);
      if (buttonGong == null) {
        break missingId;
      }

      id = R.id.buttonPlayPause;
      ImageButton buttonPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.buttonTimer;
      ImageButton buttonTimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonTimer == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      // No lookup for container: the root is reused, so cardContainer and containerSounds are the
      // only container views found by id.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.containerSounds;
      LinearLayout containerSounds = ViewBindings.findChildViewById(rootView, id);
      if (containerSounds == null) {
        break missingId;
      }

      id = R.id.imageSound;
      ImageView imageSound = ViewBindings.findChildViewById(rootView, id);
      if (imageSound == null) {
        break missingId;
      }

      id = R.id.seekbarVolume;
      SeekBar seekbarVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekbarVolume == null) {
        break missingId;
      }

      id = R.id.textTimer;
      TextView textTimer = ViewBindings.findChildViewById(rootView, id);
      if (textTimer == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The second cast of rootView gives root the same object already stored in container.
      return new ContentSoundBinding((ConstraintLayout) rootView, buttonAdd, buttonAdd2,
          buttonClose, buttonGong, buttonPlayPause, buttonTimer, cardContainer, container,
          containerSounds, imageSound, seekbarVolume, textTimer, textTitle);
    }
    // Turns the id into its full resource name for the message, for example
    // "net.syvovel.sleepsounds:id/textTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id set to the first view in lookup order that was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
