/*
 * Binds the unbonding fragment layout, either by inflating it or from an existing root. It keeps a
 * LinearLayout, a forget button, a progress bar and a nested progress layout in final fields. bind
 * checks the four ids in a fixed order, and the first missing one ends binding with a
 * NullPointerException naming its resource. The nested layout is bound through
 * ProgressLayoutBinding.bind, which checks its own children.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ralvitor.R;

public final class FragmentBleUnbondingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bleUnbondingFragment;

  @NonNull
  public final Button forgetRalvitor;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested binding rather than a raw view; its inner views are reached through this object.
   */
  @NonNull
  public final ProgressLayoutBinding progressLayout;

  private FragmentBleUnbondingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bleUnbondingFragment, @NonNull Button forgetRalvitor,
      @NonNull ProgressBar progressBar, @NonNull ProgressLayoutBinding progressLayout) {
    this.rootView = rootView;
    this.bleUnbondingFragment = bleUnbondingFragment;
    this.forgetRalvitor = forgetRalvitor;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleUnbondingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleUnbondingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached by hand afterwards. attachToParent true requires
    // a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_ble_unbonding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleUnbondingBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id of the first one not found.
    int id;
    // Any failed lookup breaks out of this block with id already set, so the constructor call is
    // skipped.
    missingId: {
      id = R.id.bleUnbondingFragment;
      LinearLayout bleUnbondingFragment = ViewBindings.findChildViewById(rootView, id);
      if (bleUnbondingFragment == null) {
        break missingId;
      }

      id = R.id.forgetRalvitor;
      Button forgetRalvitor = ViewBindings.findChildViewById(rootView, id);
      if (forgetRalvitor == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      // Runs only once the nested root exists; missing inner views fail inside
      // ProgressLayoutBinding.bind.
      ProgressLayoutBinding binding_progressLayout = ProgressLayoutBinding.bind(progressLayout);

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new FragmentBleUnbondingBinding((ConstraintLayout) rootView, bleUnbondingFragment,
          forgetRalvitor, progressBar, binding_progressLayout);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
