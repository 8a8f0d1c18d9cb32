/*
 * Changes a token's label over PKCS#11 after a user PIN login and exposes progress, result and a
 * one-shot error message to the UI. changeLabel runs its work in a coroutine, and
 * pkcs11CallStrategy receives _progress and _result. Failed results reach an observer built by
 * makeFailedPinObserver, which shares retryCountLeft with changeLabel. That observer is attached
 * in init and detached in onCleared.
 */
package ru.ralvitor.controlpanel.ui.changelabel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.launch
import ru.ralvitor.controlpanel.token.model.isNfc
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.makeFailedPinObserver
import ru.ralvitor.controlpanel.ui.pkcs11CallStrategy
import ru.ralvitor.controlpanel.utils.OperationControl
import ru.ralvitor.controlpanel.utils.useControlIf
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Session
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent
import ru.ralvitor.shared.utility.singleliveevent.SingleLiveFailureEventAdapter

class ChangeLabelFragmentViewModel(
    private val tokenSerial: String,
    private val tokenManager: TokenManager,
    appContext: Application
) : ViewModel() {
    private val _progress = MutableLiveData(false)
    private val _result = MutableLiveData<Result<Unit>>()
    private val _errorMessage = MutableSingleLiveEvent<String>()

    /**
     * The coroutine writes this value and the failure observer reads it, so an atomic holder is
     * used.
     */
    private val retryCountLeft = AtomicLong()

    /**
     * result is a getter over _result, which is already set at this point, so the later
     * declaration order does no harm.
     */
    private val resultFailureEvent = SingleLiveFailureEventAdapter(result)
    private val failedResultObserver = makeFailedPinObserver(appContext, _errorMessage, retryCountLeft)

    init {
        // observeForever needs no lifecycle owner, so onCleared must remove the observer by hand.
        resultFailureEvent.observeForever(failedResultObserver)
    }

    val progress: LiveData<Boolean> get() = _progress
    val result: LiveData<Result<Unit>> get() = _result
    val errorMessage: LiveData<String> get() = _errorMessage

    fun changeLabel(pin: String, label: String, operationControl: OperationControl) {
        val job = viewModelScope.launch {
            pkcs11CallStrategy(_progress, _result) {
                val token = tokenManager.requireTokenBySerial(tokenSerial)
                val isNfc = token.info.model.isNfc()

                operationControl.useControlIf(isNfc) { control ->
                    val rtToken = token.getPkcs11Token()
                    control.startProgress()
                    try {
                        // The nested use blocks close the login and then the session once
                        // setTokenName returns or throws.
                        rtToken.openSession(true).use { session ->
                            session.login(Pkcs11UserType.CKU_USER, pin).use {
                                (session as RtPkcs11Session).setTokenName(label)
                            }
                        }
                    } finally {
                        // Remember the remaining PIN attempts for the failure message
                        retryCountLeft.set(rtToken.tokenInfoExtended.userRetryCountLeft)
                    }
                    // Runs only if the login and rename did not throw.
                    token.pullInfo()
                }
            }
        }

        // Cancelling the operation control cancels the launched coroutine.
        operationControl.onCancel { job.cancel() }
    }

    override fun onCleared() {
        super.onCleared()
        resultFailureEvent.removeObserver(failedResultObserver)
        resultFailureEvent.close()
    }
}
