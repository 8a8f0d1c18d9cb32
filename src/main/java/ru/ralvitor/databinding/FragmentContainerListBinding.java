/*
 * Binds the fragment_container_list layout, whose CoordinatorLayout root holds a RecyclerView, an
 * included layout bound as NoContainersViewBinding, a progress indicator, a retry button and the
 * included toolbar. inflate passes the inflated root to bind. bind resolves these five children by
 * ID, turns the two included layouts into nested bindings, and then builds the instance. If a view
 * is absent, bind throws a NullPointerException with that view's resource name.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.ralvitor.R;

public final class FragmentContainerListBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final RecyclerView containerListRecyclerView;

  /**
   * Nested binding for the included noContainersLayout, created in bind from the View found under
   * that ID.
   */
  @NonNull public final NoContainersViewBinding noContainersLayout;

  @NonNull public final CircularProgressIndicator progressBar;

  @NonNull public final Button retryButton;

  @NonNull public final ToolbarSecondaryBinding toolbarLayout;

  /**
   * Private; instances come only from bind, once all five views are resolved.
   */
  private FragmentContainerListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView containerListRecyclerView,
      @NonNull NoContainersViewBinding noContainersLayout,
      @NonNull CircularProgressIndicator progressBar, @NonNull Button retryButton,
      @NonNull ToolbarSecondaryBinding toolbarLayout) {
    this.rootView = rootView;
    this.containerListRecyclerView = containerListRecyclerView;
    this.noContainersLayout = noContainersLayout;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root itself; attaching,
    // if requested, follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_container_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerListBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // A break anywhere in this block skips the return and lands on the throw after it.
    missingId: {
      id = R.id.containerListRecyclerView;
      RecyclerView containerListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (containerListRecyclerView == null) {
        break missingId;
      }

      id = R.id.noContainersLayout;
      // Typed as View because the nested binding, not this class, holds the included layout's
      // widgets.
      View noContainersLayout = ViewBindings.findChildViewById(rootView, id);
      if (noContainersLayout == null) {
        break missingId;
      }
      NoContainersViewBinding binding_noContainersLayout =
          NoContainersViewBinding.bind(noContainersLayout);

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarSecondaryBinding binding_toolbarLayout = ToolbarSecondaryBinding.bind(toolbarLayout);

      // The cast holds only if the layout root is a CoordinatorLayout.
      return new FragmentContainerListBinding((CoordinatorLayout) rootView,
          containerListRecyclerView, binding_noContainersLayout, progressBar, retryButton,
          binding_toolbarLayout);
    }
    // For instance, a layout lacking retryButton leaves id at R.id.retryButton here, and the
    // message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
