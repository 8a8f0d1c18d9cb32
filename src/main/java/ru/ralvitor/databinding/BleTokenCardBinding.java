/*
 * Binds the token card layout, either by inflating it or from an existing view, and keeps the
 * card, an image and two text views in final fields. The root view is itself the card, so only the
 * three children are looked up. Lookups run in order, and the first missing one ends binding with
 * a NullPointerException naming its resource.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.ralvitor.R;

public final class BleTokenCardBinding implements ViewBinding {
  /**
   * Same object as bleTokenCardView; getRoot returns it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView bleTokenCardView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView serialTextView;

  private BleTokenCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView bleTokenCardView, @NonNull ImageView image,
      @NonNull TextView nameTextView, @NonNull TextView serialTextView) {
    this.rootView = rootView;
    this.bleTokenCardView = bleTokenCardView;
    this.image = image;
    this.nameTextView = nameTextView;
    this.serialTextView = serialTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BleTokenCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleTokenCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand afterwards. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.ble_token_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleTokenCardBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id of the first one not found.
    int id;
    missingId: {
      // Taken from the root rather than looked up, so a root that is not a MaterialCardView throws
      // ClassCastException here.
      MaterialCardView bleTokenCardView = (MaterialCardView) rootView;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.serialTextView;
      TextView serialTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialTextView == null) {
        break missingId;
      }

      return new BleTokenCardBinding((MaterialCardView) rootView, bleTokenCardView, image,
          nameTextView, serialTextView);
    }
    // Reached only through break, with id holding the lookup that failed. getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
