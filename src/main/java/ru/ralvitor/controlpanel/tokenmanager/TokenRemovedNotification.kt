/*
 * Tells a listener that the state's token was removed; the !! throws if no token is set.
 */
package ru.ralvitor.controlpanel.tokenmanager

class TokenRemovedNotification(
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (TokenManager.Listener) -> Unit {
    override fun invoke(listener: TokenManager.Listener) {
        listener.onTokenRemoved(tokenState.token!!)
    }
}
