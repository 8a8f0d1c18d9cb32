package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

/**
 * Notifies [TokenManager.Listener] when information about the token has not yet been gathered but
 * is going to
 */
internal class CommunicationBeginNotification(private val slot: Pkcs11Slot) :
    (TokenManager.Listener) -> Unit {
    /**
     * Only the slot is passed, since no token info has been read yet.
     */
    override fun invoke(listener: TokenManager.Listener) {
        listener.onCommunicationBegin(slot)
    }
}
