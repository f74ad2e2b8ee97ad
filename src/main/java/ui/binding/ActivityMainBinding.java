/*
 * Binds the main screen layout's views to typed fields. Both inflate overloads inflate the layout
 * and pass its root to bind. bind looks up the banner container and then the bottom navigation by
 * ID, and throws with the name of the first one missing. The root itself serves as both getRoot
 * and container.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.relaxsounds.ads.BannerAdContainer;
import net.syvovel.relaxsounds.v2.widgets.CustomBottomNavigationView;
import net.syvovel.sleepsounds.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerAdContainer bannerContainer;

  @NonNull
  public final CustomBottomNavigationView bottomNavigation;

  @NonNull
  public final ConstraintLayout container;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerAdContainer bannerContainer,
      @NonNull CustomBottomNavigationView bottomNavigation,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bottomNavigation = bottomNavigation;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root takes no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and attached by hand, so the parent still
    // supplies layout params and the layout root is what gets returned; if attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_main_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.bottomBannerContainer;
      // The bannerContainer field comes from the view whose ID is bottomBannerContainer, so
      // renaming one does not rename the other.
      BannerAdContainer bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      CustomBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // container is the root view itself, not a separate child; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, bannerContainer,
          bottomNavigation, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
