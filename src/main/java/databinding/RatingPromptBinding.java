/*
 * Finds the prompt's title, rating bar and two buttons below the root view and keeps them as
 * non-null fields. Binding fails on the first view that is absent. inflate creates a fresh,
 * unattached view tree and binds it, while bind works on a tree already inflated from the same
 * layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.torverel.app.review.util.CustomRatingBar;
import net.syvovel.sleepsounds.R;

/**
 * Typed references to the rating prompt's views (layout rating_prompt).
 */
public final class RatingPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CustomRatingBar ratingBar;

  @NonNull
  public final TextView rateButton;

  @NonNull
  public final TextView notNowButton;

  private RatingPromptBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull CustomRatingBar ratingBar, @NonNull TextView rateButton,
      @NonNull TextView notNowButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.ratingBar = ratingBar;
    this.rateButton = rateButton;
    this.notNowButton = notNowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller must add getRoot to a container
    // itself.
    return bind(inflater.inflate(R.layout.rating_prompt, null, false));
  }

  @NonNull
  public static RatingPromptBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and id holds the last one tried, so a break leaves the first
    // missing view's id.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      CustomRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rateButton;
      TextView rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.notNowButton;
      TextView notNowButton = ViewBindings.findChildViewById(rootView, id);
      if (notNowButton == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. Any other root throws ClassCastException even
      // when all four children are found.
      return new RatingPromptBinding((LinearLayout) rootView, titleText, ratingBar, rateButton,
          notNowButton);
    }
    // Reached only through a break. For example, id names rateButton when the title and the rating
    // bar were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
