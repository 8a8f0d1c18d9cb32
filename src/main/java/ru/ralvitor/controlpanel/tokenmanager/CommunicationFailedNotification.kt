package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

/**
 * Notifies [TokenManager.Listener] when information about the token has not been gathered due to
 * error
 */
internal class CommunicationFailedNotification(
    private val slot: Pkcs11Slot,
    private val isNfc: Boolean,
    private val exception: Exception
) : (TokenManager.Listener) -> Unit {
    /**
     * The message is fixed. The cause is carried by exception, and isNfc tells listeners whether
     * the token was on NFC.
     */
    override fun invoke(listener: TokenManager.Listener) {
        listener.onCommunicationFailed(
            slot, "Reading token info failed",
            isNfc, exception
        )
    }
}
