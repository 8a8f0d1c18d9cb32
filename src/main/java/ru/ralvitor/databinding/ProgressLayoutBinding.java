/*
 * Wraps the progress_layout overlay, whose FrameLayout root is the only view referenced; other
 * bindings reach the overlay through getRoot(), and binding fails only on a null or
 * non-FrameLayout root.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.ralvitor.R;

/**
 * Typed view references for progress_layout: a focusable overlay that holds no views of its own.
 */
public final class ProgressLayoutBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  private ProgressLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is attached below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView", before the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No children are searched; a root of any type other than FrameLayout throws
    // ClassCastException.
    return new ProgressLayoutBinding((FrameLayout) rootView);
  }
}
