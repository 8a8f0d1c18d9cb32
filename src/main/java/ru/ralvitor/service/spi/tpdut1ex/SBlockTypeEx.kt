package ru.ralvitor.service.spi.tpdut1ex

import ru.ralvitor.service.usb.ccid.tpdut1.ITpduT1

/**
 * S-block types that T=1' adds to the ISO 7816-3 ones of [ITpduT1.SBlockType].
 */
enum class SBlockTypeEx(private val code: Byte) : ITpduT1.ISBlockType {
    /**
     * Asks the card for its Communication Interface Parameters, see [Cip].
     */
    CIP(0x04);

    override fun getValue(): Byte = code
}
