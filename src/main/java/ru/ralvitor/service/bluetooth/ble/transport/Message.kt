package ru.ralvitor.service.bluetooth.ble.transport

import java.nio.ByteBuffer

/**
 * Manipulates data for transmission transport.
 *
 * This class encodes [payload] as sequence of bytes which include following data: [Header] and data specified in [payload] with encoded length.
 * Header is specified by [Header] class. After object initialization [missingBytesCount] is equal to 0.
 *
 * @property payload data to encode.
 * @throws IllegalArgumentException if [payload] is greater [DATA_LENGTH_LIMIT] bytes.
 */
internal class Message {
    private constructor(payload: ByteBuffer, upperProtocol: Header.UpperProtocol) {
        // The header length is taken from the payload limit. The Header constructor rejects
        // anything over 131071 bytes.
        header = Header(payload.limit().toUInt(), upperProtocol)

        _data = ByteBuffer
            .allocate(Header.HEADER_SIZE + payload.limit())
            .put(header.asReadOnlyBuffer())
            .put(payload.asReadOnlyBuffer())
    }

    /**
     * Initialize new [Message] object.
     *
     * This constructor tries to deserialize provided [serializedData] and creates header of this object.
     * Header then used to check how much data need to receive from transport.
     *
     * @throws IllegalArgumentException if header is corrupted.
     */
    private constructor(serializedData: ByteArray) {
        header = Header(serializedData)

        // The buffer is sized for the whole frame. serializedData longer than the header plus the
        // declared length overflows in put.
        _data = ByteBuffer
            .allocate(Header.HEADER_SIZE + header.dataLength.toInt())
            .put(serializedData)

        // Example: dataLength 10 with 8 received bytes (5 of them payload) leaves 10 − 5 = 5
        // missing.
        _missingBytesCount = header.dataLength - (serializedData.size - Header.HEADER_SIZE).toUInt()
    }

    fun asReadOnlyBuffer(): ByteBuffer =
        _data.asReadOnlyBuffer().apply { position(0) }

    private val _data: ByteBuffer

    private var _missingBytesCount: UInt = 0U

    /**
     * Number of bytes still to be received.
     */
    val missingBytesCount: UInt
        get() = _missingBytesCount

    val header: Header

    /**
     * Contains received data.
     *
     * @throws IllegalStateException if [missingBytesCount] doesn't equal to 0.
     */
    val payload: ByteBuffer
        get() {
            check(_missingBytesCount == 0U) { "Payload unfilled!" }

            // Moves the position of the shared buffer so that slice starts at the payload, not the
            // header.
            _data.position(Header.HEADER_SIZE)
            return _data.slice().asReadOnlyBuffer()
        }

    /**
     * Represents data as byte array which can be transmitted.
     */
    fun asByteArray(): ByteArray = _data.array().copyOf()

    /**
     * Appends [serializedData] to internal [ByteBuffer].
     *
     * If [serializedData] size greater that missing data to fully fill buffer than [IllegalArgumentException] will be thrown.
     * After successful appending [missingBytesCount] changes its value to previous minus size of the [serializedData].
     */
    @Throws(IllegalArgumentException::class)
    fun appendData(serializedData: ByteArray) {
        val dataSize = serializedData.size.toUInt()
        // A chunk larger than what is still missing is rejected before anything is written.
        require(!_missingBytesCount.let { currentMissed -> (dataSize > currentMissed) }) {
            "Invalid data size: $dataSize of $_missingBytesCount"
        }

        // The buffer position is where the previous chunk ended, so chunks are appended in arrival
        // order.
        _data.put(serializedData)
        _missingBytesCount -= dataSize
    }

    companion object {
        fun makeApduMessage(payload: ByteBuffer): Message =
            Message(payload, Header.UpperProtocol.APDU)

        fun makeSmMessage(payload: ByteBuffer): Message =
            Message(payload, Header.UpperProtocol.SM)

        fun initialize(message: ByteArray): Message = Message(message)
    }
}
