/*
 * Binds the bond-erasing fragment layout, either by inflating it or from an existing root. It
 * keeps a LinearLayout, a forget button, a progress bar and a nested progress layout in final
 * fields. bind checks the four ids in order and stops at the first missing one, throwing a
 * NullPointerException with that id's resource name. The nested layout is bound through
 * ProgressLayoutBinding.bind, so its own required children are checked there.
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

public final class FragmentBleBondsErasingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bleBondsErasingFragment;

  @NonNull
  public final Button forgetDevices;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested binding rather than a raw view; its children are reached through this object.
   */
  @NonNull
  public final ProgressLayoutBinding progressLayout;

  private FragmentBleBondsErasingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bleBondsErasingFragment, @NonNull Button forgetDevices,
      @NonNull ProgressBar progressBar, @NonNull ProgressLayoutBinding progressLayout) {
    this.rootView = rootView;
    this.bleBondsErasingFragment = bleBondsErasingFragment;
    this.forgetDevices = forgetDevices;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleBondsErasingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleBondsErasingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view by hand. Passing attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_ble_bonds_erasing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleBondsErasingBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id of the first one not found.
    int id;
    // Each failed lookup breaks out of this block with id already set, so the constructor is
    // skipped and the exception below runs instead.
    missingId: {
      id = R.id.bleBondsErasingFragment;
      LinearLayout bleBondsErasingFragment = ViewBindings.findChildViewById(rootView, id);
      if (bleBondsErasingFragment == null) {
        break missingId;
      }

      id = R.id.forgetDevices;
      Button forgetDevices = ViewBindings.findChildViewById(rootView, id);
      if (forgetDevices == null) {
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
      // Runs only after the nested root is found; a missing child inside it fails in
      // ProgressLayoutBinding.bind, not here.
      ProgressLayoutBinding binding_progressLayout = ProgressLayoutBinding.bind(progressLayout);

      // The root is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException.
      return new FragmentBleBondsErasingBinding((ConstraintLayout) rootView,
          bleBondsErasingFragment, forgetDevices, progressBar, binding_progressLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
