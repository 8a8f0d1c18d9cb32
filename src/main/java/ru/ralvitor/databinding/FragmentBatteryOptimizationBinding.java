/*
 * Wraps the battery optimization layout, a LinearLayout root with title and message text views.
 * inflate builds the tree and hands the root to bind, which finds the two children by ID, checking
 * messageTextView first. If either is missing, bind throws a NullPointerException naming it.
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

import ru.ralvitor.R;

/**
 * Generated class from {@code R.layout.fragment_battery_optimization}.
 * @see R.layout#fragment_battery_optimization
 */
@SuppressLint({"UnknownNullness", "UseSwitchCompatOrMaterialCode"})
public final class FragmentBatteryOptimizationBinding implements ViewBinding {
    // Returned by getRoot; no public field repeats it.
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView messageTextView;
    @NonNull
    public final TextView titleTextView;

    private FragmentBatteryOptimizationBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView messageTextView,
            @NonNull TextView titleTextView
    ) {
        this.rootView = rootView;
        this.messageTextView = messageTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
    @NonNull
    public static FragmentBatteryOptimizationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    // False is always passed to the inflater so parent only supplies layout parameters;
    // attachToParent true requires a non-null parent for the addView call.
    @NonNull
    public static FragmentBatteryOptimizationBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        final View root = inflater.inflate(R.layout.fragment_battery_optimization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    // Because id is set before each lookup, a missing messageTextView is reported even if
    // titleTextView is also absent.
    @NonNull
    public static FragmentBatteryOptimizationBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.messageTextView;
            final View messageTextView = ViewBindings.findChildViewById(view, id);
            if (messageTextView == null) break missingId;
            id = R.id.titleTextView;
            final View titleTextView = ViewBindings.findChildViewById(view, id);
            if (titleTextView == null) break missingId;
            // The casts happen here, so a wrong root or child type raises ClassCastException only
            // after both IDs were found.
            return new FragmentBatteryOptimizationBinding(
                    (LinearLayout) view,
                    (TextView) messageTextView,
                    (TextView) titleTextView
            );
        }
        // getResourceName turns the saved numeric ID into a name; a missing titleTextView, for
        // example, yields a message ending in id/titleTextView.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
