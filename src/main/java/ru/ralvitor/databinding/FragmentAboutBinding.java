/*
 * Wraps the about screen layout, whose root is a CoordinatorLayout holding an image, build version
 * and commit text views, two buttons, support email and phone views, and an included toolbar.
 * inflate builds the tree and passes its root to bind, which finds eight required children by ID
 * in a fixed order. The toolbar child is wrapped in its own ToolbarSecondaryBinding rather than
 * stored as a raw view. A missing child ends bind with a NullPointerException naming the first
 * absent ID.
 */
package ru.ralvitor.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ralvitor.R;

/**
 * Generated class from {@code R.layout.fragment_about}.
 * @see R.layout#fragment_about
 */
@SuppressLint({"UnknownNullness", "UseSwitchCompatOrMaterialCode"})
public final class FragmentAboutBinding implements ViewBinding {
    // Returned by getRoot; it has no public field, unlike the roots of the card bindings.
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final ImageView aboutImageView;
    @NonNull
    public final TextView buildVersionTextView;
    @NonNull
    public final TextView commitIdTextView;
    // One of two Button fields; bind casts the found view, so the layout must supply a Button or a
    // subclass of it.
    @NonNull
    public final Button licensesButton;
    @NonNull
    public final Button policyButton;
    @NonNull
    public final TextView techSupportEmailTextView;
    @NonNull
    public final TextView techSupportPhoneTextView;
    // A nested binding, not a view: bind finds the toolbarLayout view and passes it to
    // ToolbarSecondaryBinding.bind, which builds this object.
    @NonNull
    public final ToolbarSecondaryBinding toolbarLayout;

    // Parameters follow field order, and bind passes arguments in the same sequence.
    private FragmentAboutBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ImageView aboutImageView,
            @NonNull TextView buildVersionTextView,
            @NonNull TextView commitIdTextView,
            @NonNull Button licensesButton,
            @NonNull Button policyButton,
            @NonNull TextView techSupportEmailTextView,
            @NonNull TextView techSupportPhoneTextView,
            @NonNull ToolbarSecondaryBinding toolbarLayout
    ) {
        this.rootView = rootView;
        this.aboutImageView = aboutImageView;
        this.buildVersionTextView = buildVersionTextView;
        this.commitIdTextView = commitIdTextView;
        this.licensesButton = licensesButton;
        this.policyButton = policyButton;
        this.techSupportEmailTextView = techSupportEmailTextView;
        this.techSupportPhoneTextView = techSupportPhoneTextView;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
    // Inflates with no parent, so the root gets no container layout parameters and is not
    // attached.
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAboutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // False is always passed, so parent only gives layout parameters; attachToParent true
        // needs a non-null parent, because addView is then called on it.
        final View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    // id is set before each lookup, so a break leaves it on the first missing view in this order:
    // aboutImageView first, toolbarLayout last.
    @NonNull
    public static FragmentAboutBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.aboutImageView;
            final View aboutImageView = ViewBindings.findChildViewById(view, id);
            if (aboutImageView == null) break missingId;
            id = R.id.buildVersionTextView;
            final View buildVersionTextView = ViewBindings.findChildViewById(view, id);
            if (buildVersionTextView == null) break missingId;
            id = R.id.commitIdTextView;
            final View commitIdTextView = ViewBindings.findChildViewById(view, id);
            if (commitIdTextView == null) break missingId;
            id = R.id.licensesButton;
            final View licensesButton = ViewBindings.findChildViewById(view, id);
            if (licensesButton == null) break missingId;
            id = R.id.policyButton;
            final View policyButton = ViewBindings.findChildViewById(view, id);
            if (policyButton == null) break missingId;
            id = R.id.techSupportEmailTextView;
            final View techSupportEmailTextView = ViewBindings.findChildViewById(view, id);
            if (techSupportEmailTextView == null) break missingId;
            id = R.id.techSupportPhoneTextView;
            final View techSupportPhoneTextView = ViewBindings.findChildViewById(view, id);
            if (techSupportPhoneTextView == null) break missingId;
            // The included toolbar is checked last, so any missing direct view is reported before
            // it.
            id = R.id.toolbarLayout;
            final View toolbarLayout = ViewBindings.findChildViewById(view, id);
            if (toolbarLayout == null) break missingId;
            return new FragmentAboutBinding(
                    (CoordinatorLayout) view,
                    (ImageView) aboutImageView,
                    (TextView) buildVersionTextView,
                    (TextView) commitIdTextView,
                    (Button) licensesButton,
                    (Button) policyButton,
                    (TextView) techSupportEmailTextView,
                    (TextView) techSupportPhoneTextView,
                    ToolbarSecondaryBinding.bind(toolbarLayout)
            );
        }
        // getResourceName turns the numeric ID into its name; a missing policyButton, for example,
        // gives a message ending in id/policyButton.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
