package ru.ralvitor.service.spi.tpdut1ex

import java.nio.ByteBuffer

/**
 * Communication Interface Parameters that a T=1' card sends in its S(CIP response): protocol
 * version, issuer identification number, physical layer id and parameters, data link layer
 * parameters and historical bytes, each variable part preceded by its one-byte length. Multi-byte
 * values are big-endian.
 */
data class Cip(
    val version: Int,
    val physicalLayerId: Int,
    val physicalLayerParams: PhysicalLayerParams,
    val dataLayerParams: DataLayerParams,
) {
    /**
     * SPI physical layer: configuration (1), power wake-up time (1), maximum clock frequency in kHz
     * (2), power saving timeout (1), minimum polling time in units of 100 µs (1), guard time in µs
     * (2), and any further bytes, which are not used here.
     */
    data class PhysicalLayerParams(val mcfKHz: Int, val mpotMultiplier: Int, val segtMicros: Int)

    /**
     * Data link layer: block waiting time in ms (2) and the card's maximum information field size
     * (2).
     */
    data class DataLayerParams(val bwtMillis: Int, val ifsc: Int)

    companion object {
        private const val PHYSICAL_LAYER_PARAMS_MIN_LENGTH = 8
        private const val DATA_LAYER_PARAMS_MIN_LENGTH = 4

        /**
         * Throws IllegalArgumentException or BufferUnderflowException on a short or malformed CIP.
         */
        fun parse(buffer: ByteBuffer): Cip {
            val cip = buffer.duplicate()
            val version = cip.get().toUByte().toInt()
            cip.field() // issuer identification number
            val physicalLayerId = cip.get().toUByte().toInt()
            val plp = ByteBuffer.wrap(cip.field())
            require(plp.limit() >= PHYSICAL_LAYER_PARAMS_MIN_LENGTH) {
                "Physical layer parameters too short: ${plp.limit()}"
            }
            val dllp = ByteBuffer.wrap(cip.field())
            require(dllp.limit() >= DATA_LAYER_PARAMS_MIN_LENGTH) {
                "Data link layer parameters too short: ${dllp.limit()}"
            }
            cip.field() // historical bytes
            require(!cip.hasRemaining()) { "Trailing bytes after CIP: ${cip.remaining()}" }

            return Cip(
                version,
                physicalLayerId,
                PhysicalLayerParams(
                    mcfKHz = plp.getShort(2).toUShort().toInt(),
                    mpotMultiplier = plp.get(5).toUByte().toInt(),
                    segtMicros = plp.getShort(6).toUShort().toInt(),
                ),
                DataLayerParams(
                    bwtMillis = dllp.getShort(0).toUShort().toInt(),
                    ifsc = dllp.getShort(2).toUShort().toInt(),
                )
            )
        }

        private fun ByteBuffer.field(): ByteArray = ByteArray(get().toUByte().toInt()).also { get(it) }
    }
}
