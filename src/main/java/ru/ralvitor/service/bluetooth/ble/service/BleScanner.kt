/*
 * Tracks nearby unbonded BLE tokens during a low-latency scan and reports each token to the
 * callback when it is found and when it is lost. Each scan result is keyed first by device address
 * and then, through an asynchronous serial lookup, by token serial. A token seen again under a new
 * address keeps its entry and gets the new address. Each token has a countdown job in the shared
 * scope that reports the loss and drops the token unless a later scan result restarts it. Scanning
 * begins on construction and stops in close.
 */
package ru.ralvitor.service.bluetooth.ble.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.ralvitor.bleapi.BleDeviceData
import ru.ralvitor.bleapi.BleScanCallback
import ru.ralvitor.service.bluetooth.ble.device.BleBondedDeviceManager
import ru.ralvitor.service.bluetooth.ble.device.getSerialNumber
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.tickerFlow

internal class BleScanner(
    private val callback: BleScanCallback,
    private val bleDeviceManager: BleBondedDeviceManager,
    private val scope: CoroutineScope,
) : Closeable {
    /**
     * Addresses that are known or still being resolved; add returning false marks a repeat
     * sighting.
     */
    private val addresses = mutableSetOf<String>()
    /**
     * Keyed by token serial, so one token keeps a single entry across address changes.
     */
    private val _results = mutableMapOf<String, BleDevice>()
    /**
     * Builds a new map from the current entries on every read.
     */
    val results: Map<String, BleDeviceData> get() = _results.mapValues { it.value.data }

    private val scanCallback = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            Logger.v(BleScanner::class.qualifiedName) { "Received BLE scan result: $result" }

            // If device exists in current results, do not call onTokenFound.
            // Otherwise, ensure token serial, and either update the address of the known token
            // or add the device to current results and call onTokenFound.

            val device = result.device
            val advertisingInterval = result.advertisingInterval

            // Only devices that are not bonded are handled
            if (device.bondState != BluetoothDevice.BOND_NONE) return

            // The address is claimed before the asynchronous lookup, so repeat results during the
            // lookup don't start a second one.
            if (!addresses.add(device.address /* unique identifier of the device */)) {
                // singleOrNull restarts nothing when no entry has this address yet (lookup
                // pending) or when more than one does.
                _results.values.singleOrNull { it.data.address == device.address }?.lossCountdown?.restart(
                    advertisingInterval
                )
                return
            }

            scope.launch {
                try {
                    // Runs in the coroutine; any failure frees the address below, so the next
                    // result for it retries the lookup.
                    val serial = device.getSerialNumber(this)

                    val cachedResult = _results[serial]

                    if (cachedResult == null) {
                        val bleDeviceData = BleDeviceData().apply {
                            address = device.address
                            name = device.name
                            tokenSerial = serial
                        }
                        callback.onTokenFound(bleDeviceData)

                        // The countdown starts only once the token has been reported as found.
                        _results[serial] =
                            BleDevice(bleDeviceData, BleDeviceLossCountdown(advertisingInterval, serial))
                    } else {
                        // a new address on known token
                        addresses.remove(cachedResult.data.address)
                        // The old address was freed just above, so a later result from it is
                        // treated as a new sighting.
                        cachedResult.data.address = device.address
                        cachedResult.lossCountdown.restart(advertisingInterval)
                    }
                } catch (e: Exception) {
                    Logger.w(BleScanner::class.qualifiedName, e) { "Failed to handle new address" }
                    addresses.remove(device.address)
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            Logger.w(BleScanner::class.qualifiedName) { "BLE scan failed: $errorCode" }
        }
    }

    init {
        Logger.d(BleScanner::class.qualifiedName) { "Starting BLE scan" }

        // The same callback object must be passed to stopScan in close.
        bleDeviceManager.startScan(
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            scanCallback
        )
    }

    override fun close() {
        Logger.d(BleScanner::class.qualifiedName) { "Stopping BLE scan" }
        // Cancelling the countdowns keeps onTokenLost from firing after the scanner is closed.
        _results.values.forEach { it.lossCountdown.cancel() }
        bleDeviceManager.stopScan(scanCallback)
    }

    private inner class BleDeviceLossCountdown(
        advertisingInterval: Long,
        private val tokenSerial: String
    ) {
        /**
         * The countdown starts as soon as the object is built, in the same scope as the scan
         * handling.
         */
        private var countdownJob = startCountdown(advertisingInterval)

        private fun startCountdown(advertisingInterval: Long): Job =
            scope.launch {
                // The first collected tick treats the token as lost: it frees the address, drops
                // the entry and notifies the callback.
                tickerFlow(advertisingInterval).collect {
                    // The token is considered lost once the interval has passed without a restart
                    val bleDevice = _results[tokenSerial]!!

                    val deviceData = bleDevice.data
                    addresses.remove(deviceData.address)
                    _results.remove(tokenSerial)
                    callback.onTokenLost(deviceData)

                    // Cancelling here ends the job after one loss, so no second onTokenLost is
                    // sent.
                    this.cancel()
                }
            }

        fun restart(advertisingInterval: Long) {
            // Cancelling first leaves at most one live countdown job per token.
            countdownJob.cancel()
            countdownJob = startCountdown(advertisingInterval)
        }

        fun cancel() = countdownJob.cancel()
    }

    private data class BleDevice(
        val data: BleDeviceData,
        val lossCountdown: BleDeviceLossCountdown,
    )
}
