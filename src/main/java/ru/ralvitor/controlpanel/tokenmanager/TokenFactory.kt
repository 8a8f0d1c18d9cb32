/*
 * Contract for building a Token from a token state and a token-info event, suspending while it
 * works.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.token.Token

interface TokenFactory {
    @Throws(RalvitorBluetoothSmException::class)
    suspend fun makeToken(tokenState: TokenManager.TokenState, event: TokenInfoEvent): Token
}
