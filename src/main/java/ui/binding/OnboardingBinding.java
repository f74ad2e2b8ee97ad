/*
 * Binds the onboarding screen layout. Both inflate overloads reach bind, which finds the next
 * button, the text container and the two text views by ID, in that order. It throws with the name
 * of the first one missing, and casts the root to ConstraintLayout only once all four are found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.sleepsounds.R;

public final class OnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonNext;

  /**
   * This field is held as a plain View, so the binding assumes nothing about the concrete type of
   * that child.
   */
  @NonNull
  public final View containerText;

  @NonNull
  public final TextView textOnboarding;

  @NonNull
  public final TextView textTitle;

  private OnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonNext,
      @NonNull View containerText, @NonNull TextView textOnboarding, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.containerText = containerText;
    this.textOnboarding = textOnboarding;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root takes no layout params from one and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.activity_onboarding_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.buttonNext;
      // buttonNext is typed as TextView, so the view with this ID must be one; otherwise the
      // generic lookup fails with ClassCastException at this assignment.
      TextView buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.containerText;
      View containerText = ViewBindings.findChildViewById(rootView, id);
      if (containerText == null) {
        break missingId;
      }

      id = R.id.textOnboarding;
      TextView textOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (textOnboarding == null) {
        break missingId;
      }

      id = R.id.textTitle;
      // For example, if the first three views are present and textTitle is absent, id ends as
      // R.id.textTitle and that name appears in the message.
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new OnboardingBinding((ConstraintLayout) rootView, buttonNext, containerText,
          textOnboarding, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
