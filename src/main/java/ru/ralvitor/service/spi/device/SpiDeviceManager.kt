package ru.ralvitor.service.spi.device

import androidx.lifecycle.DefaultLifecycleObserver
import ru.ralvitor.spi.SpiDevice

/**
 * Provides access to all available SPI [SpiDevice] instances.
 * Scans for devices when created and notifies listeners about detected devices.
 * Notifies listeners about disconnected devices, closing them in the process.
 */
interface SpiDeviceManager : DefaultLifecycleObserver {
    interface Listener {
        fun onSpiDeviceFound(spiDevice: SpiDevice)

        /**
         * Called after a close attempt, even one that failed, so the device must not be used
         * afterwards.
         */
        fun onSpiDeviceLost(spiDevice: SpiDevice)
    }

    fun addListener(listener: Listener)
}
