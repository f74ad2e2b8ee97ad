/*
 * Binds the main pager layout: a header image, an app bar, a collapsing toolbar, a ViewPager2 and
 * a TabLayout under a CoordinatorLayout root. Only bind is offered, with no inflate, so the caller
 * must supply a view tree it has already inflated. bind resolves the five ids in a fixed order and
 * throws a NullPointerException naming the first one absent.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import net.syvovel.sleepsounds.R;

public final class MainPagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView header;

  @NonNull
  public final AppBarLayout mainAppbar;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsing;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout titles;

  private MainPagerBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView header,
      @NonNull AppBarLayout mainAppbar, @NonNull CollapsingToolbarLayout mainCollapsing,
      @NonNull ViewPager2 pager, @NonNull TabLayout titles) {
    this.rootView = rootView;
    this.header = header;
    this.mainAppbar = mainAppbar;
    this.mainCollapsing = mainCollapsing;
    this.pager = pager;
    this.titles = titles;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Accepts only a root whose descendants include all five ids; the root's own id is not searched,
   * and the root itself must be a CoordinatorLayout for the final cast.
   */
  @NonNull
  public static MainPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      ImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The resource ids here use underscore names such as main_appbar and main_collapsing, while
      // the fields use the camel-case forms mainAppbar and mainCollapsing.
      id = R.id.main_appbar;
      AppBarLayout mainAppbar = ViewBindings.findChildViewById(rootView, id);
      if (mainAppbar == null) {
        break missingId;
      }

      id = R.id.main_collapsing;
      CollapsingToolbarLayout mainCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (mainCollapsing == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.titles;
      TabLayout titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a non-CoordinatorLayout root fails here
      // with ClassCastException and not with the missing-view message.
      return new MainPagerBinding((CoordinatorLayout) rootView, header, mainAppbar,
          mainCollapsing, pager, titles);
    }
    // Reached only through a break, so id holds the first lookup that failed, for example
    // R.id.pager when header, app bar and collapsing toolbar are present but the pager is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
