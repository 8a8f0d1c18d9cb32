/*
 * Singleton kstatemachine event with no data; transitions match it by identity.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Event

object ManualRemoveNfcTokenEvent : Event
