/*
 * Wraps the inflated settings screen in one object whose final fields point straight at its views,
 * so callers never repeat id lookups. inflate builds the tree from
 * R.layout.fragment_content_settings and passes it to bind, and bind can also be called on a tree
 * built elsewhere. bind resolves each required child by id in a fixed order and calls the private
 * constructor only after every one is found. The first id that yields null ends the search and is
 * named in a NullPointerException. The root ScrollView itself fills both root and scrollView.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;

import net.syvovel.sleepsounds.R;

public final class ContentSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind stores this same object in scrollView as
   * well.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final TextView buttonAcknowledgements;

  @NonNull
  public final TextView buttonContact;

  @NonNull
  public final TextView buttonCopyright;

  @NonNull
  public final TextView buttonFaq;

  @NonNull
  public final TextView buttonLanguage;

  @NonNull
  public final TextView buttonLegacyUi;

  @NonNull
  public final TextView buttonManageSubscription;

  @NonNull
  public final TextView buttonMoreApps;

  @NonNull
  public final TextView buttonPrivacy;

  @NonNull
  public final TextView buttonPrivacyCenter;

  @NonNull
  public final TextView buttonRate;

  @NonNull
  public final TextView buttonTerms;

  @NonNull
  public final TextView buttonUpgrade;

  @NonNull
  public final ImageView header;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView labelLanguages;

  @NonNull
  public final TextView labelSounds;

  /**
   * Not found by id: bind casts the root view into this field, so for every instance scrollView
   * and getRoot() are the same object.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TrumpetCarouselView trumpetCarousel;

  @NonNull
  public final FrameLayout trumpetCarouselContainer;

  /**
   * Only bind calls this, and only after all lookups have succeeded, so no argument is null here.
   */
  private ContentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView buttonAcknowledgements, @NonNull TextView buttonContact,
      @NonNull TextView buttonCopyright, @NonNull TextView buttonFaq,
      @NonNull TextView buttonLanguage, @NonNull TextView buttonLegacyUi,
      @NonNull TextView buttonManageSubscription, @NonNull TextView buttonMoreApps,
      @NonNull TextView buttonPrivacy, @NonNull TextView buttonPrivacyCenter,
      @NonNull TextView buttonRate, @NonNull TextView buttonTerms, @NonNull TextView buttonUpgrade,
      @NonNull ImageView header, @NonNull TextView label, @NonNull TextView labelLanguages,
      @NonNull TextView labelSounds, @NonNull ScrollView scrollView,
      @NonNull TrumpetCarouselView trumpetCarousel,
      @NonNull FrameLayout trumpetCarouselContainer) {
    this.root = rootView;
    this.buttonAcknowledgements = buttonAcknowledgements;
    this.buttonContact = buttonContact;
    this.buttonCopyright = buttonCopyright;
    this.buttonFaq = buttonFaq;
    this.buttonLanguage = buttonLanguage;
    this.buttonLegacyUi = buttonLegacyUi;
    this.buttonManageSubscription = buttonManageSubscription;
    this.buttonMoreApps = buttonMoreApps;
    this.buttonPrivacy = buttonPrivacy;
    this.buttonPrivacyCenter = buttonPrivacyCenter;
    this.buttonRate = buttonRate;
    this.buttonTerms = buttonTerms;
    this.buttonUpgrade = buttonUpgrade;
    this.header = header;
    this.label = label;
    this.labelLanguages = labelLanguages;
    this.labelSounds = labelSounds;
    this.scrollView = scrollView;
    this.trumpetCarousel = trumpetCarousel;
    this.trumpetCarouselContainer = trumpetCarouselContainer;
  }

  /**
   * Overrides ViewBinding's View return type with ScrollView, so callers get the scroll container
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * The inflater is always called with attach set to false, and parent is passed only so the new
   * root gets layout params that suit it; the attach step is done by hand below, and the tree then
   * goes through bind, so a layout lacking a required id fails here with the same
   * NullPointerException.
   */
  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_content_settings, parent, false);
    // When attachToParent is true, addView is called on parent, so a null parent is only usable
    // with attachToParent false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required ids, but the root itself must be a
   * ScrollView or the cast further down throws ClassCastException. Lookups run in field order, so
   * if both buttonFaq and header are absent, id is R.id.buttonFaq when the block exits and that is
   * the view the message names.
   */
  @NonNull
  public static ContentSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be named in the error.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks out with id still set to the
    // failing id, and the success path leaves only through the return at its end, so code after
    // the block runs only on failure.
    missingId: {
      id = R.id.buttonAcknowledgements;
      // findChildViewById searches the children of rootView and returns null when none has this
      // id; the result is cast to the declared type, so a view with this id but the wrong class
      // throws ClassCastException instead of reaching the null check.
      TextView buttonAcknowledgements = ViewBindings.findChildViewById(rootView, id);
      if (buttonAcknowledgements == null) {
        break missingId;
      }

      id = R.id.buttonContact;
      TextView buttonContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.buttonCopyright;
      TextView buttonCopyright = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopyright == null) {
        break missingId;
      }

      id = R.id.buttonFaq;
      TextView buttonFaq = ViewBindings.findChildViewById(rootView, id);
      if (buttonFaq == null) {
        break missingId;
      }

      id = R.id.buttonLanguage;
      TextView buttonLanguage = ViewBindings.findChildViewById(rootView, id);
      if (buttonLanguage == null) {
        break missingId;
      }

      id = R.id.buttonLegacyUi;
      TextView buttonLegacyUi = ViewBindings.findChildViewById(rootView, id);
      if (buttonLegacyUi == null) {
        break missingId;
      }

      id = R.id.buttonManageSubscription;
      TextView buttonManageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonManageSubscription == null) {
        break missingId;
      }

      id = R.id.buttonMoreApps;
      TextView buttonMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (buttonMoreApps == null) {
        break missingId;
      }

      id = R.id.buttonPrivacy;
      TextView buttonPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacy == null) {
        break missingId;
      }

      id = R.id.buttonPrivacyCenter;
      TextView buttonPrivacyCenter = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacyCenter == null) {
        break missingId;
      }

      id = R.id.buttonRate;
      TextView buttonRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.buttonTerms;
      TextView buttonTerms = ViewBindings.findChildViewById(rootView, id);
      if (buttonTerms == null) {
        break missingId;
      }

      id = R.id.buttonUpgrade;
      TextView buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpgrade == null) {
        break missingId;
      }

      id = R.id.header;
      ImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.labelLanguages;
      TextView labelLanguages = ViewBindings.findChildViewById(rootView, id);
      if (labelLanguages == null) {
        break missingId;
      }

      id = R.id.labelSounds;
      TextView labelSounds = ViewBindings.findChildViewById(rootView, id);
      if (labelSounds == null) {
        break missingId;
      }

      // The root serves as scrollView, so no lookup is made; a root that is not a ScrollView fails
      // this cast only after all earlier lookups have passed.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.trumpetCarousel;
      TrumpetCarouselView trumpetCarousel = ViewBindings.findChildViewById(rootView, id);
      if (trumpetCarousel == null) {
        break missingId;
      }

      id = R.id.trumpetCarouselContainer;
      FrameLayout trumpetCarouselContainer = ViewBindings.findChildViewById(rootView, id);
      if (trumpetCarouselContainer == null) {
        break missingId;
      }

      // rootView is cast again for root, so root and scrollView receive the same object.
      return new ContentSettingsBinding((ScrollView) rootView, buttonAcknowledgements,
          buttonContact, buttonCopyright, buttonFaq, buttonLanguage, buttonLegacyUi,
          buttonManageSubscription, buttonMoreApps, buttonPrivacy, buttonPrivacyCenter, buttonRate,
          buttonTerms, buttonUpgrade, header, label, labelLanguages, labelSounds, scrollView,
          trumpetCarousel, trumpetCarouselContainer);
    }
    // getResourceName returns the full name, for example "net.syvovel.sleepsounds:id/buttonFaq",
    // so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws for any missing view, so a layout that lacks an id never produces a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
