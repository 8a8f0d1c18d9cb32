/*
 * Holds typed references to the views of the open source libraries screen: a CoordinatorLayout
 * root, the FrameLayout that receives the libraries screen, and the included secondary toolbar
 * wrapped in its own binding. Both inflate overloads end in bind, which looks up each required
 * child by ID in a fixed order and either builds the holder or throws, naming the first ID it
 * could not find.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ralvitor.R;

/**
 * Typed view references for fragment_open_source_libraries; the libraries screen is added into
 * openSourceLibrariesFragment.
 */
public final class FragmentOpenSourceLibrariesBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind casts the given view to CoordinatorLayout, so a
   * layout with another root type fails there with ClassCastException.
   */
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final FrameLayout openSourceLibrariesFragment;

  /**
   * A nested binding rather than a View, so the toolbar itself is reached as
   * toolbarLayout.toolbar.
   */
  @NonNull public final ToolbarSecondaryBinding toolbarLayout;

  private FragmentOpenSourceLibrariesBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout openSourceLibrariesFragment, @NonNull ToolbarSecondaryBinding toolbarLayout) {
    this.rootView = rootView;
    this.openSourceLibrariesFragment = openSourceLibrariesFragment;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenSourceLibrariesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenSourceLibrariesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets the parent supply layout params; the view is attached only
    // below when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_open_source_libraries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenSourceLibrariesBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // Each break skips the return and falls through to the throw, where id still holds the ID
    // whose lookup returned null; if openSourceLibrariesFragment is absent, toolbarLayout is never
    // searched.
    missingId: {
      id = R.id.openSourceLibrariesFragment;
      FrameLayout openSourceLibrariesFragment = ViewBindings.findChildViewById(rootView, id);
      if (openSourceLibrariesFragment == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarSecondaryBinding binding_toolbarLayout = ToolbarSecondaryBinding.bind(toolbarLayout);

      return new FragmentOpenSourceLibrariesBinding((CoordinatorLayout) rootView, openSourceLibrariesFragment, binding_toolbarLayout);
    }
    // getResourceName turns the numeric ID into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
