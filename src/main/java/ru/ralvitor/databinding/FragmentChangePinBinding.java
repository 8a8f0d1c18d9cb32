/*
 * Gives typed access to the fragment_change_pin layout under a CoordinatorLayout root: three PIN
 * text inputs, a tab layout, an OK button, a progress indicator, and the included progress and
 * toolbar layouts. Both inflate overloads end in bind. bind checks each required view in turn,
 * builds nested bindings for the two included layouts, and only then calls the private
 * constructor. The first view not found stops bind with a NullPointerException carrying its
 * resource name, so bind never returns a partly filled instance.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import ru.ralvitor.R;

public final class FragmentChangePinBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final TextInputEditText confirmNewPin;

  @NonNull public final TextInputEditText currentPin;

  @NonNull public final TextInputEditText newPin;

  @NonNull public final Button okButton;

  @NonNull public final CircularProgressIndicator progressBar;

  @NonNull public final ProgressLayoutBinding progressLayout;

  @NonNull public final ToolbarSecondaryBinding toolbarLayout;

  /**
   * A TabLayout found by ID like the other widgets; unlike toolbarLayout and progressLayout, it is
   * not wrapped in a nested binding.
   */
  @NonNull public final TabLayout userTypeLayout;

  /**
   * Stores the references bind resolved; the argument order must match the call at the end of
   * bind.
   */
  private FragmentChangePinBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText confirmNewPin, @NonNull TextInputEditText currentPin,
      @NonNull TextInputEditText newPin, @NonNull Button okButton,
      @NonNull CircularProgressIndicator progressBar, @NonNull ProgressLayoutBinding progressLayout,
      @NonNull ToolbarSecondaryBinding toolbarLayout, @NonNull TabLayout userTypeLayout) {
    this.rootView = rootView;
    this.confirmNewPin = confirmNewPin;
    this.currentPin = currentPin;
    this.newPin = newPin;
    this.okButton = okButton;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.toolbarLayout = toolbarLayout;
    this.userTypeLayout = userTypeLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePinBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated standalone and not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it; attaching here would make
    // inflate return parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_change_pin, parent, false);
    // parent must not be null on this path, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePinBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // Lookups follow alphabetical ID order, from confirmNewPin to userTypeLayout, and the first
    // one that fails is the one reported.
    missingId: {
      id = R.id.confirmNewPin;
      TextInputEditText confirmNewPin = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPin == null) {
        break missingId;
      }

      id = R.id.currentPin;
      TextInputEditText currentPin = ViewBindings.findChildViewById(rootView, id);
      if (currentPin == null) {
        break missingId;
      }

      id = R.id.newPin;
      TextInputEditText newPin = ViewBindings.findChildViewById(rootView, id);
      if (newPin == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      // The included layout's root View becomes its own binding, so callers reach its children
      // through the progressLayout field.
      ProgressLayoutBinding binding_progressLayout = ProgressLayoutBinding.bind(progressLayout);

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarSecondaryBinding binding_toolbarLayout = ToolbarSecondaryBinding.bind(toolbarLayout);

      id = R.id.userTypeLayout;
      TabLayout userTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (userTypeLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast requires the layout root to be a
      // CoordinatorLayout.
      return new FragmentChangePinBinding((CoordinatorLayout) rootView, confirmNewPin, currentPin,
          newPin, okButton, progressBar, binding_progressLayout, binding_toolbarLayout,
          userTypeLayout);
    }
    // Only reached through a break, with id set to the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
