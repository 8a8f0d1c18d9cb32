/*
 * Reports a token as created exactly when the token state holds a non-null token.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl.TokenStateImpl

internal class TokenCreatedCheck(private val tokenState: TokenStateImpl) : () -> Boolean {
    override fun invoke() = tokenState.token != null
}
