/*
 * Binds the subscription screen layout to typed fields, including two nested PriceCardBinding
 * objects for the product cards. bind resolves each child id in order; for each card it finds a
 * container view by id and passes it to PriceCardBinding.bind, so the card's inner views are bound
 * by that class rather than here. The first id without a matching view stops the lookups and is
 * named in a NullPointerException, and the binding is constructed only when every id has resolved.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

public final class ContentSubscriptionBinding implements ViewBinding {
  /**
   * Root ScrollView returned by getRoot; unlike the settings and sound bindings, no public field
   * holds the root view here.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final ImageButton closeButton;

  /**
   * A nested binding, not a view, built from the view whose id is containerFirstProduct; because
   * the field name and id differ, an error about this card names containerFirstProduct.
   */
  @NonNull
  public final PriceCardBinding firstProduct;

  @NonNull
  public final LinearLayout containerLinks;

  /**
   * Built the same way from the view with id containerSecondProduct.
   */
  @NonNull
  public final PriceCardBinding secondProduct;

  @NonNull
  public final ImageView header;

  @NonNull
  public final Space productsBottomGap;

  /**
   * Typed AppCompatTextView, so the view with this id must be that class or a subclass for the
   * lookup's cast to pass.
   */
  @NonNull
  public final AppCompatTextView termsAndPrivacyDivider;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textNotNow;

  @NonNull
  public final AppCompatTextView textPrivacyPolicy;

  @NonNull
  public final TextView textRecurringBilling;

  @NonNull
  public final AppCompatTextView textTermsOfService;

  @NonNull
  public final TextView textView;

  /**
   * Reached only from bind once every view and both nested card bindings exist.
   */
  private ContentSubscriptionBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton closeButton, @NonNull PriceCardBinding firstProduct,
      @NonNull LinearLayout containerLinks, @NonNull PriceCardBinding secondProduct,
      @NonNull ImageView header, @NonNull Space productsBottomGap,
      @NonNull AppCompatTextView termsAndPrivacyDivider, @NonNull TextView textDescription,
      @NonNull TextView textNotNow, @NonNull AppCompatTextView textPrivacyPolicy,
      @NonNull TextView textRecurringBilling, @NonNull AppCompatTextView textTermsOfService,
      @NonNull TextView textView) {
    this.root = rootView;
    this.closeButton = closeButton;
    this.firstProduct = firstProduct;
    this.containerLinks = containerLinks;
    this.secondProduct = secondProduct;
    this.header = header;
    this.productsBottomGap = productsBottomGap;
    this.termsAndPrivacyDivider = termsAndPrivacyDivider;
    this.textDescription = textDescription;
    this.textNotNow = textNotNow;
    this.textPrivacyPolicy = textPrivacyPolicy;
    this.textRecurringBilling = textRecurringBilling;
    this.textTermsOfService = textTermsOfService;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Passes parent only for layout params, with attach always false; if attachToParent is true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ContentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_content_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView for the cast in the final return; missing ids are all checked
   * before that cast runs.
   */
  @NonNull
  public static ContentSubscriptionBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks out of this block with id still holding that lookup's id, so the
    // code after the block always knows which view was absent.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.containerFirstProduct;
      // Fetched as a plain View, since only PriceCardBinding needs its inner structure; the null
      // check comes first so a missing card container is reported under its own id.
      View containerFirstProduct = ViewBindings.findChildViewById(rootView, id);
      if (containerFirstProduct == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the first card is already bound even if a later id
      // such as header is absent and this method then throws.
      PriceCardBinding firstProduct = PriceCardBinding.bind(containerFirstProduct);

      id = R.id.containerLinks;
      LinearLayout containerLinks = ViewBindings.findChildViewById(rootView, id);
      if (containerLinks == null) {
        break missingId;
      }

      id = R.id.containerSecondProduct;
      View containerSecondProduct = ViewBindings.findChildViewById(rootView, id);
      if (containerSecondProduct == null) {
        break missingId;
      }
      // Bound in the same way as the first card, from its own container.
      PriceCardBinding secondProduct = PriceCardBinding.bind(containerSecondProduct);

      id = R.id.header;
      ImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.productsBottomGap;
      Space productsBottomGap = ViewBindings.findChildViewById(rootView, id);
      if (productsBottomGap == null) {
        break missingId;
      }

      id = R.id.termsAndPrivacyDivider;
      // Cast to AppCompatTextView, which is narrower than the TextView used for the neighbouring
      // text fields.
      AppCompatTextView termsAndPrivacyDivider = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyDivider == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textNotNow;
      TextView textNotNow = ViewBindings.findChildViewById(rootView, id);
      if (textNotNow == null) {
        break missingId;
      }

      id = R.id.textPrivacyPolicy;
      AppCompatTextView textPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.textRecurringBilling;
      TextView textRecurringBilling = ViewBindings.findChildViewById(rootView, id);
      if (textRecurringBilling == null) {
        break missingId;
      }

      id = R.id.textTermsOfService;
      AppCompatTextView textTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfService == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // rootView is cast to ScrollView only here, after all thirteen lookups have succeeded.
      return new ContentSubscriptionBinding((ScrollView) rootView, closeButton, firstProduct,
          containerLinks, secondProduct, header, productsBottomGap, termsAndPrivacyDivider,
          textDescription, textNotNow, textPrivacyPolicy, textRecurringBilling, textTermsOfService,
          textView);
    }
    // Gives the full resource name for the message, for example
    // "net.syvovel.sleepsounds:id/closeButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for any absent id, so callers never receive a binding with a missing view or card.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
