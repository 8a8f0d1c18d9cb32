/*
 * Sets an activation password on the token found by tokenSerial, then re-reads that token's info.
 * Progress and the outcome are exposed as LiveData for the screen to observe.
 */
package ru.ralvitor.controlpanel.ui.activatesm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.pkcs11CallStrategy
import ru.ralvitor.controlpanel.ui.transformFailedResultToEvent

class ActivateSmFragmentViewModel(
    private val tokenSerial: String,
    private val tokenManager: TokenManager
) : ViewModel() {
    private val _progress = MutableLiveData(false)
    private val _result = MutableLiveData<Result<Unit>>()

    val progress: LiveData<Boolean> = _progress
    val result: LiveData<Result<Unit>> = _result

    /**
     * Built from the public result property, so it must stay declared after result; property
     * initializers run in order, and declaring it earlier would pass a null.
     */
    val resultFailureEvent = transformFailedResultToEvent(result)

    /**
     * Returns the launched Job so callers can wait for it or cancel it. The coroutine belongs to
     * viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    fun initSm(smPassword: String): Job = viewModelScope.launch {
        pkcs11CallStrategy(_progress, _result) {
            // The password is set before pullInfo, so the refreshed info is read after the
            // activation call.
            val token = tokenManager.requireTokenBySerial(tokenSerial)
            token.getPkcs11Token().setActivationPassword(smPassword)
            token.pullInfo()
        }
    }
}
