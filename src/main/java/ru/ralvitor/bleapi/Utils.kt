/*
 * Extension helpers that find bonded Low Energy devices whose name contains RALVITOR_BLE_NAME, and
 * that check GATT status codes against GATT_SUCCESS.
 */
package ru.ralvitor.bleapi

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt

const val RALVITOR_BLE_NAME = "Ralvitor"

/**
 * A device with a null name never matches.
 */
val BluetoothDevice.isRalvitorBle: Boolean
    get() = type == BluetoothDevice.DEVICE_TYPE_LE && name?.contains(RALVITOR_BLE_NAME) == true

fun BluetoothAdapter.hasBondedRalvitorBle(): Boolean =
    bondedDevices.any { it.isRalvitorBle }

val Int.isBleFailure get(): Boolean = this != BluetoothGatt.GATT_SUCCESS
val Int.isBleSuccess get(): Boolean = this == BluetoothGatt.GATT_SUCCESS
