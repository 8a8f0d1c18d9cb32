/*
 * Binds the admin PIN unblock screen: a PIN text field, an OK button, a circular progress
 * indicator, an included progress overlay and the included secondary toolbar, all under a
 * CoordinatorLayout root. Both inflate overloads end in bind, which resolves the children in
 * declaration order and wraps each include in its own binding as soon as it is found. The first
 * missing child stops the search and raises a NullPointerException carrying that child's resource
 * name.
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
import com.google.android.material.textfield.TextInputEditText;

import ru.ralvitor.R;

/**
 * Typed view references for fragment_unblock_pin.
 */
public final class FragmentUnblockPinBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final TextInputEditText adminPinEditText;

  @NonNull public final Button okButton;

  @NonNull public final CircularProgressIndicator progressBar;

  /**
   * A ProgressLayoutBinding rather than a View; the overlay's FrameLayout is reached through
   * progressLayout.getRoot().
   */
  @NonNull public final ProgressLayoutBinding progressLayout;

  @NonNull public final ToolbarSecondaryBinding toolbarLayout;

  private FragmentUnblockPinBinding(@NonNull CoordinatorLayout rootView, @NonNull TextInputEditText adminPinEditText, @NonNull Button okButton, @NonNull CircularProgressIndicator progressBar, @NonNull ProgressLayoutBinding progressLayout, @NonNull ToolbarSecondaryBinding toolbarLayout) {
    this.rootView = rootView;
    this.adminPinEditText = adminPinEditText;
    this.okButton = okButton;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnblockPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnblockPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; the view is added to it below only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_unblock_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnblockPinBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the view that was not
    // found; views after it are never searched.
    missingId: {
      id = R.id.adminPinEditText;
      TextInputEditText adminPinEditText = ViewBindings.findChildViewById(rootView, id);
      if (adminPinEditText == null) {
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
      // ProgressLayoutBinding.bind only casts the include root to FrameLayout, so the include
      // needs no children but must have that root type.
      ProgressLayoutBinding binding_progressLayout = ProgressLayoutBinding.bind(progressLayout);

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // ToolbarSecondaryBinding.bind checks for its own toolbar child and throws with that ID if
      // it is missing, even though the include itself was found.
      ToolbarSecondaryBinding binding_toolbarLayout = ToolbarSecondaryBinding.bind(toolbarLayout);

      // Reached only after all five lookups succeed; the root cast to CoordinatorLayout is the
      // last thing that can fail.
      return new FragmentUnblockPinBinding((CoordinatorLayout) rootView, adminPinEditText, okButton, progressBar, binding_progressLayout, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
