@file:JvmName("BleConnectionKeeperKt")

package ru.ralvitor.service.bluetooth.ble.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.ralvitor.service.network.NetworkServer

/**
 * Creates a network listener that will link local BLE connection rule to the number of thin-clients
 * connected to the local API Server via network.
 *
 * [scope] is needed for coroutine launching inside listener callbacks.
 */
fun BleConnectionKeeper.makeNetworkListener(scope: CoroutineScope) = object : NetworkServer.Listener {
    override fun onClientConnected() {
        // The listener callbacks do not suspend, so the suspending rule change runs in a coroutine
        // launched in scope.
        scope.launch {
            enforceConnectionKeep()
        }
    }

    // Close is allowed only when the last client leaves. KEEP stays while any client is still
    // connected.
    override fun onLastClientDisconnected() {
        scope.launch {
            allowConnectionClose()
        }
    }
}
