package ru.ralvitor.shared.utility

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** True on Android API level [sdk] and newer. */
fun isAndroidAtLeast(sdk: Int): Boolean = Build.VERSION.SDK_INT >= sdk

/** True below Android API level [sdk]. */
fun isAndroidLowerThan(sdk: Int): Boolean = Build.VERSION.SDK_INT < sdk

/** Runs [block] on Android API level [sdk] and newer. */
inline fun onAndroidAtLeast(sdk: Int, block: () -> Unit) {
    if (isAndroidAtLeast(sdk)) block()
}

/** Runs [block] below Android API level [sdk]. */
inline fun onAndroidLowerThan(sdk: Int, block: () -> Unit) {
    if (isAndroidLowerThan(sdk)) block()
}

/** Runs [block] on Android API level [sdk] and older. */
inline fun onAndroidLowerOrEquals(sdk: Int, block: () -> Unit) {
    if (Build.VERSION.SDK_INT <= sdk) block()
}

/** True if the device supports Bluetooth Low Energy. */
fun canUseBleFeature(context: Context): Boolean =
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
