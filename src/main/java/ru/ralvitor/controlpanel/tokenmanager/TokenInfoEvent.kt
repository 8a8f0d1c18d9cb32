/*
 * Slot-bound event that carries the Pkcs11TokenInfo already read for that slot, and is the input
 * to TokenFactory.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo

class TokenInfoEvent(slotEvent: SlotEvent, val tokenInfo: Pkcs11TokenInfo) : StateMachineEvent(slotEvent)
