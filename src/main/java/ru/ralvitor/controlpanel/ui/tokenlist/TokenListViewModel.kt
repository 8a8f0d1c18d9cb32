/*
 * Bridges TokenManager callbacks to LiveData that the token list screen observes. The view model
 * registers itself as a listener when it is built and removes itself in onCleared. It then turns
 * progress, list, failure and info-update callbacks into LiveData values or one-off events.
 */
package ru.ralvitor.controlpanel.ui.tokenlist

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.ralvitor.R
import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.tokenmanager.RalvitorBluetoothSmException
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

class TokenListViewModel(private val appContext: Application, private val tokenManager: TokenManager) : ViewModel(), TokenManager.Listener {
    /**
     * Seeded with the manager's current list, so observers get data before any callback arrives.
     */
    private val _tokens = MutableLiveData(tokenManager.tokenList)
    private val _tokensProgress = MutableLiveData(false)
    private val _communicationException = MutableSingleLiveEvent<String>()
    private val _tokenInfoUpdated = MutableSingleLiveEvent<Token>()

    val tokens: LiveData<List<Token>> = _tokens
    val tokensProgress: LiveData<Boolean> = _tokensProgress
    val communicationException: LiveData<String> = _communicationException
    val tokenInfoUpdated: LiveData<Token> = _tokenInfoUpdated

    init {
        tokenManager.addListener(this)
    }

    override fun onCleared() = tokenManager.removeListener(this)

    /**
     * Setting LiveData.value must happen on the main thread, so TokenManager must call these
     * listener methods there.
     */
    override fun onProgressChanged(progress: Boolean) {
        _tokensProgress.value = progress
    }

    override fun onCommunicationFailed(
        slot: Pkcs11Slot,
        error: String,
        isNfc: Boolean,
        exception: Exception?
    ) {
        // NFC failures raise no event. A Bluetooth failure caused by RalvitorBluetoothSmException
        // sends a localized message, and any other Bluetooth failure fires the event through
        // call() with no message.
        if (!isNfc) {
            if (exception is RalvitorBluetoothSmException) {
                _communicationException.value = appContext.getString(R.string.bluetooth_with_sm_unsupported)
            } else {
                _communicationException.call()
            }
        }
    }

    override fun onTokenAvailable(
        token: Token,
        isInterfaceChanged: Boolean
    ) {
        // Info is refreshed only when the interface changed. It runs in viewModelScope, so the
        // work is cancelled when the view model is cleared, and errors are printed and swallowed.
        if (isInterfaceChanged) {
            viewModelScope.launch {
                try {
                    Pkcs11CallScope.withPkcs11CallContext { token.pullInfo() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onTokenListChanged(tokenList: MutableList<Token>) {
        // The list is stored as given, without a copy.
        _tokens.value = tokenList
    }

    override fun onTokenInfoUpdated(token: Token, tokenInfo: Token.Info) {
        // Only the token is emitted; the tokenInfo argument is not forwarded.
        _tokenInfoUpdated.value = token
    }
}
