/*
 * Reports whether the Bluetooth adapter from this context's Bluetooth manager has a bonded
 * Ralvitor device.
 */
@file:JvmName("LocationDemandsViewModelKt")

package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.content.Context
import ru.ralvitor.bleapi.hasBondedRalvitorBle
import ru.ralvitor.shared.utility.requireBluetoothManager

internal fun Context.hasBondedRalvitorBle(): Boolean =
    this.requireBluetoothManager().adapter.hasBondedRalvitorBle()
