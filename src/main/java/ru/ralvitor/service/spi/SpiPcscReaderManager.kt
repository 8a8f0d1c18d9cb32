/*
 * Keeps SPI-backed PC/SC readers in step with device discovery. A found device becomes a new
 * SpiPcscReader, a lost one removes the readers built on it, and open builds handles through
 * Handle.getInstance.
 */
package ru.ralvitor.service.spi

import ru.ralvitor.service.exception.pcsc.PcscException
import ru.ralvitor.service.handle.Handle
import ru.ralvitor.service.reader.AllPcscReaderManager
import ru.ralvitor.service.reader.DefaultPcscReaderManager
import ru.ralvitor.service.reader.PcscReader
import ru.ralvitor.service.spi.device.SpiDeviceManager
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.spi.SpiDevice

class SpiPcscReaderManager: DefaultPcscReaderManager<SpiPcscReader>(), SpiDeviceManager.Listener {

    @Throws(PcscException::class)
    override fun open(
        allPcscReaderManager: AllPcscReaderManager,
        reader: PcscReader,
        shareMode: Handle.ShareMode,
        preferredProtocols: Int
    ): Handle = Handle.getInstance(
        allPcscReaderManager,
        reader,
        2,
        shareMode,
        preferredProtocols
    )

    override fun onSpiDeviceFound(spiDevice: SpiDevice) {
        Logger.d(this::class.qualifiedName) { "onSpiDeviceFound: $spiDevice" }
        try {
            // Construction reads the device's CIP and can throw. The error is logged and the
            // device skipped, so it never escapes the discovery callback.
            addReader(SpiPcscReader(spiDevice))
        } catch (e: Exception) {
            Logger.e(this::class.qualifiedName, e) {"Cannot add SPI reader"}
        }
    }

    override fun onSpiDeviceLost(spiDevice: SpiDevice) {
        Logger.d(this::class.qualifiedName) { "onSpiDeviceLost: $spiDevice" }
        // Matches by SpiDevice equality, so every reader created for that device is removed.
        removeReaders { reader ->
            reader.spiDevice == spiDevice
        }
    }
}
