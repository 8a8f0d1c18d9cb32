/*
 * Guard for a Pkcs11FinalizingEvent that passes only when the token state is NFC and the supplied
 * check reports a created token. The event itself is ignored.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.EventAndArgument
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl.TokenStateImpl

internal class NfcAndTokenCreatedMatcher(
    private val tokenState: TokenStateImpl,
    private val isTokenCreated: () -> Boolean,
) : (EventAndArgument<Pkcs11FinalizingEvent>) -> Boolean {
    override fun invoke(eventAndArgument: EventAndArgument<Pkcs11FinalizingEvent>) =
        tokenState.isNfc && isTokenCreated()
}
