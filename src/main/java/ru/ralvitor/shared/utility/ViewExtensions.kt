package ru.ralvitor.shared.utility

import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/** Applies system insets to the Toolbar padding */
fun Toolbar.applySystemWindowInsets() {
    doOnApplyWindowInsets { view, insets, padding ->
        val barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Adds insets to the initial padding, not the current one, so repeated dispatches replace
        // rather than stack: 8 px padding plus a 24 px bar gives 32 px every time.
        view.updatePadding(top = padding.top + barsInsets.top)
        // Returned unconsumed so child views still receive the insets.
        insets
    }
}

/**
 * Run a given [block] with the padding of this view. The passed padding is from the initial
 * requested padding from the layout file, saving us from having padding accumulating due
 * to multiple calls.
 */
fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, Rect) -> WindowInsetsCompat) {
    // Captured once, before any insets are applied.
    val initialPadding = recordInitialPaddingForView(this)

    // Handle applying insets
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        block(view, insets, initialPadding)
    }

    // Insets are only dispatched to attached views.
    requestApplyInsetsWhenAttached()
}

private fun recordInitialPaddingForView(view: View) =
    Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)

/**
 * Call [View.requestApplyInsets] in a safe way. If we're attached it calls it straight-away.
 * If not it sets an [View.OnAttachStateChangeListener] and waits to be attached before calling
 * [View.requestApplyInsets].
 */
private fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        // We're already attached, just request as normal
        requestApplyInsets()
    } else {
        // We're not attached to the hierarchy, add a listener to
        // request when we are
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // Removed first so the request fires only on the first attach.
                view.removeOnAttachStateChangeListener(this)
                view.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(view: View) = Unit
        })
    }
}
