/*
 * A MediatorLiveData that recomputes combine from the latest values of two sources fixed at
 * construction, whenever either one emits.
 */
package ru.ralvitor.shared.utility

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class CombinedLiveData<T1, T2, Result>(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    private val combine: (T1, T2) -> Result
) : MediatorLiveData<Result>() {

    /**
     * A source that has not emitted yet leaves its slot null, which still reaches combine through
     * the unchecked cast; e.g. source1 emitting 5 first gives combine(5, null).
     */
    private var data1: T1? = null
    private var data2: T2? = null

    init {
        super.addSource(source1) {
            data1 = it
            value = combine(data1 as T1, data2 as T2)
        }

        super.addSource(source2) {
            data2 = it
            value = combine(data1 as T1, data2 as T2)
        }
    }

    // Sources are fixed at construction time
    override fun <S : Any?> addSource(source: LiveData<S>, onChanged: Observer<in S>) =
        throw UnsupportedOperationException()

    /**
     * Removal is rejected too, so both sources stay attached for the object's lifetime.
     */
    override fun <S : Any?> removeSource(toRemote: LiveData<S>) =
        throw UnsupportedOperationException()
}
