/*
 * Common base for events tied to a PKCS#11 slot; because it is sealed, every subclass must be in
 * this package and module.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Event
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

sealed class StateMachineEvent(val slotEvent: SlotEvent) : Event {
    /**
     * Read from slotEvent once, at construction.
     */
    val slot: Pkcs11Slot = slotEvent.slot
}
