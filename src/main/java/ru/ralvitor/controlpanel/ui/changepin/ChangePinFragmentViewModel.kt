/*
 * Changes a user or SO PIN on the token with the given serial and publishes progress, the outcome
 * and a one-shot error message as LiveData. changePin launches a coroutine in viewModelScope where
 * pkcs11CallStrategy receives _progress and _result and wraps the token work: look up the token,
 * open a session, log in with the current PIN, then set the new one. After every attempt the
 * remaining retry count is stored in retryCountLeft, which is shared with the observer built by
 * makeFailedPinObserver.
 */
package ru.ralvitor.controlpanel.ui.changepin

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.atomic.AtomicLong
import kotlin.Result
import kotlinx.coroutines.launch
import ru.ralvitor.controlpanel.application.ChangePinForbiddenException
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.token.model.isNfc
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.makeFailedPinObserver
import ru.ralvitor.controlpanel.ui.pkcs11CallStrategy
import ru.ralvitor.controlpanel.utils.OperationControl
import ru.ralvitor.controlpanel.utils.useControlIf
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Exception
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Token
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent
import ru.ralvitor.shared.utility.singleliveevent.SingleLiveFailureEventAdapter

class ChangePinFragmentViewModel(
    private val tokenSerial: String,
    private val tokenManager: TokenManager,
    appContext: Application
) : ViewModel() {
    private val _progress = MutableLiveData(false)
    private val _result = MutableLiveData<Result<Unit>>()
    private val _errorMessage = MutableSingleLiveEvent<String>()
    /**
     * Last retry count read from the token, written in changePin's finally block and read through
     * the failed-PIN observer.
     */
    private val retryCountLeft = AtomicLong()

    val progress: LiveData<Boolean> get() = _progress
    val result: LiveData<Result<Unit>> get() = _result
    val errorMessage: LiveData<String> get() = _errorMessage

    private val resultFailureEvent = SingleLiveFailureEventAdapter(result)
    private val failedResultObserver =
        makeFailedPinObserver(appContext, _errorMessage, retryCountLeft)

    init {
        // observeForever has no lifecycle owner, so the observer stays attached until onCleared
        // removes it.
        resultFailureEvent.observeForever(failedResultObserver)
    }

    fun changePin(
        user: Pkcs11UserType,
        currentPin: String,
        newPin: String,
        operationControl: OperationControl
    ) {
        val job = viewModelScope.launch {
            pkcs11CallStrategy(_progress, _result) {
                val token = tokenManager.requireTokenBySerial(tokenSerial)
                // The operation control is engaged only when isNfc holds for the token model.
                operationControl.useControlIf(token.info.model.isNfc()) { control ->
                    val rtToken = token.getPkcs11Token() as RtPkcs11Token
                    control.startProgress()

                    try {
                        // The nested use blocks close the login first and then the session, even
                        // when setPin throws.
                        rtToken.openSession(true).use { session ->
                            session.login(user, currentPin).use {
                                session.setPin(currentPin, newPin)
                            }
                        }
                    } catch (e: Pkcs11Exception) {
                        // A user-PIN attempt failing with CKR_USER_NOT_LOGGED_IN on a token whose
                        // change policy is SO becomes ChangePinForbiddenException. Every other
                        // error is rethrown unchanged.
                        if (user == Pkcs11UserType.CKU_USER &&
                            e.code == Pkcs11ReturnValue.CKR_USER_NOT_LOGGED_IN &&
                            token.userPinChangePolicy == Token.UserPinChangePolicy.SO
                        ) {
                            throw ChangePinForbiddenException()
                        }
                        throw e
                    } finally {
                        // Runs on success and failure alike, so a wrong PIN still updates the
                        // remaining count. Other user types keep the previous value.
                        when (user) {
                            Pkcs11UserType.CKU_USER ->
                                retryCountLeft.set(rtToken.tokenInfoExtended.userRetryCountLeft)
                            Pkcs11UserType.CKU_SO ->
                                retryCountLeft.set(rtToken.tokenInfoExtended.adminRetryCountLeft)
                            else -> {}
                        }
                    }

                    // Reached only after a successful change, refreshing the token's cached info.
                    token.pullInfo()
                }
            }
        }
        // Cancelling the operation cancels the launched job.
        operationControl.onCancel {
            job.cancel()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the observer added in init before closing the adapter.
        resultFailureEvent.removeObserver(failedResultObserver)
        resultFailureEvent.close()
    }
}
