/*
 * Wraps the key-pair card layout, whose root is a MaterialCardView. It has the same header and
 * body sections and owner, organization, identifier and expiration rows as the plain certificate
 * card, plus an algorithm label and value pair. inflate builds the tree and hands the root to
 * bind, which checks thirteen child IDs in a fixed order and throws a NullPointerException naming
 * the first one missing. The root object is stored twice, as rootView and as
 * certificateKeyPairCardView. Callers set text on the public value views; the binding holds no
 * state beyond these references.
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
 * Generated class from {@code R.layout.certificate_key_pair_card}.
 * @see R.layout#certificate_key_pair_card
 */
@SuppressLint({"UnknownNullness", "UseSwitchCompatOrMaterialCode"})
public final class CertificateKeyPairCardBinding implements ViewBinding {
    // Returned by getRoot and identical to certificateKeyPairCardView.
    @NonNull
    private final MaterialCardView rootView;
    // Label half of the algorithm row; the text to show goes in algorithmValueTextView.
    @NonNull
    public final TextView algorithmTextView;
    @NonNull
    public final TextView algorithmValueTextView;
    @NonNull
    public final LinearLayout bodyLayout;
    // Filled from the root view itself by a cast in bind, not by an ID lookup.
    @NonNull
    public final MaterialCardView certificateKeyPairCardView;
    @NonNull
    public final TextView expirationDateTextView;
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
    @NonNull
    public final TextView organizationNameValueTextView;
    @NonNull
    public final TextView organizationTextView;
    @NonNull
    public final TextView ownerTextView;
    @NonNull
    public final TextView ownerValueTextView;

    // Parameters follow alphabetical field order, and bind passes arguments in this same order;
    // since most are TextViews, a swapped pair would still compile.
    private CertificateKeyPairCardBinding(
            @NonNull MaterialCardView rootView,
            @NonNull TextView algorithmTextView,
            @NonNull TextView algorithmValueTextView,
            @NonNull LinearLayout bodyLayout,
            @NonNull MaterialCardView certificateKeyPairCardView,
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
        this.algorithmTextView = algorithmTextView;
        this.algorithmValueTextView = algorithmValueTextView;
        this.bodyLayout = bodyLayout;
        this.certificateKeyPairCardView = certificateKeyPairCardView;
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

    // Narrows the ViewBinding return type so callers get the card without a cast.
    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return this.rootView;
    }
    // Builds a detached tree with no parent, so no container layout parameters are applied to the
    // root.
    @NonNull
    public static CertificateKeyPairCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CertificateKeyPairCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // False is always passed, so parent only supplies layout parameters; attaching happens
        // below and needs a non-null parent when attachToParent is true.
        final View root = inflater.inflate(R.layout.certificate_key_pair_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    // Lookups run alphabetically, starting with algorithmTextView; id is set before each one, so a
    // break leaves it on the first missing view.
    @NonNull
    public static CertificateKeyPairCardBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.algorithmTextView;
            final View algorithmTextView = ViewBindings.findChildViewById(view, id);
            if (algorithmTextView == null) break missingId;
            id = R.id.algorithmValueTextView;
            final View algorithmValueTextView = ViewBindings.findChildViewById(view, id);
            if (algorithmValueTextView == null) break missingId;
            id = R.id.bodyLayout;
            final View bodyLayout = ViewBindings.findChildViewById(view, id);
            if (bodyLayout == null) break missingId;
            // The root cast comes after the bodyLayout check, so if both bodyLayout is absent and
            // the root has the wrong type, the missing-ID error wins.
            final var certificateKeyPairCardView = (MaterialCardView) view;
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
            // Each found view is cast to its field type here, so a view with the expected ID but a
            // different class raises ClassCastException.
            return new CertificateKeyPairCardBinding(
                    (MaterialCardView) view,
                    (TextView) algorithmTextView,
                    (TextView) algorithmValueTextView,
                    (LinearLayout) bodyLayout,
                    certificateKeyPairCardView,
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
        // getResourceName turns the numeric ID into its resource name; a missing
        // algorithmValueTextView, for example, gives a message ending in
        // id/algorithmValueTextView.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
