/*
 * Fetches a slot's token info through logExecutionTime, labelled C_GetTokenInfo.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlinx.coroutines.CoroutineScope
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.shared.utility.logExecutionTime

internal suspend fun CoroutineScope.readTokenInfoLogged(slot: Pkcs11Slot): Pkcs11TokenInfo {
    return logExecutionTime("C_GetTokenInfo") { slot.token.tokenInfo }
}
