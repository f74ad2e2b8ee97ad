/*
 * Binds the promotion screen: a close button, a subscribe button, two containers, five feature
 * labels, a crossed image and eleven further text views. inflate builds fragment_promotion and
 * forwards its root to bind, which looks up twenty-one child ids in a fixed order and throws a
 * NullPointerException naming the first one absent. Unlike the other bindings here,
 * containerLayout is not looked up by id: it is the root itself, so containerLayout and getRoot()
 * return the same ConstraintLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

public final class FragmentPromotionBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; the same object as containerLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final TextView buttonSubscribe;

  /**
   * Same object as rootView: bind assigns it the root cast to ConstraintLayout instead of
   * searching for a child, so it exists whenever the binding does.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Typed only as View here and for containerOffer, so any view class carrying the id is accepted,
   * and callers get View methods unless they cast.
   */
  @NonNull
  public final View containerClaim;

  @NonNull
  public final View containerOffer;

  @NonNull
  public final TextView featureAdFree;

  @NonNull
  public final TextView featureAsmr;

  @NonNull
  public final TextView featureFutureUpdates;

  @NonNull
  public final TextView featureSoundJourneys;

  @NonNull
  public final TextView featureUnlock;

  @NonNull
  public final ImageView imageCrossed;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textDivider;

  @NonNull
  public final TextView textFirstYear;

  @NonNull
  public final TextView textIntroPrice;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textPrivacy;

  @NonNull
  public final TextView textRecurring;

  @NonNull
  public final TextView textRenews;

  @NonNull
  public final TextView textSave;

  @NonNull
  public final TextView textTerms;

  @NonNull
  public final TextView textTitle;

  /**
   * Argument order must match the call at the end of bind exactly: most parameters share the
   * TextView type, so a swap would still compile but bind the wrong views.
   */
  private FragmentPromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull TextView buttonSubscribe,
      @NonNull ConstraintLayout containerLayout, @NonNull View containerClaim,
      @NonNull View containerOffer, @NonNull TextView featureAdFree, @NonNull TextView featureAsmr,
      @NonNull TextView featureFutureUpdates, @NonNull TextView featureSoundJourneys,
      @NonNull TextView featureUnlock, @NonNull ImageView imageCrossed,
      @NonNull TextView textDescription, @NonNull TextView textDivider,
      @NonNull TextView textFirstYear, @NonNull TextView textIntroPrice,
      @NonNull TextView textPrice, @NonNull TextView textPrivacy,
      @NonNull TextView textRecurring, @NonNull TextView textRenews, @NonNull TextView textSave,
      @NonNull TextView textTerms, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSubscribe = buttonSubscribe;
    this.containerLayout = containerLayout;
    this.containerClaim = containerClaim;
    this.containerOffer = containerOffer;
    this.featureAdFree = featureAdFree;
    this.featureAsmr = featureAsmr;
    this.featureFutureUpdates = featureFutureUpdates;
    this.featureSoundJourneys = featureSoundJourneys;
    this.featureUnlock = featureUnlock;
    this.imageCrossed = imageCrossed;
    this.textDescription = textDescription;
    this.textDivider = textDivider;
    this.textFirstYear = textFirstYear;
    this.textIntroPrice = textIntroPrice;
    this.textPrice = textPrice;
    this.textPrivacy = textPrivacy;
    this.textRecurring = textRecurring;
    this.textRenews = textRenews;
    this.textSave = textSave;
    this.textTerms = textTerms;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root, not parent, reaches bind; the manual addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup skips the return and leaves id on the failed lookup for the message
    // after the block.
    missingId: {
      id = R.id.buttonClose;
      // The generic result is cast to ImageButton on assignment, so a view with this id but
      // another class fails with ClassCastException rather than the missing-view error.
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSubscribe;
      TextView buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException even if a later id is also missing; it has no
      // id check because findChildViewById does not test the root itself.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.containerClaim;
      // The only requirement is that some descendant carries this id; its class does not matter
      // because the variable is a plain View.
      View containerClaim = ViewBindings.findChildViewById(rootView, id);
      if (containerClaim == null) {
        break missingId;
      }

      id = R.id.containerOffer;
      View containerOffer = ViewBindings.findChildViewById(rootView, id);
      if (containerOffer == null) {
        break missingId;
      }

      id = R.id.featureAdFree;
      TextView featureAdFree = ViewBindings.findChildViewById(rootView, id);
      if (featureAdFree == null) {
        break missingId;
      }

      id = R.id.featureAsmr;
      TextView featureAsmr = ViewBindings.findChildViewById(rootView, id);
      if (featureAsmr == null) {
        break missingId;
      }

      id = R.id.featureFutureUpdates;
      TextView featureFutureUpdates = ViewBindings.findChildViewById(rootView, id);
      if (featureFutureUpdates == null) {
        break missingId;
      }

      id = R.id.featureSoundJourneys;
      TextView featureSoundJourneys = ViewBindings.findChildViewById(rootView, id);
      if (featureSoundJourneys == null) {
        break missingId;
      }

      id = R.id.featureUnlock;
      TextView featureUnlock = ViewBindings.findChildViewById(rootView, id);
      if (featureUnlock == null) {
        break missingId;
      }

      id = R.id.imageCrossed;
      ImageView imageCrossed = ViewBindings.findChildViewById(rootView, id);
      if (imageCrossed == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textDivider;
      TextView textDivider = ViewBindings.findChildViewById(rootView, id);
      if (textDivider == null) {
        break missingId;
      }

      // If textFirstYear is absent while every earlier id resolves, id equals R.id.textFirstYear
      // when the block is left, the message names that id, and the later ids are never searched.
      id = R.id.textFirstYear;
      TextView textFirstYear = ViewBindings.findChildViewById(rootView, id);
      if (textFirstYear == null) {
        break missingId;
      }

      id = R.id.textIntroPrice;
      TextView textIntroPrice = ViewBindings.findChildViewById(rootView, id);
      if (textIntroPrice == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textPrivacy;
      TextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
        break missingId;
      }

      id = R.id.textRecurring;
      TextView textRecurring = ViewBindings.findChildViewById(rootView, id);
      if (textRecurring == null) {
        break missingId;
      }

      id = R.id.textRenews;
      TextView textRenews = ViewBindings.findChildViewById(rootView, id);
      if (textRenews == null) {
        break missingId;
      }

      id = R.id.textSave;
      TextView textSave = ViewBindings.findChildViewById(rootView, id);
      if (textSave == null) {
        break missingId;
      }

      id = R.id.textTerms;
      TextView textTerms = ViewBindings.findChildViewById(rootView, id);
      if (textTerms == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail here, since the same cast already succeeded when
      // containerLayout was set.
      return new FragmentPromotionBinding((ConstraintLayout) rootView, buttonClose, buttonSubscribe,
          containerLayout, containerClaim, containerOffer, featureAdFree, featureAsmr,
          featureFutureUpdates, featureSoundJourneys, featureUnlock, imageCrossed, textDescription,
          textDivider, textFirstYear, textIntroPrice, textPrice, textPrivacy, textRecurring,
          textRenews, textSave, textTerms, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Either every one of the twenty-one lookups succeeded and the return above ran, or this
    // throws; callers never see a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
