/*
 * Binds the key pair card, a MaterialCardView holding a header and a body with label and value
 * text views for algorithm and identifier. bind looks up the seven child views in a fixed order
 * and builds the holder only when all are present; the card itself is not looked up but taken from
 * the view passed in, so the same object fills both the root and keyPairCardView. Each bind call
 * creates a new holder around the given view.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.ralvitor.R;

/**
 * Typed view references for key_pair_card. The root card is also keyPairCardView.
 */
public final class KeyPairCardBinding implements ViewBinding {
  /**
   * Same object as keyPairCardView, both set from the one cast in bind, so getRoot() and
   * keyPairCardView can be used interchangeably.
   */
  @NonNull private final MaterialCardView rootView;

  @NonNull public final TextView algorithmTextView;

  @NonNull public final TextView algorithmValueTextView;

  @NonNull public final LinearLayout bodyLayout;

  @NonNull public final LinearLayout headerLayout;

  @NonNull public final TextView headerTextView;

  @NonNull public final TextView identifierTextView;

  @NonNull public final TextView identifierValueTextView;

  /**
   * Not looked up by ID; bind fills it with the root view passed to it.
   */
  @NonNull public final MaterialCardView keyPairCardView;

  private KeyPairCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView algorithmTextView, @NonNull TextView algorithmValueTextView, @NonNull LinearLayout bodyLayout, @NonNull LinearLayout headerLayout, @NonNull TextView headerTextView, @NonNull TextView identifierTextView, @NonNull TextView identifierValueTextView, @NonNull MaterialCardView keyPairCardView) {
    this.rootView = rootView;
    this.algorithmTextView = algorithmTextView;
    this.algorithmValueTextView = algorithmValueTextView;
    this.bodyLayout = bodyLayout;
    this.headerLayout = headerLayout;
    this.headerTextView = headerTextView;
    this.identifierTextView = identifierTextView;
    this.identifierValueTextView = identifierValueTextView;
    this.keyPairCardView = keyPairCardView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyPairCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyPairCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout params without attaching; the explicit
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.key_pair_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyPairCardBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // Lookup order is algorithmTextView, algorithmValueTextView, bodyLayout, headerLayout,
    // headerTextView, identifierTextView, identifierValueTextView; the first missing one is named
    // in the exception even if later ones are missing too.
    missingId: {
      id = R.id.algorithmTextView;
      TextView algorithmTextView = ViewBindings.findChildViewById(rootView, id);
      if (algorithmTextView == null) {
        break missingId;
      }

      id = R.id.algorithmValueTextView;
      TextView algorithmValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (algorithmValueTextView == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.identifierTextView;
      TextView identifierTextView = ViewBindings.findChildViewById(rootView, id);
      if (identifierTextView == null) {
        break missingId;
      }

      id = R.id.identifierValueTextView;
      TextView identifierValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (identifierValueTextView == null) {
        break missingId;
      }

      // One cast root fills both rootView and keyPairCardView; a root that is not a
      // MaterialCardView throws ClassCastException here, after all seven children were found.
      return new KeyPairCardBinding((MaterialCardView) rootView, algorithmTextView, algorithmValueTextView, bodyLayout, headerLayout, headerTextView, identifierTextView, identifierValueTextView, (MaterialCardView) rootView);
    }
    // Builds the exception message from the resource name of the last ID assigned before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
