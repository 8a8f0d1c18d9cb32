/*
 * Tracks tokens reachable through PKCS#11 slots. It receives launcher callbacks as a
 * Pkcs11Launcher.Listener, exposes the current tokens and lookups by serial, and reports slot and
 * token changes to registered listeners. TokenState is the per-token handle that a TokenFactory
 * receives when building a Token.
 */
package ru.ralvitor.controlpanel.tokenmanager

import java.io.Closeable

import ru.ralvitor.controlpanel.pkcs11.Pkcs11Launcher
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Token

interface TokenManager : Pkcs11Launcher.Listener {
    val tokenList: List<Token>

    /**
     * Returns null when no token has this serial, while requireTokenBySerial declares a non-null
     * result.
     */
    fun getTokenBySerial(tokenSerial: String): Token?

    fun requireTokenBySerial(tokenSerial: String): Token

    fun removeNfcToken(tokenSerial: String)

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /**
     * Every callback has an empty default body, so an implementer overrides only the ones it
     * needs.
     */
    interface Listener {
        fun onCommunicationBegin(slot: Pkcs11Slot) {}
        fun onCommunicationFailed(
            slot: Pkcs11Slot,
            error: String,
            isNfc: Boolean,
            exception: Exception? = null
        ) {}

        fun onTokenCreated(token: Token) {}
        fun onTokenInfoUpdated(token: Token, tokenInfo: Token.Info) {}
        fun onTokenAvailable(token: Token, isInterfaceChanged: Boolean) {}
        fun onTokenRemoved(token: Token) {}
        fun onProgressChanged(progress: Boolean) {}
        fun onTokenListChanged(tokenList: MutableList<Token>) {}
    }

    interface TokenState : Closeable {
        val tokenSerial: String
        suspend fun getPkcs11Token(): RtPkcs11Token
    }
}
