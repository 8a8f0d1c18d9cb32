/*
 * Checks that a token on the SPI bus is served. An SPI manager holding one token under "spi0.0" is
 * registered as the "spi" system service before the service is created, so the service can find
 * the token when it starts. The test waits for the reader to be listed, connects to it, and echoes
 * a 255-byte APDU. That command is 5 header bytes, 255 data bytes and 1 length byte, 261 in all.
 * The reply expected is the 255 bytes followed by 90 00.
 */
package ru.ralvitor.service

import android.app.Application
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import ru.ralvitor.RalvitorService
import ru.ralvitor.spi.SpiManager
import ru.ralvitor.stubs.localsocket.ShadowLocalSocketImpl
import ru.ralvitor.stubs.localsocket.ShadowSocketParcelFileDescriptor
import ru.ralvitor.stubs.spi.SpiToken

/**
 * A token built into the device on its SPI bus, reached through the maker's "spi" system service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowLocalSocketImpl::class, ShadowSocketParcelFileDescriptor::class]
)
class SpiReaderTest {
    private lateinit var service: ServiceController<RalvitorService>

    @Before
    fun setUp() {
        // Registered first: the service is created right after, in the same setUp.
        shadowOf(context as Application).setSystemService("spi", SpiManager(mapOf("spi0.0" to SpiToken())))
        service = Robolectric.buildService(RalvitorService::class.java).create()
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    @Test
    fun tokenOnTheBusIsServed() {
        val reader = "Aktiv Ralvitor ECP SPI 1"
        PcscClient.connect(1).use { client ->
            waitFor { client.listReaders() == listOf(reader) }
            val connected = client.connect(reader)
            assertEquals(2, connected.activeProtocol)
            // 261 bytes: more than the token's IFSC (254), so the command goes in chained blocks.
            val reply = client.transmit(connected.card, echoApdu(255))
            assertEquals(0, reply.result)
            assertArrayEquals(echoReply(255), reply.recvBuffer.toByteArray())
        }
    }
}
