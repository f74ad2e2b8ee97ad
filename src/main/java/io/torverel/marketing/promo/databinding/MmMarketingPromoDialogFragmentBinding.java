/*
 * Holds typed references to the views of the full-screen promo layout, found once by ID so callers
 * never look them up again. inflate builds the layout and passes its root to bind. bind looks up
 * each required child in a fixed order and either returns the binding or throws on the first
 * missing child, naming its resource. The root must be a FrameLayout, because bind casts it.
 */
package io.torverel.marketing.promo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

/**
 * The views of the full-screen marketing promo.
 */
public final class MmMarketingPromoDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomContentContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout featuresContainer;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final TextView legalInfoText;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final FrameLayout promoButton;

  @NonNull
  public final TextView promoButtonText;

  @NonNull
  public final TextView promoPriceText;

  @NonNull
  public final TextView promoTitleText;

  @NonNull
  public final FrameLayout restoreButton;

  @NonNull
  public final TextView restoreButtonText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView termsAndPrivacyDivider;

  @NonNull
  public final TextView termsOfServiceText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind, which has already found every view; no field is
   * ever null.
   */
  private MmMarketingPromoDialogFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomContentContainer, @NonNull ImageView closeButton,
      @NonNull LinearLayout contentContainer, @NonNull LinearLayout featuresContainer,
      @NonNull ImageView headerImage, @NonNull TextView legalInfoText,
      @NonNull TextView privacyPolicyText, @NonNull FrameLayout promoButton,
      @NonNull TextView promoButtonText, @NonNull TextView promoPriceText,
      @NonNull TextView promoTitleText, @NonNull FrameLayout restoreButton,
      @NonNull TextView restoreButtonText, @NonNull TextView subtitleText,
      @NonNull TextView termsAndPrivacyDivider, @NonNull TextView termsOfServiceText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomContentContainer = bottomContentContainer;
    this.closeButton = closeButton;
    this.contentContainer = contentContainer;
    this.featuresContainer = featuresContainer;
    this.headerImage = headerImage;
    this.legalInfoText = legalInfoText;
    this.privacyPolicyText = privacyPolicyText;
    this.promoButton = promoButton;
    this.promoButtonText = promoButtonText;
    this.promoPriceText = promoPriceText;
    this.promoTitleText = promoTitleText;
    this.restoreButton = restoreButton;
    this.restoreButtonText = restoreButtonText;
    this.subtitleText = subtitleText;
    this.termsAndPrivacyDivider = termsAndPrivacyDivider;
    this.termsOfServiceText = termsOfServiceText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MmMarketingPromoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout params, with attach false, so the root is sized
    // correctly without being added yet. Attaching, if requested, is done by hand in the next
    // step.
    View root = inflater.inflate(R.layout.mm_marketing_promo_dialog_fragment, parent, false);
    // A caller that asks to attach must pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding comes after attaching, so when attachment was requested the returned binding's root
    // is already inside the parent.
    return bind(root);
  }

  @NonNull
  public static MmMarketingPromoDialogFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    // The labeled block holds all the lookups. Reaching its return means every view was found, and
    // any break leaves id holding the ID of the first missing view.
    missingId: {
      id = R.id.bottomContentContainer;
      // findChildViewById searches the root's descendants and returns null when none has the ID.
      // The order of these checks decides which missing ID gets reported.
      LinearLayout bottomContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContentContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.featuresContainer;
      LinearLayout featuresContainer = ViewBindings.findChildViewById(rootView, id);
      if (featuresContainer == null) {
        break missingId;
      }

      id = R.id.headerImage;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.legalInfoText;
      TextView legalInfoText = ViewBindings.findChildViewById(rootView, id);
      if (legalInfoText == null) {
        break missingId;
      }

      id = R.id.privacyPolicyText;
      TextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.promoButton;
      FrameLayout promoButton = ViewBindings.findChildViewById(rootView, id);
      if (promoButton == null) {
        break missingId;
      }

      id = R.id.promoButtonText;
      TextView promoButtonText = ViewBindings.findChildViewById(rootView, id);
      if (promoButtonText == null) {
        break missingId;
      }

      id = R.id.promoPriceText;
      TextView promoPriceText = ViewBindings.findChildViewById(rootView, id);
      if (promoPriceText == null) {
        break missingId;
      }

      id = R.id.promoTitleText;
      TextView promoTitleText = ViewBindings.findChildViewById(rootView, id);
      if (promoTitleText == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      FrameLayout restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.restoreButtonText;
      TextView restoreButtonText = ViewBindings.findChildViewById(rootView, id);
      if (restoreButtonText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.termsAndPrivacyDivider;
      TextView termsAndPrivacyDivider = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyDivider == null) {
        break missingId;
      }

      id = R.id.termsOfServiceText;
      TextView termsOfServiceText = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. A root of any other type throws
      // ClassCastException here.
      return new MmMarketingPromoDialogFragmentBinding((FrameLayout) rootView,
          bottomContentContainer, closeButton, contentContainer, featuresContainer, headerImage,
          legalInfoText, privacyPolicyText, promoButton, promoButtonText, promoPriceText,
          promoTitleText, restoreButton, restoreButtonText, subtitleText, termsAndPrivacyDivider,
          termsOfServiceText, titleText);
    }
    // Reached only after a break. getResourceName turns the numeric ID into its full name, of the
    // form package:id/closeButton, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result true in every case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
