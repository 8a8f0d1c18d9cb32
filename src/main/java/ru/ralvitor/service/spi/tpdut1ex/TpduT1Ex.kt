package ru.ralvitor.service.spi.tpdut1ex

import java.nio.ByteBuffer
import ru.ralvitor.service.reader.card.Apdu
import ru.ralvitor.service.usb.ccid.tpdut1.ITpduT1
import ru.ralvitor.service.usb.ccid.tpdut1.ParametersT1

/**
 * A block of T=1' (the GlobalPlatform variant of ISO 7816-3 T=1 for SPI): NAD, PCB, a two-byte
 * big-endian LEN, the information field and a two-byte CRC (ISO/IEC 13239 CRC-16 over all bytes
 * before it). PCB is coded as in T=1, with the extra S-block types of [SBlockTypeEx].
 */
class TpduT1Ex private constructor(rawTpdu: ByteBuffer, private val mInfo: ByteArray) : ITpduT1 {
    private val mRawTpdu: ByteBuffer = rawTpdu.asReadOnlyBuffer().apply { position(0) }

    init {
        require(type != ITpduT1.Type.R_BLOCK || mInfo.isEmpty()) { "R-block cannot contain information field" }
    }

    override fun getNad(): Byte = mRawTpdu.get(ITpduT1.NAD_OFFSET)

    override fun getPcb(): Byte = mRawTpdu.get(ITpduT1.PCB_OFFSET)

    override fun getInfo(): ByteArray = mInfo.clone()

    /**
     * Throws IllegalStateException for a block that is no S-block or of an unknown type.
     */
    override fun getSBlockType(): ITpduT1.ISBlockType {
        check(type == ITpduT1.Type.S_BLOCK) { "Wrong block type: $type" }
        val value = (pcb.toInt() and ITpduT1.PCB_S_BLOCK_VALUE_MASK).toByte()
        return (ITpduT1.SBlockType.values().asList() + SBlockTypeEx.values())
            .firstOrNull { it.value == value } ?: error("Unknown S-block type: $value")
    }

    override fun getRawTpdu(): ByteBuffer = mRawTpdu.duplicate()

    override fun getLrc(): Byte = throw UnsupportedOperationException("T=1' blocks carry a CRC")

    override fun getCrc(): Short = mRawTpdu.getShort(mRawTpdu.limit() - ITpduT1.CRC_LENGTH)

    override fun toString(): String = "TpduT1Ex($type, pcb=${pcb.toUByte().toString(16)}, info=${mInfo.size} bytes)"

    companion object {
        private const val PROLOGUE_LENGTH = 4
        private const val MAX_INFORMATION_LENGTH = 0xFFFF

        /**
         * Host to card.
         */
        private const val NAD: Byte = 0x21

        /**
         * The APDU cut into chained I-blocks of at most the card's IFSC bytes; each block takes the
         * next host sequence number.
         */
        fun buildIBlocks(apdu: Apdu, parameters: ParametersT1): List<TpduT1Ex> {
            val chunks = ITpduT1.splitInfo(apdu.asBytes(), parameters.ifsc)
            return chunks.mapIndexed { i, chunk ->
                val sequenceNumber = parameters.sequenceSupplier.nextT1SequenceNumber
                build(ITpduT1.pcbIBlock(sequenceNumber, i != chunks.lastIndex), chunk)
            }
        }

        fun buildSBlock(
            sBlockType: ITpduT1.ISBlockType,
            info: ByteArray = ByteArray(0),
            isResponse: Boolean = false
        ): TpduT1Ex =
            build((ITpduT1.PcbMask.S_BLOCK.value.toInt() or (if (isResponse) 0x20 else 0) or sBlockType.value.toInt()).toByte(), info)

        fun buildRBlock(rBlockType: ITpduT1.RBlockType, sequenceNumber: Boolean): TpduT1Ex =
            build(ITpduT1.pcbRBlock(sequenceNumber, rBlockType), ByteArray(0))

        /**
         * The buffer from its position to its limit must hold exactly one block with a right CRC;
         * it is left as it was. Throws IllegalArgumentException otherwise.
         */
        fun parse(buffer: ByteBuffer): TpduT1Ex {
            val block = buffer.slice()
            require(block.limit() >= PROLOGUE_LENGTH + ITpduT1.CRC_LENGTH) { "Can not parse prologue fields" }
            val length = block.getShort(2).toUShort().toInt()
            require(block.limit() == PROLOGUE_LENGTH + length + ITpduT1.CRC_LENGTH) {
                "TPDU length ${block.limit()} does not match LEN $length"
            }
            require(crc(block, PROLOGUE_LENGTH + length) == block.getShort(PROLOGUE_LENGTH + length)) {
                "CRC is incorrect"
            }
            val info = ByteArray(length)
            block.position(PROLOGUE_LENGTH)
            block.get(info)
            return TpduT1Ex(block, info)
        }

        private fun build(pcb: Byte, info: ByteArray): TpduT1Ex {
            require(info.size <= MAX_INFORMATION_LENGTH) { "Data cannot fit into T1 block, data size: ${info.size}" }
            val buffer = ByteBuffer.allocate(PROLOGUE_LENGTH + info.size + ITpduT1.CRC_LENGTH)
                .put(NAD)
                .put(pcb)
                .putShort(info.size.toShort())
                .put(info)
            buffer.putShort(crc(buffer, buffer.position()))
            return TpduT1Ex(buffer, info)
        }

        /**
         * CRC-16 of ISO/IEC 13239 (reflected polynomial 0x8408, initial value and final XOR 0xFFFF)
         * over the first [length] bytes.
         */
        private fun crc(buffer: ByteBuffer, length: Int): Short {
            var crc = 0xFFFF
            for (i in 0 until length) {
                crc = crc xor (buffer.get(i).toInt() and 0xFF)
                repeat(8) {
                    crc = if (crc and 1 != 0) (crc ushr 1) xor 0x8408 else crc ushr 1
                }
            }
            return (crc xor 0xFFFF).toShort()
        }
    }
}
