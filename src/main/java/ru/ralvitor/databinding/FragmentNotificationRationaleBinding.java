/*
 * Binds the fragment_notification_rationale layout, a ConstraintLayout root with a title and a
 * subtitle TextView. inflate hands the inflated root to bind, which finds both views by ID and
 * builds the instance. If either is missing, bind throws a NullPointerException naming whichever
 * was missing first.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ralvitor.R;

public final class FragmentNotificationRationaleBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView subtitleTextView;

  @NonNull public final TextView titleTextView;

  /**
   * Private; bind calls it only after both text views were found.
   */
  private FragmentNotificationRationaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationRationaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationRationaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; attaching is done by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notification_rationale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationRationaleBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // subtitleTextView is checked before titleTextView, so when both are absent the error names
    // subtitleTextView.
    missingId: {
      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, matching the type getRoot returns.
      return new FragmentNotificationRationaleBinding((ConstraintLayout) rootView, subtitleTextView,
          titleTextView);
    }
    // Only reached through a break, so id is the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
