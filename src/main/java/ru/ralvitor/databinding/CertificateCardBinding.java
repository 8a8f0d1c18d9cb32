/*
 * Wraps the certificate card layout, whose root is a MaterialCardView, and gives typed access to
 * its header and body sections and to the label and value text views for owner, organization,
 * identifier and expiration date. inflate builds the tree and calls bind, which checks twelve
 * child IDs in a fixed order and stops at the first one absent. The same root object is kept as
 * rootView and as certificateCardView. Callers fill the value views through the public fields; the
 * binding holds no data of its own.
 */
package ru.ralvitor.databinding;

import android.annotation.SuppressLint;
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
 * Generated class from {@code R.layout.certificate_card}.
 * @see R.layout#certificate_card
 */
@SuppressLint({"UnknownNullness", "UseSwitchCompatOrMaterialCode"})
public final class CertificateCardBinding implements ViewBinding {
    // Returned by getRoot; it is the same object as certificateCardView.
    @NonNull
    private final MaterialCardView rootView;
    @NonNull
    public final LinearLayout bodyLayout;
    // Not a child lookup: bind casts the root view itself into this field.
    @NonNull
    public final MaterialCardView certificateCardView;
    @NonNull
    public final TextView expirationDateTextView;
    // Label and value views come in pairs, such as expirationDateTextView and
    // expirationDateValueTextView; here the value half is stored.
    @NonNull
    public final TextView expirationDateValueTextView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView headerTextView;
    @NonNull
    public final TextView identifierTextView;
    @NonNull
    public final TextView identifierValueTextView;
    // The value half of the organization pair; its label is organizationTextView.
    @NonNull
    public final TextView organizationNameValueTextView;
    @NonNull
    public final TextView organizationTextView;
    @NonNull
    public final TextView ownerTextView;
    @NonNull
    public final TextView ownerValueTextView;

    // Parameters follow alphabetical field order, and bind must pass its arguments in exactly this
    // order, since most share the TextView type and a swap would still compile.
    private CertificateCardBinding(
            @NonNull MaterialCardView rootView,
            @NonNull LinearLayout bodyLayout,
            @NonNull MaterialCardView certificateCardView,
            @NonNull TextView expirationDateTextView,
            @NonNull TextView expirationDateValueTextView,
            @NonNull LinearLayout headerLayout,
            @NonNull TextView headerTextView,
            @NonNull TextView identifierTextView,
            @NonNull TextView identifierValueTextView,
            @NonNull TextView organizationNameValueTextView,
            @NonNull TextView organizationTextView,
            @NonNull TextView ownerTextView,
            @NonNull TextView ownerValueTextView
    ) {
        this.rootView = rootView;
        this.bodyLayout = bodyLayout;
        this.certificateCardView = certificateCardView;
        this.expirationDateTextView = expirationDateTextView;
        this.expirationDateValueTextView = expirationDateValueTextView;
        this.headerLayout = headerLayout;
        this.headerTextView = headerTextView;
        this.identifierTextView = identifierTextView;
        this.identifierValueTextView = identifierValueTextView;
        this.organizationNameValueTextView = organizationNameValueTextView;
        this.organizationTextView = organizationTextView;
        this.ownerTextView = ownerTextView;
        this.ownerValueTextView = ownerValueTextView;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return this.rootView;
    }
    @NonNull
    public static CertificateCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CertificateCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // False is always passed, so parent supplies only layout parameters; the addView below
        // needs a non-null parent whenever attachToParent is true.
        final View root = inflater.inflate(R.layout.certificate_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    // Each lookup sets id first, so on a break id names the first missing view in the order
    // checked; only if all twelve lookups succeed is a binding returned.
    @NonNull
    public static CertificateCardBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.bodyLayout;
            final View bodyLayout = ViewBindings.findChildViewById(view, id);
            if (bodyLayout == null) break missingId;
            // The root cast happens after the bodyLayout check, so a missing bodyLayout is
            // reported as a missing ID before a wrong root type could raise ClassCastException.
            final var certificateCardView = (MaterialCardView) view;
            id = R.id.expirationDateTextView;
            final View expirationDateTextView = ViewBindings.findChildViewById(view, id);
            if (expirationDateTextView == null) break missingId;
            id = R.id.expirationDateValueTextView;
            final View expirationDateValueTextView = ViewBindings.findChildViewById(view, id);
            if (expirationDateValueTextView == null) break missingId;
            id = R.id.headerLayout;
            final View headerLayout = ViewBindings.findChildViewById(view, id);
            if (headerLayout == null) break missingId;
            id = R.id.headerTextView;
            final View headerTextView = ViewBindings.findChildViewById(view, id);
            if (headerTextView == null) break missingId;
            id = R.id.identifierTextView;
            final View identifierTextView = ViewBindings.findChildViewById(view, id);
            if (identifierTextView == null) break missingId;
            id = R.id.identifierValueTextView;
            final View identifierValueTextView = ViewBindings.findChildViewById(view, id);
            if (identifierValueTextView == null) break missingId;
            id = R.id.organizationNameValueTextView;
            final View organizationNameValueTextView = ViewBindings.findChildViewById(view, id);
            if (organizationNameValueTextView == null) break missingId;
            id = R.id.organizationTextView;
            final View organizationTextView = ViewBindings.findChildViewById(view, id);
            if (organizationTextView == null) break missingId;
            id = R.id.ownerTextView;
            final View ownerTextView = ViewBindings.findChildViewById(view, id);
            if (ownerTextView == null) break missingId;
            id = R.id.ownerValueTextView;
            final View ownerValueTextView = ViewBindings.findChildViewById(view, id);
            if (ownerValueTextView == null) break missingId;
            // Each found view is cast to its field type here, so a view with the right ID but the
            // wrong class fails with ClassCastException.
            return new CertificateCardBinding(
                    (MaterialCardView) view,
                    (LinearLayout) bodyLayout,
                    certificateCardView,
                    (TextView) expirationDateTextView,
                    (TextView) expirationDateValueTextView,
                    (LinearLayout) headerLayout,
                    (TextView) headerTextView,
                    (TextView) identifierTextView,
                    (TextView) identifierValueTextView,
                    (TextView) organizationNameValueTextView,
                    (TextView) organizationTextView,
                    (TextView) ownerTextView,
                    (TextView) ownerValueTextView
            );
        }
        // getResourceName turns the saved numeric ID into a readable name; for example, a missing
        // ownerValueTextView yields a message ending in id/ownerValueTextView.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
