/*
 * PC/SC reader over one SPI device. Construction builds the SPI physical reader, injects it, then
 * calls insertCard, and may throw PcscException.
 */
package ru.ralvitor.service.spi

import ru.ralvitor.service.exception.pcsc.PcscException
import ru.ralvitor.service.reader.AbstractPcscReader
import ru.ralvitor.spi.SpiDevice

class SpiPcscReader @Throws(PcscException::class) constructor(val spiDevice: SpiDevice) :
    AbstractPcscReader<SpiPhysicalReader>() {

    init {
        injectPhysicalReader(SpiPhysicalReader(spiDevice))
        insertCard()
    }

    override fun getReaderNamePrefix(): String =
        "Aktiv Ralvitor ECP SPI"
}
