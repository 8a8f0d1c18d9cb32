package ru.ralvitor.shared.utility

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.PowerManager

/** True if the system exempts this app from battery optimizations. */
val Context.isIgnoringBatteryOptimizations: Boolean
    get() = getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(packageName)

/** The same as [Context.isIgnoringBatteryOptimizations], called with the context as argument. */
@JvmName("isIgnoringBatteryOptimizationsOf")
fun isIgnoringBatteryOptimizations(context: Context): Boolean = context.isIgnoringBatteryOptimizations

/** The system's [BluetoothManager]; throws [IllegalStateException] on a device without one. */
fun Context.requireBluetoothManager(): BluetoothManager =
    checkNotNull(getSystemService(BluetoothManager::class.java)) { "No BluetoothManager" }
