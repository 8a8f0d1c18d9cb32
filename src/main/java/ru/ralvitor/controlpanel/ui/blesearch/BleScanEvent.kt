/*
 * Events for a kstatemachine state machine: start or stop scanning, and the service connecting or
 * disconnecting.
 */
package ru.ralvitor.controlpanel.ui.blesearch

import ru.nsk.kstatemachine.Event

sealed class BleScanEvent : Event {
    object StartEvent : BleScanEvent()
    object StopEvent : BleScanEvent()

    object ServiceConnectedEvent : BleScanEvent()
    object ServiceDisconnectedEvent : BleScanEvent()
}
