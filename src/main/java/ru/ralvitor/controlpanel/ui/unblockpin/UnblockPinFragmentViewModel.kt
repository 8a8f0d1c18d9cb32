/*
 * Unblocks a token's user PIN by logging in as the security officer with the admin PIN and calling
 * unblockUserPIN on the PKCS#11 session, inside viewModelScope. The work runs through
 * pkcs11CallStrategy together with _progress and _result. Failures posted to result reach, through
 * a failure-event adapter, an observer built from _errorMessage and retryCountLeft. That observer
 * is attached forever in init and detached in onCleared.
 */
package ru.ralvitor.controlpanel.ui.unblockpin

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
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

class UnblockPinFragmentViewModel(
    private val tokenSerial: String,
    private val tokenManager: TokenManager,
    appContext: Application
) : ViewModel() {
    private val _progress = MutableLiveData(false)
    val progress: LiveData<Boolean> get() = _progress

    private val _result = MutableLiveData<Result<Unit>>()
    val result: LiveData<Result<Unit>> get() = _result

    private val _errorMessage = MutableSingleLiveEvent<String>()
    val errorMessage: LiveData<String> get() = _errorMessage

    /**
     * Passed to the failed-PIN observer and set from the token's admin retry count after each
     * unblock attempt.
     */
    private val retryCountLeft = AtomicLong()

    private val resultFailureEvent = SingleLiveFailureEventAdapter(result)
    private val failedResultObserver: Observer<Throwable>
    init {
        failedResultObserver = makeFailedPinObserver(appContext, _errorMessage, retryCountLeft)
        // observeForever has no lifecycle owner, so the observer stays attached until onCleared
        // removes it.
        resultFailureEvent.observeForever(failedResultObserver)
    }

    fun unblockPin(adminPin: String, operationControl: OperationControl) {
        val job = viewModelScope.launch {
            pkcs11CallStrategy(_progress, _result) {
                val token = tokenManager.requireTokenBySerial(tokenSerial)
                val isNfc = token.info.model.isNfc()
                operationControl.useControlIf(isNfc) {
                    val rtToken = token.getPkcs11Token()
                    it.startProgress()
                    try {
                        // Both the session and the SO login are closed by use, inner first, even
                        // when unblockUserPIN throws.
                        rtToken.openSession(true).use { session ->
                            session.login(Pkcs11UserType.CKU_SO, adminPin).use {
                                (session as RtPkcs11Session).unblockUserPIN()
                            }
                        }
                    } finally {
                        // Admin PIN attempts left are refreshed whether the login succeeded or not
                        retryCountLeft.set(rtToken.tokenInfoExtended.adminRetryCountLeft)
                    }
                    // Reached only when the unblock succeeded; an exception above skips this
                    // refresh of token info.
                    token.pullInfo()
                }
            }
        }
        // Cancelling the operation cancels the launched coroutine, which is why the job is kept.
        operationControl.onCancel { job.cancel() }
    }

    override fun onCleared() {
        super.onCleared()
        // Without this removal the forever observer would outlive the ViewModel.
        resultFailureEvent.removeObserver(failedResultObserver)
        resultFailureEvent.close()
    }
}
