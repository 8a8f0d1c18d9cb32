package ru.ralvitor.shared.utility

import android.os.Handler
import android.os.Looper
import java.io.Closeable

/**
 * A value whose changes go to one observer. [updateDelayed] sets the value [delayMillis] later on
 * the main thread, unless [set], another [updateDelayed] or [close] comes first.
 */
class DelayedObservable<T>(private val delayMillis: Long) : Closeable {
    private val handler = Handler(Looper.getMainLooper())
    private var value: T? = null
    private var observer: ((T) -> Unit)? = null
    private var pendingUpdate: Runnable? = null

    @Synchronized
    fun get(): T? = value

    @Synchronized
    fun setObserver(observer: (T) -> Unit) {
        this.observer = observer
    }

    /** Sets [newValue] now, dropping a pending delayed update; the observer hears of a change. */
    fun set(newValue: T) {
        val observerToCall = synchronized(this) {
            cancelPendingUpdate()
            if (value == newValue) return
            value = newValue
            observer
        }
        observerToCall?.invoke(newValue)
    }

    /** Sets [newValue] after the delay, replacing a pending delayed update. */
    @Synchronized
    fun updateDelayed(newValue: T) {
        cancelPendingUpdate()
        val update = object : Runnable {
            override fun run() {
                applyPending(this, newValue)
            }
        }
        pendingUpdate = update.also { handler.postDelayed(it, delayMillis) }
    }

    private fun applyPending(update: Runnable, newValue: T) {
        val observerToCall = synchronized(this) {
            if (pendingUpdate !== update) return
            pendingUpdate = null
            if (value == newValue) return
            value = newValue
            observer
        }
        observerToCall?.invoke(newValue)
    }

    /** Drops a pending update and the observer. */
    @Synchronized
    override fun close() {
        cancelPendingUpdate()
        observer = null
    }

    private fun cancelPendingUpdate() {
        pendingUpdate?.let { handler.removeCallbacks(it) }
        pendingUpdate = null
    }
}
