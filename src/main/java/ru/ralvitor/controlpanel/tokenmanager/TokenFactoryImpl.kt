/*
 * Builds a Token by pulling extended PKCS#11 data for the event's slot inside the PKCS#11 call
 * context, and refuses tokens whose extended info reports isSmRequired.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.token.isSmRequired
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Token

class TokenFactoryImpl : TokenFactory {
    @Throws(RalvitorBluetoothSmException::class)
    override suspend fun makeToken(tokenState: TokenManager.TokenState, event: TokenInfoEvent): Token {
        val data = with(Pkcs11CallScope) {
            withPkcs11CallContext {
                // The cast expects the slot's token to be an RtPkcs11Token; any other type throws
                // ClassCastException.
                Token.Info.pullPkcs11Data(event.slot.token as RtPkcs11Token, event.tokenInfo)
            }
        }
        // The check runs after the pull has finished, so the exception replaces building the Token
        // rather than interrupting the PKCS#11 call.
        if (data.tokenInfoEx.isSmRequired()) {
            throw RalvitorBluetoothSmException()
        }

        // Combines the slot info from the original slot event with the pulled data.
        val info = Token.Info(event.slotEvent.slotInfo, data)
        return Token(tokenState, info)
    }
}
