package ru.ralvitor.shared.utility.singleliveevent

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Class that allows observers to process update event _once_, avoiding repeated processing after
 * configuration changes and new subscriptions (the same goes for the original [MutableLiveData] of
 * course, but we may want to process the event only once).
 *
 * [postValue] is not supported.
 *
 * If poster wants to override last event, to ensure new subscribers won't receive it, one must [removeObservers]
 * from [owner], [setValue] with NEW unique value, then [observe] with this or another [owner].
 */
open class MutableSingleLiveEvent<T> : MutableLiveData<T>() {
    private val isPending = AtomicBoolean(false)
    private var currentObserver: Observer<in T>? = null

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only one wrapped observer is kept; the previous one is detached, so each event has a
        // single consumer.
        removeCurrentObserver()
        currentObserver = Observer<T> { newValue ->
            if (isPending.compareAndSet(true, false)) {
                observer.onChanged(newValue)
            }
        }

        super.observe(owner, currentObserver!!)
    }

    override fun setValue(value: T?) {
        // Set before super.setValue, which dispatches synchronously to active observers, so the
        // wrapper sees the flag.
        isPending.set(true)
        super.setValue(value)
    }

    /** Used for cases where value is not needed.  */
    fun call() {
        value = null
    }

    /**
     * Call this to remove current observer if needed.
     */
    protected fun removeCurrentObserver() {
        currentObserver?.let { super.removeObserver(it) }
    }
}
