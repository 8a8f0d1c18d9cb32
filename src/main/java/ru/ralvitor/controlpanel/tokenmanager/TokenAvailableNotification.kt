/*
 * Tells a listener that the state's token is available and whether its interface changed.
 */
package ru.ralvitor.controlpanel.tokenmanager

class TokenAvailableNotification(
    private val tokenState: TokenManagerImpl.TokenStateImpl,
    private val isInterfaceChanged: Boolean
) : (TokenManager.Listener) -> Unit {
    override fun invoke(listener: TokenManager.Listener) {
        // The !! throws if no token is set when listeners are notified.
        listener.onTokenAvailable(tokenState.token!!, isInterfaceChanged)
    }
}
