/*
 * Exercises the service's PC/SC server over its local socket, with a CCID token plugged in over
 * USB. Each test connects PcscClient instances of protocol version 1 or 2 to the service created
 * in setUp and checks results and error codes. The areas covered are APDU exchange, status and
 * attributes, reset reporting across handles, exclusive sharing with transactions, status-change
 * waits with cancellation, error answers to bad calls, and key storage. The token is plugged in
 * before the service is created, and the main looper is idled, because the tests expect the reader
 * to be listed on the first ask.
 */
package ru.ralvitor.service

import com.google.protobuf.ByteString
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import ru.ralvitor.RalvitorService
import ru.ralvitor.proto.PcscCall
import ru.ralvitor.proto.PcscCall.Call.CallType
import ru.ralvitor.proto.PcscResult
import ru.ralvitor.service.pcsc.PcscErrorCodes
import ru.ralvitor.stubs.ccid.CcidToken
import ru.ralvitor.stubs.ccid.ShadowCcidUsbDeviceConnection
import ru.ralvitor.stubs.ccid.ShadowTokenUsbManager
import ru.ralvitor.stubs.localsocket.ShadowLocalSocketImpl
import ru.ralvitor.stubs.localsocket.ShadowSocketParcelFileDescriptor

/**
 * Clients of the service's local socket, with the stand-in token plugged in over USB.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowLocalSocketImpl::class, ShadowSocketParcelFileDescriptor::class,
        ShadowCcidUsbDeviceConnection::class, ShadowTokenUsbManager::class]
)
class PcscServerTest {
    private lateinit var service: ServiceController<RalvitorService>

    @Before
    fun setUp() {
        plugToken()
        service = Robolectric.buildService(RalvitorService::class.java).create()
        idleMainLooper()
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    @Test
    fun version1ClientExchangesApdusWithTheToken() {
        PcscClient.connect(1).use { client ->
            assertEquals(1, client.version)
            assertEquals(listOf(READER), client.listReaders())

            // Uses PcscClient's defaults, share mode 2 and protocols 3; the service must choose 2
            // as the active protocol.
            val connected = client.connect(READER)
            assertEquals(0, connected.result)
            assertEquals(2, connected.activeProtocol)
            val card = connected.card

            // Instruction 0x01 must return its three data bytes followed by 90 00, while the
            // unknown instruction below gets 6D 00.
            val echo = client.transmit(card, apdu(0x00, 0x01, 0x00, 0x00, 0x03, 0xAA, 0xBB, 0xCC, 0x00))
            assertEquals(0, echo.result)
            assertArrayEquals(apdu(0xAA, 0xBB, 0xCC, 0x90, 0x00), echo.recvBuffer.toByteArray())
            assertEquals(2, echo.request.protocol)
            assertArrayEquals(apdu(0x6D, 0x00), client.transmit(card, apdu(0x00, 0x7F, 0x00, 0x00)).recvBuffer.toByteArray())

            val status = client.status(card)
            assertEquals(listOf(READER), status.readerNameList)
            // State and protocol are compared as exact numbers, so any extra state bit set by the
            // server fails the test.
            assertEquals(5, status.state)
            assertEquals(2, status.protocol)
            assertArrayEquals(CcidToken.getAtr(), status.atr.toByteArray())
            // Attribute 0x90303 must return the same bytes as the ATR that status reported.
            val attribute = PcscResult.GetAttribResult.parseFrom(
                client.call(CallType.GetAttrib, PcscCall.GetAttribCall.newBuilder().setCard(card).setAttributeId(0x90303).build())
            )
            assertArrayEquals(CcidToken.getAtr(), attribute.attribute.toByteArray())

            // A reset through one handle is reported to the other handles of the card.
            PcscClient.connect(1).use { other ->
                val otherCard = other.connect(READER).card
                // The other connection is opened before client's handle reconnects, so its next
                // transmit must get SCARD_W_RESET_CARD once, while the reconnecting handle keeps
                // working normally.
                val reconnect = PcscCall.ReconnectCall.newBuilder().setCard(card).setShareMode(2)
                    .setPreferredProtocols(3).setInitialization(1).build()
                val reconnected = PcscResult.ReconnectResult.parseFrom(client.call(CallType.Reconnect, reconnect))
                assertEquals(0, reconnected.result)
                assertEquals(2, reconnected.activeProtocol)
                assertEquals(PcscErrorCodes.SCARD_W_RESET_CARD.value, other.transmit(otherCard, apdu(0, 1, 0, 0)).result)
                assertArrayEquals(apdu(0x90, 0x00), client.transmit(card, apdu(0, 1, 0, 0)).recvBuffer.toByteArray())
            }

            // SCARD_UNPOWER_CARD
            assertEquals(0, client.disconnect(card, 2))
            // After a successful disconnect the handle is gone, so any later call on it reports
            // SCARD_E_INVALID_HANDLE.
            assertEquals(PcscErrorCodes.SCARD_E_INVALID_HANDLE.value, client.status(card).result)
        }
    }

    @Test
    fun version2ClientChainsLongApdusWaitsForStatusChangesAndCancels() {
        PcscClient.connect(2).use { client ->
            assertEquals(2, client.version)
            // Share mode 1 with protocol 2 only; a second client's default connect must then be
            // refused with a sharing violation.
            val card = client.connect(READER, shareMode = 1, protocols = 2).card
            PcscClient.connect(1).use { other ->
                assertEquals(PcscErrorCodes.SCARD_E_SHARING_VIOLATION.value, other.connect(READER).result)
            }

            val begin = PcscCall.BeginTransactionCall.newBuilder().setCard(card).build()
            assertEquals(0, PcscResult.BeginTransactionResult.parseFrom(client.call(CallType.BeginTransaction, begin)).result)
            // 261 bytes out and 257 back: more than the IFSC and IFSD of 254, and the card asks for
            // more time before it answers
            val data = ByteArray(255) { it.toByte() }
            // Header 00 03 00 00 with Lc 0xFF, then 255 data bytes and Le 00 make 5 + 255 + 1 =
            // 261 bytes sent; the reply is 255 data bytes plus 90 00, giving 257.
            val longEcho = client.transmit(card, apdu(0x00, 0x03, 0x00, 0x00, 0xFF) + data + apdu(0x00))
            assertArrayEquals(data + apdu(0x90, 0x00), longEcho.recvBuffer.toByteArray())
            val end = PcscCall.EndTransactionCall.newBuilder().setCard(card).setDisposition(0).build()
            assertEquals(0, PcscResult.EndTransactionResult.parseFrom(client.call(CallType.EndTransaction, end)).result)

            // The exclusive connection ends while the client waits for the reader to change.
            val waitForChange = client.send(CallType.GetStatusChange, statusChangeCall(0xA0, -1))
            val disconnect = client.send(
                CallType.Disconnect, PcscCall.DisconnectCall.newBuilder().setCard(card).setDisposition(0).build()
            )
            val results = mapOf(client.receive(), client.receive())
            assertEquals(0, PcscResult.DisconnectResult.parseFrom(results[disconnect]).result)
            val change = PcscResult.GetStatusChangeResult.parseFrom(results[waitForChange])
            assertEquals(0, change.result)
            // Once the exclusive handle is gone the reader state must be exactly 0x20 or 2, with
            // the card's ATR reported next to it.
            assertEquals(listOf(0x20 or 2), change.readerStatesList)
            assertEquals(listOf(ByteString.copyFrom(CcidToken.getAtr())), change.atrsList)

            // Nothing changes now: a zero timeout answers at once, the other wait lasts until it is
            // cancelled.
            val poll = client.send(CallType.GetStatusChange, statusChangeCall(0x20, 0))
            val waitForever = client.send(CallType.GetStatusChange, statusChangeCall(0x20, 5000))
            // The half-second pause lets the server start the 5000 ms wait before Cancel arrives;
            // all three results are keyed by id because their order is not fixed.
            Thread.sleep(500)
            val cancel = client.send(CallType.Cancel, PcscCall.CancelCall.getDefaultInstance())
            val cancelled = mapOf(client.receive(), client.receive(), client.receive())
            assertEquals(0, PcscResult.CancelResult.parseFrom(cancelled[cancel]).result)
            // The zero-timeout poll, whose current state 0x20 already matches, must answer
            // SCARD_E_TIMEOUT rather than success.
            assertEquals(
                PcscErrorCodes.SCARD_E_TIMEOUT.value,
                PcscResult.GetStatusChangeResult.parseFrom(cancelled[poll]).result
            )
            assertEquals(
                PcscErrorCodes.SCARD_E_CANCELLED.value,
                PcscResult.GetStatusChangeResult.parseFrom(cancelled[waitForever]).result
            )
        }
    }

    @Test
    fun errorsAreAnsweredWithPcscCodesAndABadMessageEndsTheConnection() {
        PcscClient.connect(1).use { client ->
            assertEquals(PcscErrorCodes.SCARD_E_UNKNOWN_READER.value, client.connect("No such reader").result)
            assertEquals(PcscErrorCodes.SCARD_E_INVALID_VALUE.value, client.connect(READER, shareMode = 7).result)
            assertEquals(PcscErrorCodes.SCARD_E_INVALID_HANDLE.value, client.transmit(12345, apdu(0, 1, 0, 0)).result)
            val unknownReader = PcscCall.GetStatusChangeCall.newBuilder().addReaderNames("No such reader")
                .addCurrentStates(0).setTimeout(0).build()
            assertEquals(
                PcscErrorCodes.SCARD_E_UNKNOWN_READER.value,
                PcscResult.GetStatusChangeResult.parseFrom(client.call(CallType.GetStatusChange, unknownReader)).result
            )

            // A call type the protocol does not have
            client.writeRaw(apdu(0, 0, 0, 99, 0, 0, 0, 0))
            // The eight raw bytes are version 1 framing: call type 99 as a big-endian int, then a
            // zero body length. The server must close the connection instead of replying, so read
            // returns -1.
            assertEquals(-1, client.readRaw())
        }
        // A fresh connection afterwards shows that dropping the bad client did not stop the
        // server.
        PcscClient.connect(2).use { assertEquals(listOf(READER), it.listReaders()) }
    }

    @Test
    fun savedKeyIsReadBack() {
        PcscClient.connect(2).use { client ->
            val save = PcscCall.SaveKeyCall.newBuilder().setPublicKey("client public key").setKeyString("secret").build()
            // Keys are saved and read back under the public key string given with them.
            assertEquals(0, PcscResult.SaveKeyResult.parseFrom(client.call(CallType.SaveKey, save)).result)

            val read = PcscResult.ReadKeyResult.parseFrom(
                client.call(CallType.ReadKey, PcscCall.ReadKeyCall.newBuilder().setPublicKey("client public key").build())
            )
            assertEquals(0, read.result)
            assertEquals("secret", read.key)
            val missing = PcscResult.ReadKeyResult.parseFrom(
                client.call(CallType.ReadKey, PcscCall.ReadKeyCall.newBuilder().setPublicKey("another key").build())
            )
            // Reading under a public key nothing was saved under gives 0x8FEE instead of a zero
            // result.
            assertEquals(0x8FEE, missing.result)
        }
    }

    /**
     * Builds a GetStatusChange for the single reader with the given current state and timeout.
     */
    private fun statusChangeCall(currentState: Int, timeout: Int) = PcscCall.GetStatusChangeCall.newBuilder()
        .addReaderNames(READER).addCurrentStates(currentState).setTimeout(timeout).build()
}
