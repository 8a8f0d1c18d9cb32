package ru.ralvitor.service.bluetooth.classic.device

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Responsible for keeping track of bonded bluetooth devices.
 *
 * Tracking takes place between creation and destruction of the observed lifecycle.
 */
interface BtBondedDeviceManager : DefaultLifecycleObserver {
    /**
     * Adds [BtBondedDevice.Listener] which receives disconnections and connections of bonded bluetooth devices.
     */
    fun addListener(listener: BtBondedDevice.Listener)
}
