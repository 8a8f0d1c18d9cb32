/*
 * Holds the bond-state intent filter passed to BleDeviceUseGuard's broadcast receiver on
 * construction.
 */
@file:JvmName("BleDeviceUseGuardKt")

package ru.ralvitor.service.bluetooth.ble.device

import android.bluetooth.BluetoothDevice
import android.content.IntentFilter

internal val intentFilter = IntentFilter().apply {
    addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
}
