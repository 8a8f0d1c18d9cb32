/*
 * Sends a payload as one APDU-framed message over a Bluetooth socket, then reads the reply in two
 * stages: first the three header bytes, then further reads until the length declared in the header
 * is filled. Only the reply's payload is returned.
 */
package ru.ralvitor.service.bluetooth.ble.transport

import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

internal object BleTransport {
    fun transmit(socket: BluetoothSocket, data: ByteBuffer): ByteBuffer {
        socket.outputStream.send(Message.makeApduMessage(data))
        return socket.inputStream.receive(socket.maxReceivePacketSize).payload
    }

    private fun OutputStream.send(message: Message) {
        write(message.asByteArray())
    }

    private fun InputStream.receive(maxPacketSize: Int): Message {
        return Message.initialize(readBytes(Header.HEADER_SIZE, maxPacketSize)).apply {
            while (missingBytesCount != 0u) {
                // Each read asks for the bytes still missing, but never more than the socket's
                // maximum packet size.
                appendData(readBytes(missingBytesCount.toInt().coerceAtMost(maxPacketSize), maxPacketSize))
            }
        }
    }

    private fun InputStream.readBytes(bytesCount: Int, maxPacketSize: Int): ByteArray {
        var current = 0
        val buffer = ByteArray(maxPacketSize)
        while (current < bytesCount) {
            val readResult = read(buffer, current, maxPacketSize - current)
            if (readResult == -1) {
                throw IOException("No data available")
            } else {
                current += readResult
            }
        }
        // Returns everything read so far, which can be more than bytesCount, because each read may
        // fill up to maxPacketSize minus what is already buffered.
        return buffer.copyOfRange(0, current)
    }
}
