/*
 * Relays failures from a wrapped LiveData of Result as one-shot Throwable events; it observes
 * forever from construction, so close must be called to detach it.
 */
package ru.ralvitor.shared.utility.singleliveevent

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.io.Closeable
import kotlin.Result

class SingleLiveFailureEventAdapter<T>(
        private val observedLiveData: LiveData<out Result<T>>
) : MutableSingleLiveEvent<Throwable>(), Closeable {
    private val observer = Observer<Result<T>> { result ->
        if (result.isFailure) {
            value = result.exceptionOrNull()
        }
    }

    init {
        observedLiveData.observeForever(observer)
    }

    override fun close() {
        removeCurrentObserver()
        observedLiveData.removeObserver(observer)
    }
}
