/*
 * Binds the token list screen: a RecyclerView of devices, a layout for the no-device case, a
 * circular progress indicator and the included secondary toolbar, all under a CoordinatorLayout
 * root. Both inflate overloads go through bind, which checks the four required children one after
 * another and stops at the first absent one with a NullPointerException that names it. The holder
 * only keeps references; it never changes which of the list, empty layout or progress indicator is
 * visible.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.ralvitor.R;

/**
 * Typed view references for fragment_token_list.
 */
public final class FragmentTokenListBinding implements ViewBinding {
  /**
   * bind casts the passed view to CoordinatorLayout, so the layout's root must be of that type or
   * binding fails with ClassCastException.
   */
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final RecyclerView devicesRecyclerView;

  @NonNull public final LinearLayout noDeviceLayout;

  @NonNull public final CircularProgressIndicator tokenLoadingProgressBar;

  /**
   * Wraps the include's root; its toolbar is reached as toolbarLayout.toolbar.
   */
  @NonNull public final ToolbarSecondaryBinding toolbarLayout;

  private FragmentTokenListBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView devicesRecyclerView, @NonNull LinearLayout noDeviceLayout, @NonNull CircularProgressIndicator tokenLoadingProgressBar, @NonNull ToolbarSecondaryBinding toolbarLayout) {
    this.rootView = rootView;
    this.devicesRecyclerView = devicesRecyclerView;
    this.noDeviceLayout = noDeviceLayout;
    this.tokenLoadingProgressBar = tokenLoadingProgressBar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTokenListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTokenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_token_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTokenListBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // Labelled block: a failed lookup breaks out to the throw with id left at that view's ID; e.g.
    // if noDeviceLayout is absent, id is R.id.noDeviceLayout and tokenLoadingProgressBar and
    // toolbarLayout are never searched.
    missingId: {
      id = R.id.devicesRecyclerView;
      RecyclerView devicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (devicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.noDeviceLayout;
      LinearLayout noDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceLayout == null) {
        break missingId;
      }

      id = R.id.tokenLoadingProgressBar;
      CircularProgressIndicator tokenLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tokenLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The include's root is handed to ToolbarSecondaryBinding.bind, which runs its own check for
      // the toolbar and throws the same way if that is missing.
      ToolbarSecondaryBinding binding_toolbarLayout = ToolbarSecondaryBinding.bind(toolbarLayout);

      return new FragmentTokenListBinding((CoordinatorLayout) rootView, devicesRecyclerView, noDeviceLayout, tokenLoadingProgressBar, binding_toolbarLayout);
    }
    // Converts the numeric ID into its resource name so the exception message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
