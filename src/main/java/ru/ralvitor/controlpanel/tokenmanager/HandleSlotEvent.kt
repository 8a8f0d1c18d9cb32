/*
 * Routes one slot event to the token state it belongs to, keyed by trimmed serial number, creating
 * that state on first use; any exception is logged, not rethrown.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlinx.coroutines.CoroutineScope
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger

internal suspend fun TokenManagerImpl.handleSlotEvent(
    event: SlotEvent,
    tokenInfo: Pkcs11TokenInfo?,
    scope: CoroutineScope
): Any {
    // Removal is routed by slot, not serial, since no token info can be read from an empty slot; a
    // missing state is only logged.
    if (!event.slotInfo.isTokenPresent) {
        return findTokenStateBySlot(event.slot)?.processEvent(SlotRemovedEvent(event)) ?: Logger.d(
            TokenManagerImpl::class.qualifiedName,
            LazyString { "Can not find token state on $event" }
        )
    }
    return try {
        // Token info passed in by the caller skips the read.
        val tokenInfo = tokenInfo ?: getTokenInfo(event.slot, event.slotInfo.isNfc)
        val serialNumber = tokenInfo.serialNumber.trim()
        // Lookup and insert share one lock, so two events for one serial get the same state.
        val tokenState = synchronized(tokenStates) {
            tokenStates[serialNumber] ?: TokenStateImpl(event, serialNumber).also {
                Logger.v(TokenManagerImpl::class.qualifiedName, LazyString { "Creating $it" })
                tokenStates[serialNumber] = it
            }
        }
        tokenState.processEvent(TokenInfoEvent(event, tokenInfo), scope)
    } catch (e: Exception) {
        Logger.w(TokenManagerImpl::class.qualifiedName, e, LazyString { "$event processing error" })
    }
}
