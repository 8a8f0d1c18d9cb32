package ru.ralvitor.shared.utility

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A main-thread Handler that holds its outer object weakly, so pending messages don't keep it
 * alive; messages arriving after the outer object is collected are dropped.
 */
abstract class InnerHandler<T : Any>(outer: T) : Handler(Looper.getMainLooper()) {
    private val outerReference = WeakReference(outer)

    final override fun handleMessage(msg: Message) {
        outerReference.get()?.let { onHandleMessage(it, msg) }
    }

    protected abstract fun onHandleMessage(outer: T, msg: Message)
}
