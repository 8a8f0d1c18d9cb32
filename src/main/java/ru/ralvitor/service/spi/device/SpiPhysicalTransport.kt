/*
 * Exchanges one APDU with a device over SPI. It writes the command, then polls one byte at a time
 * until the device answers with a nonzero byte. Next it reads a five-byte header whose bytes 1–2
 * hold the remaining length, and then reads that many bytes. The returned buffer holds the poll
 * byte, the header and the tail, positioned at 0. Every call blocks the calling thread.
 */
package ru.ralvitor.service.spi.device

import java.nio.ByteBuffer
import ru.ralvitor.service.spi.checkSpiSendReceiveCondition
import ru.ralvitor.shared.utility.asArray
import ru.ralvitor.spi.SpiDevice

private const val LENGTH_VALUE_OFFSET = 1
private const val MESSAGE_MIN_LENGTH = 6
internal const val DEFAULT_BLOCK_WAITING_TIME_MULTIPLIER = 1
private const val POLLING_TIMEOUT_MULTIPLIER = 3
private const val DEFAULT_POLLING_TIME_MICROS = 1_000L
private const val DEFAULT_BLOCK_WAITING_TIME_MILLIS = 300
internal const val DEFAULT_FREQUENCY_KHZ = 1_000
internal const val DEFAULT_DELAY_MICROS = 200
internal const val BITS_PER_WORD = 8

/**
 * Accepts ByteBuffer containing an APDU command and [SpiDevice], sends the command to the Ralvitor
 * and receives an APDU response
 */
internal class SpiPhysicalTransport(
    private val spiDevice: SpiDevice,
    private val pollingDelayMicros: Long = DEFAULT_POLLING_TIME_MICROS,
    private val blockWaitingTimeMillis: Int = DEFAULT_BLOCK_WAITING_TIME_MILLIS
) {
    fun sendReceive(
        buffer: ByteBuffer,
        bwtMultiplier: Int = DEFAULT_BLOCK_WAITING_TIME_MULTIPLIER
    ): ByteBuffer {
        val commandArray = buffer.asArray()
        spiDevice.write(commandArray, commandArray.size)
        // With the defaults, the poll times out after 300 × 1 × 3 = 900 ms. The nonzero byte it
        // returns becomes the first byte of the response.
        val intro = poll(blockWaitingTimeMillis * bwtMultiplier * POLLING_TIMEOUT_MULTIPLIER)
        val header = ByteArray(MESSAGE_MIN_LENGTH - 1)
        spiDevice.read(header, header.size)
        // Header bytes 1 and 2 are read big-endian as unsigned, so values above 32767 do not turn
        // negative. For example, header bytes 00 01 02 give a length of 258.
        val length = ByteBuffer.wrap(header).getShort(LENGTH_VALUE_OFFSET).toUShort().toInt()
        checkSpiSendReceiveCondition(length <= 4089) {
            "Length cannot be greater than 4089: $length"
        }
        // Capacity is length + 6: one poll byte, five header bytes and the tail, so the buffer
        // ends exactly full.
        val responseBuffer = ByteBuffer
            .allocate(length + MESSAGE_MIN_LENGTH)
            .put(intro)
            .put(header)
        if (length > 0) {
            val tail = ByteArray(length)
            spiDevice.read(tail, tail.size)
            responseBuffer.put(tail)
        }
        return responseBuffer.apply { position(0) }
    }

    private fun poll(timeoutMillis: Int): Byte {
        val payload = byteArrayOf(0.toByte())
        val response = byteArrayOf(0.toByte())
        val startTime = System.currentTimeMillis()

        while (!Thread.currentThread().isInterrupted) {
            spiDevice.transfer(payload, response, payload.size)
            if (response.single() != 0.toByte()) {
                return response.single()
            }
            // Sleep has millisecond granularity: the default 1000 µs gives 1 ms, and any value
            // below 1000 µs gives 0, which makes polling spin. The timeout is checked only after
            // the sleep.
            Thread.sleep(pollingDelayMicros / 1000)
            checkSpiSendReceiveCondition(System.currentTimeMillis() - startTime <= timeoutMillis) {
                "SPI polling timeout $timeoutMillis"
            }
        }
        throw InterruptedException("SPI polling interrupted")
    }
}
