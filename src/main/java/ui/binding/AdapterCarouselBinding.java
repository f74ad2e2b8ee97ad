/*
 * Binds the carousel item layout, whose root view is the carousel itself, so bind needs no child
 * lookup, and carousel and getRoot return the same view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;

import net.syvovel.sleepsounds.R;

public final class AdapterCarouselBinding implements ViewBinding {
  @NonNull
  private final TrumpetCarouselView rootView;

  @NonNull
  public final TrumpetCarouselView carousel;

  private AdapterCarouselBinding(@NonNull TrumpetCarouselView rootView,
      @NonNull TrumpetCarouselView carousel) {
    this.rootView = rootView;
    this.carousel = carousel;
  }

  @Override
  @NonNull
  public TrumpetCarouselView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_trumpet_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCarouselBinding bind(@NonNull View rootView) {
    // A null root would pass the cast without error, so it is rejected here with the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TrumpetCarouselView.
    TrumpetCarouselView carousel = (TrumpetCarouselView) rootView;

    return new AdapterCarouselBinding((TrumpetCarouselView) rootView, carousel);
  }
}
