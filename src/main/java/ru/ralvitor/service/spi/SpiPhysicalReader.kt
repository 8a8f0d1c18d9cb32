/*
 * Prepares an SPI device in two passes. It first uses fixed settings to read the device's CIP. It
 * then applies the CIP's delay, clock and timing values, and keeps its IFSC for the transmitters
 * it opens.
 */
package ru.ralvitor.service.spi

import ru.ralvitor.service.reader.PhysicalReader
import ru.ralvitor.service.spi.device.SpiPhysicalTransport
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.spi.SpiDevice

class SpiPhysicalReader(spiDevice: SpiDevice) : PhysicalReader {

    private val spiTransport: SpiPhysicalTransport
    private val ifsc: Int

    init {
        // Initial SPI parameters; delay and frequency are updated from CIP below
        spiDevice.setBitJustification(0)
        spiDevice.setMode(0)
        spiDevice.setBitsPerWord(8)
        spiDevice.setDelay(200)
        spiDevice.setFrequency(1000000)
        // The bootstrap transmitter uses IFSC 8, and use closes it once the CIP is read.
        val cip = SpiTransmitter(SpiPhysicalTransport(spiDevice), 8).use { it.readCip() }
        Logger.d(this::class.qualifiedName) { "CIP was read successfully: $cip" }

        spiDevice.setDelay(cip.physicalLayerParams.segtMicros)
        // The CIP gives kHz, so it is scaled by 1000; for example, 1000 becomes 1000000, like the
        // initial setting.
        spiDevice.setFrequency(cip.physicalLayerParams.mcfKHz * 1000)
        spiTransport = SpiPhysicalTransport(
            spiDevice,
            cip.physicalLayerParams.mpotMultiplier * 100L,
            cip.dataLayerParams.bwtMillis
        )
        ifsc = cip.dataLayerParams.ifsc
    }

    override fun openTransmitter(): SpiTransmitter {
        return SpiTransmitter(spiTransport, ifsc)
    }
}
