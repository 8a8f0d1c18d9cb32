/*
 * State machine event that pairs a slot event with the exception that was raised.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent

class ExceptionEvent(
    slotEvent: SlotEvent,
    val exception: Exception
) : StateMachineEvent(slotEvent)
