/*
 * Holds the four views of the fragment_detect_nfc layout under a ConstraintLayout root: a cancel
 * button, a message text, an image and a progress indicator. inflate hands the inflated root to
 * bind, which finds each view by ID in order and builds the instance. If a view is missing, bind
 * throws a NullPointerException naming the first one it could not find. This layout has no
 * included layouts, so no nested bindings are made.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.ralvitor.R;

public final class FragmentDetectNfcBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Button cancelButton;

  @NonNull public final TextView messageTextView;

  @NonNull public final ImageView nfcImageView;

  @NonNull public final CircularProgressIndicator workProgressBar;

  /**
   * Called only from bind, with four resolved views.
   */
  private FragmentDetectNfcBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView messageTextView,
      @NonNull ImageView nfcImageView, @NonNull CircularProgressIndicator workProgressBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.messageTextView = messageTextView;
    this.nfcImageView = nfcImageView;
    this.workProgressBar = workProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetectNfcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetectNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the inflated root rather than parent; a true
    // attachToParent needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_detect_nfc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetectNfcBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // Each null result breaks to the throw after this block, with id naming the failed lookup.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nfcImageView;
      ImageView nfcImageView = ViewBindings.findChildViewById(rootView, id);
      if (nfcImageView == null) {
        break missingId;
      }

      id = R.id.workProgressBar;
      CircularProgressIndicator workProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (workProgressBar == null) {
        break missingId;
      }

      // All four views were found; the cast requires the layout root to be a ConstraintLayout.
      return new FragmentDetectNfcBinding((ConstraintLayout) rootView, cancelButton, messageTextView,
          nfcImageView, workProgressBar);
    }
    // For example, with cancelButton and messageTextView present but nfcImageView absent, the
    // message reports the resource name of R.id.nfcImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
