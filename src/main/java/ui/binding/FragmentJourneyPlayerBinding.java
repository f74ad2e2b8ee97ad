/*
 * Holds typed references to the views of the journey player screen, so callers reach each one
 * without their own id lookups. A caller either calls inflate, which builds the
 * fragment_journey_player layout and then calls bind, or passes an already inflated root straight
 * to bind. bind looks up sixteen child ids in a fixed order and wraps the player bar subtree in
 * its own PlayerBarBinding. It builds an instance only when every view is found; the first absent
 * id ends binding with a NullPointerException that names it. All fields are final and set once in
 * the private constructor, so a binding stays tied to the one view tree it was built from.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.relaxsounds.v2.widgets.TypeWriterTextView;
import net.syvovel.sleepsounds.R;

public final class FragmentJourneyPlayerBinding implements ViewBinding {
  /**
   * Root of the bound tree, the CoordinatorLayout the layout inflates to; kept private and exposed
   * through getRoot, which narrows ViewBinding's View return type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final TextView finishJourneyButton;

  @NonNull
  public final LinearLayout hiddenGemBadge;

  @NonNull
  public final LinearLayout journeyPathsContainer;

  @NonNull
  public final TextView journeyPathsMessageTextView;

  @NonNull
  public final NestedScrollView journeyStoryScrollView;

  @NonNull
  public final TypeWriterTextView journeyStoryTypeWriterTextView;

  @NonNull
  public final TextView leftPathButton;

  /**
   * A nested binding over the player bar subtree rather than a view, so its children are reached
   * as fields of playerBar and not through this class.
   */
  @NonNull
  public final PlayerBarBinding playerBar;

  @NonNull
  public final TextView restartJourneyButton;

  @NonNull
  public final TextView rightPathButton;

  @NonNull
  public final ConstraintLayout storyContainer;

  @NonNull
  public final Flow storyHeaderContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView toolbarTitleTextView;

  @NonNull
  public final ImageView upButton;

  /**
   * Private, so the only route to an instance is bind, directly or through inflate, which passes
   * only views it has found and checked for null.
   */
  private FragmentJourneyPlayerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull TextView finishJourneyButton,
      @NonNull LinearLayout hiddenGemBadge, @NonNull LinearLayout journeyPathsContainer,
      @NonNull TextView journeyPathsMessageTextView,
      @NonNull NestedScrollView journeyStoryScrollView,
      @NonNull TypeWriterTextView journeyStoryTypeWriterTextView, @NonNull TextView leftPathButton,
      @NonNull PlayerBarBinding playerBar, @NonNull TextView restartJourneyButton,
      @NonNull TextView rightPathButton, @NonNull ConstraintLayout storyContainer,
      @NonNull Flow storyHeaderContainer, @NonNull TextView titleTextView,
      @NonNull TextView toolbarTitleTextView, @NonNull ImageView upButton) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.finishJourneyButton = finishJourneyButton;
    this.hiddenGemBadge = hiddenGemBadge;
    this.journeyPathsContainer = journeyPathsContainer;
    this.journeyPathsMessageTextView = journeyPathsMessageTextView;
    this.journeyStoryScrollView = journeyStoryScrollView;
    this.journeyStoryTypeWriterTextView = journeyStoryTypeWriterTextView;
    this.leftPathButton = leftPathButton;
    this.playerBar = playerBar;
    this.restartJourneyButton = restartJourneyButton;
    this.rightPathButton = rightPathButton;
    this.storyContainer = storyContainer;
    this.storyHeaderContainer = storyHeaderContainer;
    this.titleTextView = titleTextView;
    this.toolbarTitleTextView = toolbarTitleTextView;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding whose getRoot is the inflated layout root, whether or not it was attached to
   * parent.
   */
  @NonNull
  public static FragmentJourneyPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asked to attach, so the returned view
    // is the layout's own root and not parent; parent is still used to build the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_journey_player, parent, false);
    // Attaching by hand afterwards keeps that root in hand for bind; when attachToParent is true,
    // parent must not be null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJourneyPlayerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so the code after the block can report which one
    // was missing.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the return and falling through
    // to the exception; only a run in which all sixteen lookups succeed reaches the return.
    missingId: {
      id = R.id.backgroundImageView;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and gives null when none has the id; the result is cast to the variable's type, so
      // a view with this id but another class fails with ClassCastException.
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.finishJourneyButton;
      TextView finishJourneyButton = ViewBindings.findChildViewById(rootView, id);
      if (finishJourneyButton == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so the error names the first absent view: if the first
      // two are found but hiddenGemBadge is not, id still holds R.id.hiddenGemBadge when the block
      // is left.
      id = R.id.hiddenGemBadge;
      LinearLayout hiddenGemBadge = ViewBindings.findChildViewById(rootView, id);
      if (hiddenGemBadge == null) {
        break missingId;
      }

      id = R.id.journeyPathsContainer;
      LinearLayout journeyPathsContainer = ViewBindings.findChildViewById(rootView, id);
      if (journeyPathsContainer == null) {
        break missingId;
      }

      id = R.id.journeyPathsMessageTextView;
      TextView journeyPathsMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (journeyPathsMessageTextView == null) {
        break missingId;
      }

      id = R.id.journeyStoryScrollView;
      NestedScrollView journeyStoryScrollView = ViewBindings.findChildViewById(rootView, id);
      if (journeyStoryScrollView == null) {
        break missingId;
      }

      id = R.id.journeyStoryTypeWriterTextView;
      TypeWriterTextView journeyStoryTypeWriterTextView = ViewBindings.findChildViewById(rootView, id);
      if (journeyStoryTypeWriterTextView == null) {
        break missingId;
      }

      id = R.id.leftPathButton;
      TextView leftPathButton = ViewBindings.findChildViewById(rootView, id);
      if (leftPathButton == null) {
        break missingId;
      }

      id = R.id.playerBar;
      // Fetched as a plain View because only its subtree matters here; the typed wrapper is built
      // from it on the next line.
      View playerBar = ViewBindings.findChildViewById(rootView, id);
      if (playerBar == null) {
        break missingId;
      }
      // Built as soon as the player bar is found, before the later lookups run; if a later id is
      // missing, this nested binding is dropped along with everything else.
      PlayerBarBinding binding_playerBar = PlayerBarBinding.bind(playerBar);

      id = R.id.restartJourneyButton;
      TextView restartJourneyButton = ViewBindings.findChildViewById(rootView, id);
      if (restartJourneyButton == null) {
        break missingId;
      }

      id = R.id.rightPathButton;
      TextView rightPathButton = ViewBindings.findChildViewById(rootView, id);
      if (rightPathButton == null) {
        break missingId;
      }

      id = R.id.storyContainer;
      ConstraintLayout storyContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyContainer == null) {
        break missingId;
      }

      id = R.id.storyHeaderContainer;
      Flow storyHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyHeaderContainer == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarTitleTextView;
      TextView toolbarTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTextView == null) {
        break missingId;
      }

      id = R.id.upButton;
      ImageView upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup has passed, so a root that is not a
      // CoordinatorLayout shows up as a ClassCastException instead of the missing-view error.
      return new FragmentJourneyPlayerBinding((CoordinatorLayout) rootView, backgroundImageView,
          finishJourneyButton, hiddenGemBadge, journeyPathsContainer, journeyPathsMessageTextView,
          journeyStoryScrollView, journeyStoryTypeWriterTextView, leftPathButton,
          binding_playerBar, restartJourneyButton, rightPathButton, storyContainer,
          storyHeaderContainer, titleTextView, toolbarTitleTextView, upButton);
    }
    // Turns the numeric id into a readable name, e.g. "net.syvovel.sleepsounds:id/upButton" when
    // upButton is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; the caller gets either a fully populated instance or
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
