/*
 * Base view model for a permission rationale prompt: requestPermission() emits REQUEST_PERMISSION
 * and cancelRequest() emits CANCEL on a single-event stream, which callers observe through the
 * read-only rationaleResult rather than the mutable backing field.
 */
package ru.ralvitor.controlpanel.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ru.ralvitor.shared.utility.permissionrequest.RationaleResult
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

abstract class AbstractRationaleViewModel : ViewModel() {

    private val _rationaleResult = MutableSingleLiveEvent<RationaleResult>()
    val rationaleResult: LiveData<RationaleResult> = _rationaleResult

    fun requestPermission() {
        _rationaleResult.value = RationaleResult.REQUEST_PERMISSION
    }

    fun cancelRequest() {
        _rationaleResult.value = RationaleResult.CANCEL
    }
}
