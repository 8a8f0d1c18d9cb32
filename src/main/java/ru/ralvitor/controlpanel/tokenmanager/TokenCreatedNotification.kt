/*
 * Listener callback that announces a created token, then the token list.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.token.Token

internal class TokenCreatedNotification(
    private val createdToken: Token,
    private val tokenList: List<Token>
) : (TokenManager.Listener) -> Unit by { listener ->
    listener.onTokenCreated(createdToken)
    /**
     * Each listener gets a fresh mutable copy.
     */
    listener.onTokenListChanged(tokenList.toMutableList())
}
