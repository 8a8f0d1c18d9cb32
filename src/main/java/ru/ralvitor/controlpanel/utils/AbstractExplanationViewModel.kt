/*
 * Base view model that turns a user's choice into a one-shot Result event: request() emits
 * REQUEST, cancel() emits CANCEL, and observers read them through the read-only result.
 */
package ru.ralvitor.controlpanel.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

abstract class AbstractExplanationViewModel : ViewModel() {

    enum class Result {
        REQUEST,
        CANCEL
    }

    private val _result = MutableSingleLiveEvent<Result>()
    val result: LiveData<Result> = _result

    fun request() {
        _result.value = Result.REQUEST
    }

    fun cancel() {
        _result.value = Result.CANCEL
    }
}
