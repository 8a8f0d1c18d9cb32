/*
 * Listener callback that reports a failed token creation as a communication failure, carrying the
 * event's slot and exception and the token's NFC flag.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.TransitionParams

internal class TokenCreationFailedNotification(
    private val transitionParams: TransitionParams<ExceptionEvent>,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (TokenManager.Listener) -> Unit by { listener ->
    listener.onCommunicationFailed(
        transitionParams.event.slot,
        "Token creating failed",
        tokenState.isNfc,
        transitionParams.event.exception
    )
}
