/*
 * Binds the token card, a MaterialCardView root whose fourteen child views are looked up by ID and
 * exposed as typed fields. bind searches for them in alphabetical order of their IDs and returns a
 * holder whose tokenCardView is the root itself rather than a looked-up child. Dropping or
 * renaming any of the fourteen IDs in the layout makes every bind call throw, naming the first one
 * missing in that order. The holder only keeps references; filling the texts, images and buttons
 * is left to the code that uses it.
 */
package ru.ralvitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.ralvitor.R;

/**
 * Typed view references for token_card. The root card is also tokenCardView.
 */
public final class TokenCardBinding implements ViewBinding {
  /**
   * Same object as tokenCardView; both come from the single cast of the view passed to bind.
   */
  @NonNull private final MaterialCardView rootView;

  @NonNull public final ImageView battery;

  @NonNull public final TextView batteryPercentageTextView;

  @NonNull public final ImageButton extraInfoImageButton;

  @NonNull public final TextView freeMemoryTextView;

  @NonNull public final ImageView image;

  @NonNull public final TextView labelTextView;

  @NonNull public final ImageButton menuButton;

  @NonNull public final TextView modelNameTextView;

  @NonNull public final TextView modelTextView;

  @NonNull public final Button openRalvitorDiskButton;

  @NonNull public final TextView pinChangeByTextView;

  @NonNull public final TextView serialTextView;

  /**
   * Not searched for by ID; bind passes the root view here, so tokenCardView == getRoot().
   */
  @NonNull public final MaterialCardView tokenCardView;

  @NonNull public final LinearLayout tokenExtraInfoLayout;

  @NonNull public final TextView versionTextView;

  private TokenCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageView battery, @NonNull TextView batteryPercentageTextView, @NonNull ImageButton extraInfoImageButton, @NonNull TextView freeMemoryTextView, @NonNull ImageView image, @NonNull TextView labelTextView, @NonNull ImageButton menuButton, @NonNull TextView modelNameTextView, @NonNull TextView modelTextView, @NonNull Button openRalvitorDiskButton, @NonNull TextView pinChangeByTextView, @NonNull TextView serialTextView, @NonNull MaterialCardView tokenCardView, @NonNull LinearLayout tokenExtraInfoLayout, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.battery = battery;
    this.batteryPercentageTextView = batteryPercentageTextView;
    this.extraInfoImageButton = extraInfoImageButton;
    this.freeMemoryTextView = freeMemoryTextView;
    this.image = image;
    this.labelTextView = labelTextView;
    this.menuButton = menuButton;
    this.modelNameTextView = modelNameTextView;
    this.modelTextView = modelTextView;
    this.openRalvitorDiskButton = openRalvitorDiskButton;
    this.pinChangeByTextView = pinChangeByTextView;
    this.serialTextView = serialTextView;
    this.tokenCardView = tokenCardView;
    this.tokenExtraInfoLayout = tokenExtraInfoLayout;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout params without attaching; the explicit
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.token_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenCardBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // Labelled block: each null lookup breaks out to the throw with id still set to that view's
    // ID; e.g. if menuButton is absent, the six lookups before it succeed, id is R.id.menuButton,
    // and the exception names it while the later seven views are never searched.
    missingId: {
      id = R.id.battery;
      ImageView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.batteryPercentageTextView;
      TextView batteryPercentageTextView = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercentageTextView == null) {
        break missingId;
      }

      id = R.id.extraInfoImageButton;
      ImageButton extraInfoImageButton = ViewBindings.findChildViewById(rootView, id);
      if (extraInfoImageButton == null) {
        break missingId;
      }

      id = R.id.freeMemoryTextView;
      TextView freeMemoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (freeMemoryTextView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.labelTextView;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.modelNameTextView;
      TextView modelNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (modelNameTextView == null) {
        break missingId;
      }

      id = R.id.modelTextView;
      TextView modelTextView = ViewBindings.findChildViewById(rootView, id);
      if (modelTextView == null) {
        break missingId;
      }

      id = R.id.openRalvitorDiskButton;
      Button openRalvitorDiskButton = ViewBindings.findChildViewById(rootView, id);
      if (openRalvitorDiskButton == null) {
        break missingId;
      }

      id = R.id.pinChangeByTextView;
      TextView pinChangeByTextView = ViewBindings.findChildViewById(rootView, id);
      if (pinChangeByTextView == null) {
        break missingId;
      }

      id = R.id.serialTextView;
      TextView serialTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialTextView == null) {
        break missingId;
      }

      id = R.id.tokenExtraInfoLayout;
      LinearLayout tokenExtraInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (tokenExtraInfoLayout == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root is cast twice to fill rootView
      // and tokenCardView, and a non-MaterialCardView root throws ClassCastException here.
      return new TokenCardBinding((MaterialCardView) rootView, battery, batteryPercentageTextView, extraInfoImageButton, freeMemoryTextView, image, labelTextView, menuButton, modelNameTextView, modelTextView, openRalvitorDiskButton, pinChangeByTextView, serialTextView, (MaterialCardView) rootView, tokenExtraInfoLayout, versionTextView);
    }
    // Turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
