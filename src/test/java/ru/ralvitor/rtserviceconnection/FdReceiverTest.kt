/*
 * Checks that FdReceiver, called on a worker thread before the service exists, waits for the
 * service it asked the system to start and then returns a descriptor that works as a PC/SC socket.
 * The test plays the system's part: it polls the application's shadow for the requested service
 * start and builds and starts the service from that intent. It then drives the returned descriptor
 * with a protocol version 2 PcscClient.
 */
package ru.ralvitor.rtserviceconnection

import android.app.Application
import android.net.LocalSocket
import android.os.ParcelFileDescriptor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.ralvitor.RalvitorService
import ru.ralvitor.service.PcscClient
import ru.ralvitor.service.READER
import ru.ralvitor.service.apdu
import ru.ralvitor.service.context
import ru.ralvitor.service.idleMainLooper
import ru.ralvitor.service.plugToken
import ru.ralvitor.stubs.ccid.ShadowCcidUsbDeviceConnection
import ru.ralvitor.stubs.ccid.ShadowTokenUsbManager
import ru.ralvitor.stubs.localsocket.ShadowLocalSocketImpl
import ru.ralvitor.stubs.localsocket.ShadowSocketParcelFileDescriptor

/**
 * A client app's first connection, made while RalvitorService is not running yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowLocalSocketImpl::class, ShadowSocketParcelFileDescriptor::class,
        ShadowCcidUsbDeviceConnection::class, ShadowTokenUsbManager::class]
)
class FdReceiverTest {
    @Test
    fun clientSocketWaitsForTheServiceItStarts() {
        plugToken()
        // makeRemoteClientSocketFD waits for the service, and this thread is the one that creates
        // it, so the call has to run elsewhere.
        val client = Executors.newSingleThreadExecutor()
        val descriptor = client.submit<ParcelFileDescriptor> { FdReceiver(context).makeRemoteClientSocketFD() }

        // The system's side: the start that FdReceiver asked for creates the service.
        val application = context as Application
        // The start request may appear only after FdReceiver has run on the worker thread, so it
        // is polled every 20 ms for at most 5 seconds.
        val deadline = System.currentTimeMillis() + 5000
        var start = shadowOf(application).nextStartedService
        while (start == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            start = shadowOf(application).nextStartedService
        }
        val service = Robolectric.buildService(RalvitorService::class.java, start).create().startCommand(0, 1)
        // Lets the main-thread work queued by the new service run before the test waits on the
        // descriptor.
        idleMainLooper()
        try {
            // The descriptor is awaited for at most 5 seconds; a timeout there fails the test
            // instead of hanging it.
            descriptor.get(5, TimeUnit.SECONDS).use { fd ->
                PcscClient(LocalSocket(fd.fileDescriptor), 2).use {
                    assertEquals(listOf(READER), it.listReaders())
                    val card = it.connect(READER).card
                    val echo = it.transmit(card, apdu(0x00, 0x01, 0x00, 0x00, 0x01, 0xAA, 0x00))
                    assertArrayEquals(apdu(0xAA, 0x90, 0x00), echo.recvBuffer.toByteArray())
                }
            }
        } finally {
            // Runs even when an assertion fails, so neither the service nor the worker thread
            // outlives the test.
            service.destroy()
            client.shutdown()
        }
    }
}
