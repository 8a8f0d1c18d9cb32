/*
 * Notification that hands each listener the token list it was created with.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.token.Token

internal class TokenListChangedNotification(private val tokenList: List<Token>) : (TokenManager.Listener) -> Unit {
    override fun invoke(listener: TokenManager.Listener) {
        // Each listener gets a new mutable copy, so changes it makes stay out of the stored list.
        listener.onTokenListChanged(tokenList.toMutableList())
    }
}
