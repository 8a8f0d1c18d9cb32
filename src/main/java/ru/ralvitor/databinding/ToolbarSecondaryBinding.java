/*
 * Binds the toolbar_secondary layout: an AppBarLayout root with one required Toolbar child. The
 * screen bindings shown call bind on their included toolbarLayout view, so a missing toolbar
 * surfaces as an exception from their bind naming the toolbar's ID rather than the include's.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ru.ralvitor.R;

/**
 * Typed view references for toolbar_secondary, included by the screens as toolbarLayout.
 */
public final class ToolbarSecondaryBinding implements ViewBinding {
  @NonNull private final AppBarLayout rootView;

  @NonNull public final Toolbar toolbar;

  private ToolbarSecondaryBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is attached below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSecondaryBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // With a single lookup, id can only be R.id.toolbar when the throw is reached.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be an AppBarLayout; another type throws ClassCastException after the toolbar
      // was found.
      return new ToolbarSecondaryBinding((AppBarLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
