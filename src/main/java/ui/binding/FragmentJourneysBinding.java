/*
 * Gives typed access to the views of the journeys list screen: a background image, a bubble image,
 * the shared player bar, a RecyclerView and a title. inflate builds the fragment_journeys layout
 * detached, attaches it by hand when asked, and hands the layout root to bind. bind checks the
 * five ids in a fixed order, wraps the player bar in a PlayerBarBinding, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

public final class FragmentJourneysBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView bubble;

  /**
   * Nested binding for the player bar subtree, built inside bind from the view carrying
   * R.id.playerBar.
   */
  @NonNull
  public final PlayerBarBinding playerBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private FragmentJourneysBinding(@NonNull FrameLayout rootView, @NonNull ImageView background,
      @NonNull ImageView bubble, @NonNull PlayerBarBinding playerBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.bubble = bubble;
    this.playerBar = playerBar;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJourneysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root rather than parent; when attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_journeys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJourneysBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the return below, and id then holds the failed lookup: R.id.recyclerView,
    // for example, when background, bubble and player bar exist but the list does not.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bubble;
      ImageView bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.playerBar;
      View playerBar = ViewBindings.findChildViewById(rootView, id);
      if (playerBar == null) {
        break missingId;
      }
      PlayerBarBinding binding_playerBar = PlayerBarBinding.bind(playerBar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all lookups succeed, so a root of another type fails
      // here with ClassCastException.
      return new FragmentJourneysBinding((FrameLayout) rootView, background, bubble,
          binding_playerBar, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
