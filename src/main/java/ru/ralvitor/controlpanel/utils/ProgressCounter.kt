package ru.ralvitor.controlpanel.utils

import android.util.Log

/**
 * Counts nested progress requests; progress is on from the first increment until the counter drops back to zero
 */
class ProgressCounter {
    private var _progress: Boolean = false
    private var counter: Int = 0

    val progress: Boolean get() = _progress

    /**
     * Returns true only on the zero-to-one step, when progress turns on.
     */
    fun increment():Boolean {
        counter += 1
        if (counter < 0) Log.w(javaClass.name, "ProgressCounter.increment() counter is negative $counter")
        return (counter == 1).also { if (it) _progress = true }
    }

    fun decrement() : Boolean {
        counter -= 1
        if (counter < 0) Log.w(javaClass.name, "ProgressCounter.decrement() counter is negative $counter")
        // Returns true only when the count is back at zero; a negative count leaves progress
        // unchanged.
        return (counter == 0).also { if (it) _progress = false }
    }
}
