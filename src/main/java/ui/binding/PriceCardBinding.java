/*
 * Gives typed access to one price card: title, price, billed price, free-trial text, badge and the
 * container under the price. It has no inflate, so the card's view tree always comes from
 * elsewhere and only bind wraps it. bind looks up the six children in a fixed order and constructs
 * the binding once every one is found; the root must be a LinearLayout, or its cast fails.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

/**
 * Holds the views of one price_card, bound over the card's root (the include that places it).
 */
public final class PriceCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textBadge;

  @NonNull
  public final LinearLayout textBelowPriceContainer;

  @NonNull
  public final TextView textBilledPrice;

  @NonNull
  public final TextView textFreeTrial;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textTitle;

  private PriceCardBinding(@NonNull LinearLayout rootView, @NonNull TextView textBadge,
      @NonNull LinearLayout textBelowPriceContainer, @NonNull TextView textBilledPrice,
      @NonNull TextView textFreeTrial, @NonNull TextView textPrice, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textBadge = textBadge;
    this.textBelowPriceContainer = textBelowPriceContainer;
    this.textBilledPrice = textBilledPrice;
    this.textFreeTrial = textFreeTrial;
    this.textPrice = textPrice;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.textBadge;
      TextView textBadge = ViewBindings.findChildViewById(rootView, id);
      if (textBadge == null) {
        break missingId;
      }

      id = R.id.textBelowPriceContainer;
      // This is the one child that is a LinearLayout rather than a TextView; a view of another
      // type under this id would fail its cast.
      LinearLayout textBelowPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (textBelowPriceContainer == null) {
        break missingId;
      }

      id = R.id.textBilledPrice;
      TextView textBilledPrice = ViewBindings.findChildViewById(rootView, id);
      if (textBilledPrice == null) {
        break missingId;
      }

      id = R.id.textFreeTrial;
      TextView textFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (textFreeTrial == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new PriceCardBinding((LinearLayout) rootView, textBadge, textBelowPriceContainer,
          textBilledPrice, textFreeTrial, textPrice, textTitle);
    }
    // getResourceName gives the full package:id/entry name, so with only textPrice missing the
    // message ends in :id/textPrice; earlier ids were found, and later ones were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
