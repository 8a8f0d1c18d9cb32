/*
 * Decides whether a device is tracked: its type must be classic and its name must contain the
 * prefix, so a null name gives false.
 */
@file:JvmName("BtBondedDeviceManagerKt")

package ru.ralvitor.service.bluetooth.classic.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

private const val RALVITOR_BT_NAME_PREFIX = "Ralvitor ECP BT"

@get:SuppressLint("MissingPermission")
internal val BluetoothDevice.isRalvitorBluetoothClassic
    get() = type == BluetoothDevice.DEVICE_TYPE_CLASSIC &&
            name?.contains(RALVITOR_BT_NAME_PREFIX) == true
