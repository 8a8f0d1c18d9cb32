/*
 * Singleton kstatemachine event with no data and, unlike StateMachineEvent subclasses, no slot.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Event

object Pkcs11FinalizingEvent : Event
