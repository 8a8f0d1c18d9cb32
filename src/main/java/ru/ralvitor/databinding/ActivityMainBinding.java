/*
 * Wraps the main screen layout, whose root is a DrawerLayout. inflate builds the view tree and
 * passes its root to bind, which finds each required child by ID and returns an object holding
 * typed references. A missing child stops bind with a NullPointerException that names the first
 * absent ID.
 */
package ru.ralvitor.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ru.ralvitor.R;

/**
 * Generated class from {@code R.layout.activity_main}.
 * @see R.layout#activity_main
 */
@SuppressLint({"UnknownNullness", "UseSwitchCompatOrMaterialCode"})
public final class ActivityMainBinding implements ViewBinding {
    // Exposed only through getRoot; it is the same object as drawerLayout.
    @NonNull
    private final DrawerLayout rootView;
    // Both this and rootView come from a single cast of the bound view, so they always refer to
    // one object.
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final FragmentContainerView navigationHostFragment;

    private ActivityMainBinding(
            @NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout,
            @NonNull NavigationView navView,
            @NonNull FragmentContainerView navigationHostFragment
    ) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
        this.navigationHostFragment = navigationHostFragment;
    }

    // Narrows the ViewBinding return type to DrawerLayout so callers need no cast.
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }
    // Builds a detached tree: with no parent, the root gets no layout parameters from a container.
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // False is always passed, so the inflater only uses parent for layout parameters;
        // attaching is done below, and attachToParent true requires a non-null parent.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // This cast runs before any lookup, so a root that is not a DrawerLayout fails with
        // ClassCastException rather than a missing-ID error.
        final var drawerLayout = (DrawerLayout) view;
        int id;
        // Each step stores the ID before searching, so a break leaves id holding the first ID not
        // found; navView is checked before navigationHostFragment.
        missingId: {
            id = R.id.navView;
            final View navView = ViewBindings.findChildViewById(view, id);
            if (navView == null) break missingId;
            id = R.id.navigationHostFragment;
            final View navigationHostFragment = ViewBindings.findChildViewById(view, id);
            if (navigationHostFragment == null) break missingId;
            return new ActivityMainBinding(
                    (DrawerLayout) view,
                    drawerLayout,
                    (NavigationView) navView,
                    (FragmentContainerView) navigationHostFragment
            );
        }
        // Turns the numeric ID into its resource name; a missing navView, for example, gives a
        // message ending in id/navView.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
