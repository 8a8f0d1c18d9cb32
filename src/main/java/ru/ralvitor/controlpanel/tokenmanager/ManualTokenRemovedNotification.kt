/*
 * Tells a token manager listener that the token in the shared token state was removed.
 */
package ru.ralvitor.controlpanel.tokenmanager

class ManualTokenRemovedNotification(
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (TokenManager.Listener) -> Unit {
    override fun invoke(listener: TokenManager.Listener) {
        // The !! throws if the state holds no token at that moment.
        listener.onTokenRemoved(tokenState.token!!)
    }
}
