/*
 * Opens every device that spiManager reports when the lifecycle is created, and on destroy closes
 * them and tells listeners each one is lost. onCreate runs discovery on the IO dispatcher inside
 * the given scope. It switches to the main thread to record each opened device and notify
 * listeners, so spiDevices is only changed on the main thread. onDestroy waits for the discovery
 * job before closing anything, so a device opened late in discovery is still closed. onCreate must
 * run before onDestroy, because initDevicesJob is only assigned there.
 */
package ru.ralvitor.service.spi.device

import androidx.lifecycle.LifecycleOwner
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.ralvitor.service.spi.device.SpiDeviceManager.Listener
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.spi.SpiDevice
import ru.ralvitor.spi.SpiManager

/**
 * See [SpiDeviceManager]
 */
internal class SpiDeviceManagerImpl(
    private val spiManager: SpiManager,
    private val scope: CoroutineScope,
) : SpiDeviceManager {
    /**
     * The copy-on-write set lets a listener be added from any thread while a notification loop is
     * iterating, and a listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()
    private val spiDevices = mutableSetOf<SpiDevice>()
    private lateinit var initDevicesJob: Job

    override fun onCreate(owner: LifecycleOwner) {
        initDevicesJob = scope.launch(Dispatchers.IO) {
            val ralvitorDevices = spiManager.getRalvitorDevices()

            if (ralvitorDevices.isNotEmpty()) {
                Logger.d(SpiDeviceManagerImpl::class.qualifiedName) {
                    "Found ${ralvitorDevices.size} SPI Rutokens: " +
                            ralvitorDevices.joinToString()
                }
            } else {
                Logger.d(SpiDeviceManagerImpl::class.qualifiedName) { "SPI Rutokens not found" }
            }

            for (ralvitorDevice in ralvitorDevices) {
                val spiDevice = try {
                    spiManager.openSpiDevice(ralvitorDevice)
                } catch (e: IOException) {
                    Logger.w(SpiDeviceManagerImpl::class.qualifiedName, e) {
                        "Cannot open SPI Ralvitor $ralvitorDevice"
                    }

                    // A device that fails to open is logged and skipped, and the remaining devices
                    // are still opened.
                    continue
                }

                // NonCancellable keeps an already opened device from being left untracked if the
                // scope is cancelled at this point, so onDestroy can still close it.
                withContext(NonCancellable + Dispatchers.Main) {
                    spiDevices.add(spiDevice)
                    listeners.forEach { it.onSpiDeviceFound(spiDevice) }
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            // Joining ensures the loop below sees every device that discovery added. If onCreate
            // never ran, reading the lateinit job throws.
            initDevicesJob.join()

            for (spiDevice in spiDevices) {
                try {
                    withContext(Dispatchers.IO) { spiDevice.close() }
                } catch (e: IOException) {
                    Logger.w(SpiDeviceManagerImpl::class.qualifiedName, e) {
                        "Cannot close SPI Ralvitor $spiDevice"
                    }
                }

                // Listeners are told the device is lost even when closing it failed.
                listeners.forEach { it.onSpiDeviceLost(spiDevice) }
            }

            spiDevices.clear()
        }
    }

    override fun addListener(listener: Listener) {
        listeners.add(listener)
    }
}
