/*
 * Binds a screen made of two included layouts. bind finds each include's root by ID and hands it
 * to that include's own binding class. It then wraps both nested bindings together with the
 * ConstraintLayout root. A missing include root throws with its resource name.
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

import net.syvovel.sleepsounds.R;

public final class FragmentContentCustomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a nested binding for the include whose ID is layoutContentGroups, not a view.
   */
  @NonNull
  public final ContentGroupsBinding contentGroups;

  @NonNull
  public final PlayerBarBinding playerBar;

  private FragmentContentCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentGroupsBinding contentGroups, @NonNull PlayerBarBinding playerBar) {
    this.rootView = rootView;
    this.contentGroups = contentGroups;
    this.playerBar = playerBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_content_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentCustomBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.layoutContentGroups;
      View layoutContentGroups = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentGroups == null) {
        break missingId;
      }
      // The content groups are bound before playerBar is looked up, so an exception from this
      // nested bind surfaces before a missing playerBar would be reported.
      ContentGroupsBinding contentGroups = ContentGroupsBinding.bind(layoutContentGroups);

      id = R.id.playerBar;
      View playerBar = ViewBindings.findChildViewById(rootView, id);
      if (playerBar == null) {
        break missingId;
      }
      // Only the views found in this method are checked for null; exceptions from nested bind
      // calls are not caught and pass straight up.
      PlayerBarBinding binding_playerBar = PlayerBarBinding.bind(playerBar);

      return new FragmentContentCustomBinding((ConstraintLayout) rootView, contentGroups,
          binding_playerBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
