/*
 * Speaks the service's PC/SC socket protocol from the test side. The constructor runs the
 * handshake: a zero int, then a length-prefixed Version message. It keeps the version the server
 * answers with, and that version picks the framing for every later call. send and receive are
 * separate so that version 2 tests can keep several calls in flight and match results by id, while
 * call pairs them for one call at a time. The typed helpers build a protobuf call, pass it through
 * call and parse the matching result; writeRaw and readRaw bypass the framing.
 */
package ru.ralvitor.service

import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Process
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import ru.ralvitor.proto.PcscCall
import ru.ralvitor.proto.PcscCall.Call.CallType
import ru.ralvitor.proto.PcscPci
import ru.ralvitor.proto.PcscMessage
import ru.ralvitor.proto.PcscResult
import ru.ralvitor.proto.PcscVersion

/**
 * A client of the service's PC/SC socket, speaking the protocol [requestedVersion] as a client
 * library would: the handshake, then version 1 (call type and body, one call at a time) or
 * version 2 (Message envelopes with ids, several calls in flight).
 */
class PcscClient(val socket: LocalSocket, requestedVersion: Int) : Closeable {
    private val input = DataInputStream(socket.inputStream)
    private val output = DataOutputStream(socket.outputStream)
    /**
     * Ids start at 100 and grow by one on every send in both versions, but only version 2 puts
     * them on the wire.
     */
    private var nextId = 100L
    val version: Int

    init {
        output.writeInt(0)
        writeFrame(PcscVersion.Version.newBuilder().setVersion(requestedVersion).build().toByteArray())
        // The version comes from the server's reply, not from requestedVersion, and every later
        // send and receive branches on it.
        version = PcscVersion.Version.parseFrom(readFrame()).version
    }

    /** Sends a call; for version 2 returns its id. */
    fun send(type: CallType, body: MessageLite): Long {
        val id = nextId++
        if (version == 1) {
            // Version 1: the call type number as a bare int, then the body as a length-prefixed
            // frame.
            output.writeInt(type.number)
            writeFrame(body.toByteArray())
        } else {
            // Version 2: type and body are wrapped in a Call, which goes inside a Message of type
            // Call that carries the id.
            val call = PcscCall.Call.newBuilder().setType(type).setBody(body.toByteString()).build()
            writeFrame(
                PcscMessage.Message.newBuilder().setId(id).setType(PcscMessage.Message.MessageType.Call)
                    .setBody(call.toByteString()).build().toByteArray()
            )
        }
        return id
    }

    /** The next result: its call id (version 2; -1 for version 1) and body. */
    fun receive(): Pair<Long, ByteString> {
        if (version == 1) return -1L to ByteString.copyFrom(readFrame())
        val message = PcscMessage.Message.parseFrom(readFrame())
        // Any message that is not a Result fails with IllegalStateException.
        check(message.type == PcscMessage.Message.MessageType.Result)
        val result = PcscResult.Result.parseFrom(message.body)
        return result.callId to result.body
    }

    fun call(type: CallType, body: MessageLite): ByteString {
        val id = send(type, body)
        val (callId, result) = receive()
        // Version 1 results carry no id, so the match is checked only for version 2; it fails if
        // another call's result arrives first.
        check(version == 1 || callId == id) { "Result for $callId, expected $id" }
        return result
    }

    fun listReaders(): List<String> =
        PcscResult.ListReadersResult.parseFrom(call(CallType.ListReaders, PcscCall.ListReadersCall.getDefaultInstance()))
            .readersNamesList

    fun connect(reader: String, shareMode: Int = 2, protocols: Int = 3): PcscResult.ConnectResult =
        PcscResult.ConnectResult.parseFrom(
            call(
                CallType.Connect, PcscCall.ConnectCall.newBuilder().setReaderName(reader).setShareMode(shareMode)
                    .setPreferredProtocols(protocols).build()
            )
        )

    /**
     * Protocol 2 goes in the request's PCI; PcscServerTest expects the same protocol back in the
     * result.
     */
    fun transmitCall(card: Int, apdu: ByteArray): PcscCall.TransmitCall = PcscCall.TransmitCall.newBuilder()
        .setCard(card).setRequest(PcscPci.PciRequest.newBuilder().setProtocol(2))
        .setSendBuffer(ByteString.copyFrom(apdu)).build()

    fun transmit(card: Int, apdu: ByteArray): PcscResult.TransmitResult =
        PcscResult.TransmitResult.parseFrom(call(CallType.Transmit, transmitCall(card, apdu)))

    fun status(card: Int): PcscResult.StatusResult =
        PcscResult.StatusResult.parseFrom(call(CallType.Status, PcscCall.StatusCall.newBuilder().setCard(card).build()))

    fun disconnect(card: Int, disposition: Int = 0): Int = PcscResult.DisconnectResult.parseFrom(
        call(CallType.Disconnect, PcscCall.DisconnectCall.newBuilder().setCard(card).setDisposition(disposition).build())
    ).result

    fun writeRaw(bytes: ByteArray) = output.write(bytes)

    /** -1 once the server has closed the connection. */
    fun readRaw(): Int = input.read()

    private fun writeFrame(bytes: ByteArray) {
        output.writeInt(bytes.size)
        output.write(bytes)
    }

    /**
     * A frame is a 4-byte big-endian length followed by that many bytes; readFully blocks until
     * they all arrive and throws EOFException if the stream ends first.
     */
    private fun readFrame(): ByteArray = ByteArray(input.readInt()).also { input.readFully(it) }

    override fun close() = socket.close()

    companion object {
        // The socket name ends with the process id, which is the id of the process running the
        // test.
        fun connect(version: Int) = PcscClient(
            LocalSocket().apply { connect(LocalSocketAddress("ru.ralvitor.service.socket." + Process.myPid())) },
            version
        )
    }
}
