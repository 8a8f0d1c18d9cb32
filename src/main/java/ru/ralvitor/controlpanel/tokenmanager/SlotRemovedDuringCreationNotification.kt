/*
 * Listener callback that reports a communication failure for the slot named in a removal event.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.TransitionParams

/**
 * The slot and the NFC flag are read each time the callback runs, not at construction.
 */
internal class SlotRemovedDuringCreationNotification(
    private val transitionParams: TransitionParams<SlotRemovedEvent>,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (TokenManager.Listener) -> Unit by { listener ->
    listener.onCommunicationFailed(
        transitionParams.event.slot,
        "Slot removed during token creation",
        tokenState.isNfc
    )
}
