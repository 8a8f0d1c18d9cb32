/*
 * Runs token creation as a suspendable action in a coroutine scope and reports the result back to
 * the token state as an event, so the state machine learns either the new token or the failure.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlinx.coroutines.CoroutineScope
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl.TokenStateImpl
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger

internal class CreateTokenAction(
    private val tokenManager: TokenManagerImpl,
    private val tokenState: TokenStateImpl,
    private val event: TokenInfoEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val token = tokenManager.tokenFactory.makeToken(tokenState, event).apply {
                addListener(tokenManager)
            }
            tokenState.processEvent(TokenEvent(event.slotEvent, token))
        } catch (e: Exception) {
            Logger.w(TokenManagerImpl::class.qualifiedName, e, LazyString { "Token creation error" })
            tokenState.processEvent(ExceptionEvent(event.slotEvent, e))
        }
    }
}
