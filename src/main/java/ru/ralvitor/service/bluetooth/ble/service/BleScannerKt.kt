@file:JvmName("BleScannerKt")

package ru.ralvitor.service.bluetooth.ble.service

import android.bluetooth.le.ScanResult

/**
 * Every token's loss timeout is 10240 ms, i.e. 10.24 seconds.
 */
private const val MAX_ADVERTISING_INTERVAL = 10240L

/**
 * The maximum advertising interval of 10240 ms is assumed for every scan result.
 */
internal val ScanResult.advertisingInterval: Long get() = MAX_ADVERTISING_INTERVAL
