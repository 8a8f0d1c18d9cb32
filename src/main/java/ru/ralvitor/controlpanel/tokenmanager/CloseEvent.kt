/*
 * Singleton kstatemachine event with no data, signalling a close request.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Event

object CloseEvent : Event
