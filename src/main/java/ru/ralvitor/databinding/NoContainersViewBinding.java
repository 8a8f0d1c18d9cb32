/*
 * Wraps the no_containers_view layout, whose LinearLayout root is the only view referenced;
 * nothing inside it is looked up, so binding cannot fail on missing children, only on a null or
 * wrongly typed root.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.ralvitor.R;

/**
 * Typed view references for no_containers_view, shown when a token has no containers.
 */
public final class NoContainersViewBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  private NoContainersViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoContainersViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoContainersViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.no_containers_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoContainersViewBinding bind(@NonNull View rootView) {
    // Makes a null root fail at once with a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The only requirement on the view is its type: anything other than a LinearLayout throws
    // ClassCastException here.
    return new NoContainersViewBinding((LinearLayout) rootView);
  }
}
