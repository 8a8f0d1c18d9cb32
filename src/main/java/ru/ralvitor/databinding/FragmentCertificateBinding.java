/*
 * Holds typed references to the views of the fragment_certificate layout, whose root is a
 * LinearLayout. Either inflate overload inflates that layout and hands the root to bind. bind
 * looks up each required child by ID in a fixed order, wraps the included toolbar in its own
 * binding, and passes everything to the private constructor. If any lookup comes back null, bind
 * stops at that view and throws a NullPointerException naming its resource, so any instance it
 * returns has every field set. Callers reach the layout root through getRoot.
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

import ru.ralvitor.R;

/**
 * Instances come only from bind, because the constructor is private; every field is final and
 * assigned once.
 */
public final class FragmentCertificateBinding implements ViewBinding {
  /**
   * Kept private; getRoot hands it out typed as LinearLayout rather than the plain View that
   * ViewBinding declares.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView addressTextView;

  @NonNull public final LinearLayout algorithmLayout;

  @NonNull public final TextView algorithmTextView;

  @NonNull public final TextView certificateExpiredTextView;

  @NonNull public final TextView emailTextView;

  @NonNull public final TextView innTextView;

  @NonNull public final TextView innleTextView;

  @NonNull public final TextView issuerTextView;

  @NonNull public final TextView ogrnTextView;

  @NonNull public final TextView ogrnipTextView;

  @NonNull public final TextView organizationNameTextView;

  @NonNull public final TextView ownerTextView;

  @NonNull public final TextView positionTextView;

  /**
   * Not a raw view: bind finds the included toolbar layout as a View and wraps it with
   * ToolbarSecondaryBinding.bind, so its children are reached through this nested binding.
   */
  @NonNull public final ToolbarSecondaryBinding toolbarLayout;

  @NonNull public final TextView validityTextView;

  /**
   * Only reached from bind after every lookup has succeeded, so no argument is null here; the
   * parameter order must match the call at the end of bind.
   */
  private FragmentCertificateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addressTextView, @NonNull LinearLayout algorithmLayout,
      @NonNull TextView algorithmTextView, @NonNull TextView certificateExpiredTextView,
      @NonNull TextView emailTextView, @NonNull TextView innTextView,
      @NonNull TextView innleTextView, @NonNull TextView issuerTextView,
      @NonNull TextView ogrnTextView, @NonNull TextView ogrnipTextView,
      @NonNull TextView organizationNameTextView, @NonNull TextView ownerTextView,
      @NonNull TextView positionTextView, @NonNull ToolbarSecondaryBinding toolbarLayout,
      @NonNull TextView validityTextView) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.algorithmLayout = algorithmLayout;
    this.algorithmTextView = algorithmTextView;
    this.certificateExpiredTextView = certificateExpiredTextView;
    this.emailTextView = emailTextView;
    this.innTextView = innTextView;
    this.innleTextView = innleTextView;
    this.issuerTextView = issuerTextView;
    this.ogrnTextView = ogrnTextView;
    this.ogrnipTextView = ogrnipTextView;
    this.organizationNameTextView = organizationNameTextView;
    this.ownerTextView = ownerTextView;
    this.positionTextView = positionTextView;
    this.toolbarLayout = toolbarLayout;
    this.validityTextView = validityTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root view that bind received, so it is the view to add to a container or
    // return from a fragment.
    return rootView;
  }

  @NonNull
  public static FragmentCertificateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it; attaching is done
    // by hand below, because inflating with attachToRoot true would return the parent instead of
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_certificate, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCertificateBinding bind(@NonNull View rootView) {
    // The last ID looked up is kept so that a missing view can be reported by name.
    int id;
    // Normal completion returns from inside this block; each break skips that return and falls
    // through to the throw below, with id still holding the ID that failed.
    missingId: {
      // Lookups run in this order, so the first missing view is the one reported: if
      // addressTextView is found but algorithmLayout is not, id is R.id.algorithmLayout when the
      // block is left.
      id = R.id.addressTextView;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.algorithmLayout;
      LinearLayout algorithmLayout = ViewBindings.findChildViewById(rootView, id);
      if (algorithmLayout == null) {
        break missingId;
      }

      id = R.id.algorithmTextView;
      TextView algorithmTextView = ViewBindings.findChildViewById(rootView, id);
      if (algorithmTextView == null) {
        break missingId;
      }

      id = R.id.certificateExpiredTextView;
      TextView certificateExpiredTextView = ViewBindings.findChildViewById(rootView, id);
      if (certificateExpiredTextView == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.innTextView;
      TextView innTextView = ViewBindings.findChildViewById(rootView, id);
      if (innTextView == null) {
        break missingId;
      }

      id = R.id.innleTextView;
      TextView innleTextView = ViewBindings.findChildViewById(rootView, id);
      if (innleTextView == null) {
        break missingId;
      }

      id = R.id.issuerTextView;
      TextView issuerTextView = ViewBindings.findChildViewById(rootView, id);
      if (issuerTextView == null) {
        break missingId;
      }

      id = R.id.ogrnTextView;
      TextView ogrnTextView = ViewBindings.findChildViewById(rootView, id);
      if (ogrnTextView == null) {
        break missingId;
      }

      id = R.id.ogrnipTextView;
      TextView ogrnipTextView = ViewBindings.findChildViewById(rootView, id);
      if (ogrnipTextView == null) {
        break missingId;
      }

      id = R.id.organizationNameTextView;
      TextView organizationNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (organizationNameTextView == null) {
        break missingId;
      }

      id = R.id.ownerTextView;
      TextView ownerTextView = ViewBindings.findChildViewById(rootView, id);
      if (ownerTextView == null) {
        break missingId;
      }

      id = R.id.positionTextView;
      TextView positionTextView = ViewBindings.findChildViewById(rootView, id);
      if (positionTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Found as a plain View rather than a specific widget, because it is the root of an included
      // layout that gets its own binding on the next step.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, and the finished instance's
      // toolbarLayout field holds this wrapper, not the View.
      ToolbarSecondaryBinding binding_toolbarLayout = ToolbarSecondaryBinding.bind(toolbarLayout);

      id = R.id.validityTextView;
      TextView validityTextView = ViewBindings.findChildViewById(rootView, id);
      if (validityTextView == null) {
        break missingId;
      }

      // The cast assumes the inflated layout's root is a LinearLayout; any other root type would
      // make it throw ClassCastException.
      return new FragmentCertificateBinding((LinearLayout) rootView, addressTextView,
          algorithmLayout, algorithmTextView, certificateExpiredTextView, emailTextView,
          innTextView, innleTextView, issuerTextView, ogrnTextView, ogrnipTextView,
          organizationNameTextView, ownerTextView, positionTextView, binding_toolbarLayout,
          validityTextView);
    }
    // getResourceName turns the numeric ID into its full resource name in package:type/entry form,
    // so the message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
