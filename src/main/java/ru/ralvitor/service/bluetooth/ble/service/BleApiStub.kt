/*
 * Implements the BleApi binder interface by moving each incoming call onto the owning
 * LifecycleService's lifecycleScope. Scan start and stop are fire-and-forget launches that share
 * the single bleScanner field. Bond, reader-command and battery queries instead block the binder
 * thread with runBlocking until the scoped work finishes. There a null result or any exception
 * becomes Code.FAILED or a null parcelable. The stub registers itself with the bonded device
 * manager at construction and fans battery changes out to remote callbacks. A callback is dropped
 * when its process dies or a delivery to it fails.
 */
package ru.ralvitor.service.bluetooth.ble.service

import android.os.RemoteException
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ru.ralvitor.bleapi.BleApi
import ru.ralvitor.bleapi.BleBatteryData
import ru.ralvitor.bleapi.BleBatteryDataCallback
import ru.ralvitor.bleapi.BleBatteryDataParcelable
import ru.ralvitor.bleapi.BleScanCallback
import ru.ralvitor.bleapi.Code
import ru.ralvitor.service.bluetooth.ble.device.BleBondedDevice
import ru.ralvitor.service.bluetooth.ble.device.BleBondedDeviceManager
import ru.ralvitor.service.reader.AllPcscReaderManager
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger

class BleApiStub(
    private val lifecycleService: LifecycleService,
    private val bleDeviceManager: BleBondedDeviceManager,
    private val allPcscReaderManager: AllPcscReaderManager,
) : BleApi.Stub(), BleBondedDeviceManager.Listener {
    /**
     * This is read or replaced only inside blocks run on the lifecycle scope, which dispatches on
     * the main thread.
     */
    private var bleScanner: BleScanner? = null
    /**
     * The set is copy-on-write so onBleBatteryDataChanged can iterate while binder threads add or
     * remove callbacks, including removing the one being visited.
     */
    private val batteryDataListeners = CopyOnWriteArraySet<BleBatteryDataCallback>()

    init {
        // Registering in init means battery change events can arrive as soon as the stub is
        // constructed.
        bleDeviceManager.addListener(this)
    }

    /**
     * This is a getter, so each call resolves the service's lifecycleScope afresh.
     */
    private val scope
        get() = lifecycleService.lifecycleScope

    override fun startScan(callback: BleScanCallback) {
        launchOnScope {
            // Closing any previous scanner first keeps at most one scanner, and one scan callback,
            // active at a time.
            doStopScan()
            bleScanner = BleScanner(callback, bleDeviceManager, scope)
        }
    }

    override fun stopScan() {
        launchOnScope {
            doStopScan()
        }
    }

    private fun doStopScan() = bleScanner?.let {
        it.close()
        bleScanner = null
    }

    override fun createBond(tokenSerial: String): Int {
        val result: Code = blockingCall {
            // The token serial is looked up in the current scan's results. With no active scanner
            // or no matching entry the block yields null, which blockingCall reports as FAILED.
            bleScanner?.results?.get(tokenSerial)?.let {
                if (bleDeviceManager.createBond(it.address)) {
                    Code.SUCCESS
                } else {
                    Code.FAILED
                }
            }
        }

        Logger.d(TAG, LazyString { "createBond(tokenSerial: $tokenSerial), result: $result" })
        return result.value
    }

    override fun forgetBle(readerName: String): Int {
        val result = blockingCall {
            // The guard's Code is returned unchanged, and any exception it throws becomes FAILED
            // in blockingCall.
            bleDeviceManager.bleUseGuard.forbidDeviceUsage(readerName, allPcscReaderManager)
        }

        Logger.d(TAG, LazyString { "forgetBle(readerName: $readerName), result: $result" })
        return result.value
    }

    override fun eraseBleBonds(readerName: String): Int {
        val result = blockingCall {
            // The with block brings BleApduExchange's member extensions into scope so they can be
            // called on the reader manager.
            with(BleApduExchange) { allPcscReaderManager.removeBleBonds(readerName) }
        }

        Logger.d(TAG, LazyString { "eraseBleBonds(readerName: $readerName), result: $result" })
        return result.value
    }

    override fun turnOffBle(readerName: String): Int {
        val result = blockingCall {
            with(BleApduExchange) { allPcscReaderManager.turnOffBle(readerName) }
        }

        Logger.d(TAG, LazyString { "turnOffBle(readerName: $readerName), result: $result" })
        return result.value
    }

    override fun enablePairing(readerName: String): Int {
        val result = blockingCall {
            with(BleApduExchange) { allPcscReaderManager.enablePairing(readerName) }
        }

        Logger.d(TAG, LazyString { "enablePairing(readerName: $readerName), result: $result" })
        return result.value
    }

    override fun getBleBatteryData(tokenSerial: String): BleBatteryDataParcelable? {
        // This blocks the binder thread until the scoped lookup completes. Any exception,
        // including one from getBatteryData, yields null instead of reaching the client.
        return runBlocking {
            try {
                scope.async {
                    val batteryData = bleDeviceManager.getBatteryData(tokenSerial)
                    return@async BleBatteryDataParcelable(
                        tokenSerial = tokenSerial,
                        level = batteryData.level,
                        chargeInfo = batteryData.chargeInfo.value
                    )
                }.await()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    override fun listenBleBatteryData(callback: BleBatteryDataCallback) {
        batteryDataListeners.add(callback)
        try {
            // The death recipient removes this callback if the client process dies later. If
            // linking fails with RemoteException, the callback is removed right away instead.
            callback.asBinder().linkToDeath({ batteryDataListeners.remove(callback) }, 0)
        } catch (e: RemoteException) {
            batteryDataListeners.remove(callback)
        }
    }

    override fun onBleBatteryDataChanged(device: BleBondedDevice, data: BleBatteryData) {
        val parcelable = BleBatteryDataParcelable(
            tokenSerial = device.tokenSerial,
            level = data.level,
            chargeInfo = data.chargeInfo.value
        )
        for (listener in batteryDataListeners) {
            try {
                listener.onBleBatteryDataChanged(parcelable)
            } catch (e: RemoteException) {
                e.printStackTrace()
                // A callback whose delivery fails once is dropped and gets no further updates,
                // while the loop goes on over the set's snapshot.
                batteryDataListeners.remove(listener)
            }
        }
    }

    // Runs the block on the service scope and waits for it; a null result or a failure gives Code.FAILED
    private fun blockingCall(block: suspend () -> Code?): Code {
        return runBlocking {
            try {
                scope.async {
                    return@async block()
                }.await() ?: Code.FAILED
            } catch (e: Exception) {
                e.printStackTrace()
                Code.FAILED
            }
        }
    }

    private fun launchOnScope(block: () -> Unit) {
        // This returns at once, so the binder caller never learns whether the block succeeded.
        scope.launch {
            block()
        }
    }

    companion object {
        /**
         * The fully qualified class name serves as the log tag for the result messages above.
         */
        private val TAG = BleApiStub::class.qualifiedName
    }
}

/**
 * Creates [BleBatteryDataParcelable] instance with specified values.
 */
internal fun BleBatteryDataParcelable(
    tokenSerial: String,
    level: Int,
    chargeInfo: Int
): BleBatteryDataParcelable =
    BleBatteryDataParcelable().also { instance ->
        instance.tokenSerial = tokenSerial
        // The level argument is stored in the batteryLevel property, and chargeInfo receives the
        // integer value taken from the charge info.
        instance.batteryLevel = level
        instance.chargeInfo = chargeInfo
    }
