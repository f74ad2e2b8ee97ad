/*
 * Holds the five star views and the spacer as non-null fields, found below a parent rather than
 * under a root of their own. inflate adds the layout's children to the given parent and then binds
 * against that same parent. bind can also be called on a parent that already holds those children.
 * Binding stops at the first view it can't find and throws a NullPointerException that names it.
 */
package ac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

/**
 * Typed references to the rating bar's stars and spacer. The layout rating_bar is a merge, so it
 * is inflated into its parent, which is also the root.
 */
public final class RatingBarBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final View spacer;

  private RatingBarBinding(@NonNull ViewGroup rootView, @NonNull ImageView star1,
      @NonNull ImageView star2, @NonNull ImageView star3, @NonNull ImageView star4,
      @NonNull ImageView star5, @NonNull View spacer) {
    this.rootView = rootView;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Because a parent is given, inflate attaches the merged children to it. A merge layout can't
    // be inflated without a parent to attach to.
    inflater.inflate(R.layout.rating_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static RatingBarBinding bind(@NonNull ViewGroup rootView) {
    int id;
    // Lookups run in a fixed order, and id always holds the last one tried. A break therefore
    // leaves the first missing view's id for the message.
    missingId: {
      id = R.id.star1;
      // findChildViewById searches the root's descendants, not the root itself. A view found with
      // a different type fails the implicit cast with ClassCastException.
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new RatingBarBinding(rootView, star1, star2, star3, star4, star5, spacer);
    }
    // Reached only by a break. getResourceName turns the id into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
