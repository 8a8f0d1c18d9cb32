/*
 * Compares the manager's shared tokenStates with the token serials just read from the slots, and
 * sends CloseEvent to those tokens of this module that no slot reports any more.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.shared.utility.Logger

/**
 * Отправляет событие закрытия токенам модуля (кроме NFC), серийные номера которых
 * больше не найдены ни в одном из опрошенных слотов.
 */
internal fun removeMissingTokens(
    impl: TokenManagerImpl,
    module: Pkcs11BaseModule,
    slotStates: Map<Pkcs11Slot, SlotState>,
) {
    // Filtering under the tokenStates lock builds a new map, so the events below are processed
    // after the lock is released.
    val removedTokens = synchronized(impl.tokenStates) {
        impl
            .tokenStates
            .filterValues { it.module === module && !it.isNfc }
            .filterValues { removedTokenState ->
                slotStates.values.all { slotState ->
                    removedTokenState.tokenSerial != slotState.tokenInfo?.serialNumber?.trim()
                }
            }
    }

    // If slotStates is empty, all() is true for every entry, so each non-NFC token of this module
    // is closed.
    for ((_, removedTokenState) in removedTokens) {
        Logger.v(TokenManagerImpl::class.qualifiedName) {
            "Detected token ${removedTokenState.tokenSerial} " +
                    "was removed while pkcs11 was finalized"
        }
        removedTokenState.processEvent(CloseEvent)
    }
}
