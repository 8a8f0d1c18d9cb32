/*
 * Opens the disk partition of the token identified by tokenSerial and reports the outcome to the
 * UI through LiveData. openRalvitorDisk runs the work in viewModelScope under pkcs11CallStrategy,
 * which is handed _progress and _result. Failures in result are re-exposed as one-shot events
 * through resultFailureEvent, whose adapter is closed in onCleared.
 */
package ru.ralvitor.controlpanel.ui.openrutokendisk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.ralvitor.controlpanel.pkcs11.RalvitorDisk
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.pkcs11CallStrategy
import ru.ralvitor.shared.utility.singleliveevent.SingleLiveFailureEventAdapter

class OpenRalvitorDiskFragmentViewModel(
    private val tokenSerial: String,
    private val tokenManager: TokenManager
) : ViewModel() {
    private val _progress = MutableLiveData(false)
    val progress: LiveData<Boolean> = _progress

    private val _result = MutableLiveData<Result<Unit>>()
    val result: LiveData<Result<Unit>> = _result

    private val _resultFailureEvent = SingleLiveFailureEventAdapter(result)
    val resultFailureEvent: LiveData<Throwable> = _resultFailureEvent

    /**
     * Returns the launched Job so that callers can wait on or cancel a single open attempt; the
     * pin is used only inside the coroutine.
     */
    fun openRalvitorDisk(pin: String): Job =
        viewModelScope.launch {
            pkcs11CallStrategy(_progress, _result) {
                val token = tokenManager.requireTokenBySerial(tokenSerial)
                RalvitorDisk.openPartition(token.getPkcs11Token().slot, pin)
                // Refresh token info after the partition has been opened
                token.pullInfo()
            }
        }

    override fun onCleared() {
        super.onCleared()
        _resultFailureEvent.close()
    }
}
