package ru.ralvitor.service.bluetooth.ble.transport

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.experimental.and

/**
 * Represents header of bluetooth low energy transport.
 *
 * This header contains 3 bytes and has following structure:
 * - bytes 0..1: [dataLength] modulo 65536, little endian;
 * - byte 2: bit 0 is the length bit L, bits 1..2 identify [upperProtocol], the other bits are reserved and must be 0.
 * - L is set if [dataLength] is greater than [USHORT_MAX].
 *
 * @property dataLength length of the data following the header.
 * @throws IllegalArgumentException if [dataLength] value greater than [DATA_LENGTH_LIMIT]
 */
internal class Header {
    @Throws(IllegalArgumentException::class)
    internal constructor(dataLength: UInt, upperProtocol: UpperProtocol) {
        // 131071 is the largest length that the 16-bit field plus the L bit can carry (2 × 65536 −
        // 1).
        if (dataLength > DATA_LENGTH_LIMIT.toUInt()) {
            throw IllegalArgumentException("Data length is out of range: $dataLength")
        }

        this.dataLength = dataLength
        this.upperProtocol = upperProtocol

        _buffer = ByteBuffer
            .allocate(HEADER_SIZE)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putShort(
                DATA_LENGTH_OFFSET,
                (if (dataLength > USHORT_MAX.toUInt()) {
                    // With L set, the stored value is offset by 65536. For example, 70000 is
                    // stored as 4464 and decoded back as 4464 + 65536.
                    dataLength - USHORT_MAX.toUInt() - UNIT_ONE
                } else {
                    dataLength
                }).toShort()
            ).put(
                LAST_BYTE_OFFSET,
                (upperProtocol.asByte().toInt() or (if (dataLength > USHORT_MAX.toUInt()) 1 else 0)).toByte()
            )
    }

    constructor(data: ByteArray) {
        if (data.size < 3) {
            throw IllegalArgumentException("Invalid header size: ${data.size}")
        }

        val lastByte = data[LAST_BYTE_OFFSET].toByte()
        // Only bits 0..2 may be set. Any reserved bit rejects the header.
        if ((lastByte and 7.inv().toByte()) != HEADER_ZERO_BYTE) {
            throw IllegalArgumentException("Invalid reserved bits of byte: $lastByte")
        }

        // Throws NoSuchElementException when bits 1..2 match neither APDU nor SM.
        upperProtocol = UpperProtocol.fromHeaderByte(lastByte)
        // Only the first HEADER_SIZE bytes are kept. Trailing payload bytes in data are ignored
        // here.
        _buffer = ByteBuffer
            .allocate(HEADER_SIZE)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(data, 0, HEADER_SIZE)

        dataLength = _buffer.getShort(DATA_LENGTH_OFFSET).toUShort().toUInt() + additionalLength(lastByte)
    }

    val dataLength: UInt

    val upperProtocol: UpperProtocol

    fun asReadOnlyBuffer(): ByteBuffer =
        _buffer.asReadOnlyBuffer().apply { position(DATA_LENGTH_OFFSET) }

    internal enum class UpperProtocol(private val value: Byte) {
        APDU(2), SM(4);
        companion object {
            fun fromHeaderByte(headerByte: Byte): UpperProtocol {
                return UpperProtocol.values()
                    .first { it.value == headerByte and UPPER_PROTOCOL_MASK }
            }
        }

        fun asByte() = value
    }

    companion object {
        const val HEADER_SIZE = 3
        private const val DATA_LENGTH_OFFSET = 0
        private const val LAST_BYTE_OFFSET = 2
        private const val DATA_LENGTH_LIMIT = 131071
    }

    private val _buffer: ByteBuffer

    private fun additionalLength(headerByte: Byte): UInt =
        if ((headerByte and 0x1.toByte()) == 0x1.toByte()) {
            (USHORT_MAX + 1).toUInt()
        } else {
            0U
        }
}

private const val USHORT_MAX = 65535
private const val HEADER_ZERO_BYTE = 0.toByte()
private const val UPPER_PROTOCOL_MASK = 0x6.toByte()
private const val UNIT_ONE = 1U
