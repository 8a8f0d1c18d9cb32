package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.token.Token

/**
 * Notifies [TokenManager.Listener] when information about the token is gathered
 */
internal class TokenInfoUpdatedNotification(
    private val token: Token,
    private val tokenInfo: Token.Info
) : (TokenManager.Listener) -> Unit {
    /**
     * Passes the token together with the info gathered for it.
     */
    override fun invoke(listener: TokenManager.Listener) {
        listener.onTokenInfoUpdated(token, tokenInfo)
    }
}
