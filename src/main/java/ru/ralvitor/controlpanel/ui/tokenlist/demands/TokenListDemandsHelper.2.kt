package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * Yields null when no Bluetooth service exists, because as? never throws.
 */
private val Context.bluetoothManager: BluetoothManager?
    get() = getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
