/*
 * Binds the BLE search fragment layout, either by inflating it or from an existing root. It keeps
 * an animation image, the tokens RecyclerView and a nested secondary toolbar binding in final
 * fields. bind looks up the three ids in order and stops at the first missing one, throwing a
 * NullPointerException that names it. The toolbar is bound through ToolbarSecondaryBinding.bind on
 * the view found under toolbarLayout.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ralvitor.R;

public final class FragmentBleSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bleSearchAnimation;

  @NonNull
  public final RecyclerView bleTokensRecyclerView;

  /**
   * A nested binding whose own views are reached through this object, not through the root.
   */
  @NonNull
  public final ToolbarSecondaryBinding toolbarLayout;

  private FragmentBleSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bleSearchAnimation, @NonNull RecyclerView bleTokensRecyclerView,
      @NonNull ToolbarSecondaryBinding toolbarLayout) {
    this.rootView = rootView;
    this.bleSearchAnimation = bleSearchAnimation;
    this.bleTokensRecyclerView = bleTokensRecyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand. A null parent with attachToParent true makes
    // addView throw.
    View root = inflater.inflate(R.layout.fragment_ble_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleSearchBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id of the first one not found.
    int id;
    // Each failed lookup breaks here with id set to that view's id, skipping construction.
    missingId: {
      id = R.id.bleSearchAnimation;
      ImageView bleSearchAnimation = ViewBindings.findChildViewById(rootView, id);
      if (bleSearchAnimation == null) {
        break missingId;
      }

      id = R.id.bleTokensRecyclerView;
      RecyclerView bleTokensRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bleTokensRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs only once toolbarLayout exists; its inner required views are checked inside
      // ToolbarSecondaryBinding.bind.
      ToolbarSecondaryBinding binding_toolbarLayout = ToolbarSecondaryBinding.bind(toolbarLayout);

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new FragmentBleSearchBinding((ConstraintLayout) rootView, bleSearchAnimation,
          bleTokensRecyclerView, binding_toolbarLayout);
    }
    // getResourceName turns the failed id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
