/*
 * Slot-bound event that carries the Token built for that slot.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent

class TokenEvent(
    slotEvent: SlotEvent,
    val token: Token
) : StateMachineEvent(slotEvent)
