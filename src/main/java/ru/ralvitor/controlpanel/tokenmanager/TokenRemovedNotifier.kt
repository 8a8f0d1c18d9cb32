/*
 * Per-listener callback that reports the state's current token as removed. It requires the token
 * to be non-null when called.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl.TokenStateImpl

internal class TokenRemovedNotifier(private val tokenState: TokenStateImpl) : (TokenManager.Listener) -> Unit {
    override fun invoke(listener: TokenManager.Listener) {
        listener.onTokenRemoved(tokenState.token!!)
    }
}
