/*
 * Slot-bound state machine event that carries only the slot event and no other data.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent

class SlotRemovedEvent(slotEvent: SlotEvent) : StateMachineEvent(slotEvent)
