/*
 * Drives RalvitorService under Robolectric, with local sockets and USB replaced by shadows. The
 * tests bind the service and talk PC/SC to it over two kinds of socket, stop it through its stop
 * action and through its last client leaving, and plug a token in and out. Each test gets its own
 * ServiceController from setUp, and tearDown destroys it, so no service outlives a test.
 * afterWaitingForPnp puts a status-change request in flight before an event and checks the reply
 * afterwards, which is how the attach and detach test sees the service announce each change.
 */
package ru.ralvitor.service

import android.content.Intent
import android.hardware.usb.UsbManager
import android.net.LocalSocket
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import ru.ralvitor.RalvitorService
import ru.ralvitor.proto.PcscCall
import ru.ralvitor.proto.PcscResult
import ru.ralvitor.rtpcscapi.RtPcscApi
import ru.ralvitor.service.reader.state.PnpNotifier
import ru.ralvitor.service.usb.UsbNotifierActivity
import ru.ralvitor.stubs.ccid.ShadowCcidUsbDeviceConnection
import ru.ralvitor.stubs.ccid.ShadowTokenUsbManager
import ru.ralvitor.stubs.localsocket.ShadowLocalSocketImpl
import ru.ralvitor.stubs.localsocket.ShadowSocketParcelFileDescriptor

/**
 * RalvitorService as the system starts, binds and stops it, and the USB token's attach and
 * detach.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowLocalSocketImpl::class, ShadowSocketParcelFileDescriptor::class,
        ShadowCcidUsbDeviceConnection::class, ShadowTokenUsbManager::class]
)
class RalvitorServiceTest {
    private lateinit var controller: ServiceController<RalvitorService>

    @Before
    fun setUp() {
        // The platform's check (targetSdk 34) for receivers of app broadcasts
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        // buildService only constructs the service; each test then calls create itself, so a test
        // can plug a token in before the service starts.
        controller = Robolectric.buildService(RalvitorService::class.java)
    }

    @After
    fun tearDown() {
        controller.destroy()
        // Cleared after destroy so the flag set in setUp does not carry over into later tests in
        // the same JVM.
        System.clearProperty("robolectric.validateReceiverExportFlags")
    }

    /**
     * The request is sent first, event runs while it is pending, and the reply is read only
     * afterwards, so the reply checked is the one the event caused; event's own result is passed
     * back to the caller.
     */
    private fun <T> afterWaitingForPnp(client: PcscClient, event: () -> T): T {
        client.send(
            PcscCall.Call.CallType.GetStatusChange, PcscCall.GetStatusChangeCall.newBuilder()
                .addReaderNames(PnpNotifier.READER_NAME).addCurrentStates(0).setTimeout(3000).build()
        )
        // The pause gives the service time to take the request before event runs, so the change
        // happens while the request is waiting.
        Thread.sleep(500)
        val result = event()
        val change = PcscResult.GetStatusChangeResult.parseFrom(client.receive().second)
        assertEquals(0, change.result)
        // Masking with 2 checks just that one bit of the first reader state, whatever other bits
        // the reply also sets.
        assertEquals(2, change.getReaderStates(0) and 2)
        return result
    }

    @Test
    fun bindingRtPcscApiGivesASocketConnectedToTheServer() {
        // The token goes in before create so the service finds it already attached; idleMainLooper
        // then runs the work handed to the main thread.
        plugToken()
        val service = controller.create().get()
        idleMainLooper()

        val api = RtPcscApi.Stub.asInterface(service.onBind(Intent(RtPcscApi::class.java.name)))
        // Foreground, with the stop action while no client is connected
        val notification = shadowOf(service).lastForegroundNotification
        // single fails unless the notification carries exactly one action.
        assertEquals(context.getString(R.string.stop_service), notification.actions.single().title)

        val descriptor = api.makeConnectedSocket()
        PcscClient(LocalSocket(descriptor.fileDescriptor), 2).use { assertEquals(listOf(READER), it.listReaders()) }
        descriptor.close()
        // The way the client library's FdReceiver gets one
        val provided = context.contentResolver
            .openFileDescriptor(Uri.parse("content://ru.ralvitor.network.ClientSocketProvider"), "w")!!
        PcscClient(LocalSocket(provided.fileDescriptor), 1).use { assertEquals(listOf(READER), it.listReaders()) }
        provided.close()
    }

    @Test
    fun stopActionStopsTheService() {
        // startCommand delivers the STOP_SERVICE intent with flags 0 and start id 1.
        val service = controller.create()
            .withIntent(Intent(context, RalvitorService::class.java).setAction("ru.ralvitor.STOP_SERVICE"))
            .startCommand(0, 1).get()

        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun startedServiceStopsWhenItsLastClientLeaves() {
        val service = controller.create().startCommand(0, 7).get()
        // No token is plugged in, so the list is empty; use closes the client, leaving none
        // connected.
        PcscClient.connect(1).use { assertEquals(emptyList<String>(), it.listReaders()) }

        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s because the stop does not happen within the close call;
        // on timeout the check below fails instead of hanging.
        while (!shadowOf(service).isStoppedBySelf && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Checks that the service stopped itself with the id of its last start, 7.
        assertEquals(7, shadowOf(service).stopSelfId)
    }

    @Test
    fun attachedTokenIsServedUntilDetached() {
        // Not permitted at start: the service cannot use the token until the system offers it.
        val token = plugToken(permitted = false)
        controller.create()
        idleMainLooper()
        PcscClient.connect(1).use { client ->
            assertEquals(emptyList<String>(), client.listReaders())

            // A client waiting on the PnP notification reader hears of the reader coming and going.
            val attached = Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, token.device)
            val activity = afterWaitingForPnp(client) {
                Robolectric.buildActivity(UsbNotifierActivity::class.java, attached).create().get()
            }
            // The activity finishes itself during create once it has handed the device on.
            assertTrue(activity.isFinishing)
            assertEquals(listOf(READER), client.listReaders())

            afterWaitingForPnp(client) {
                // The broadcast goes to receivers on the main looper, so idling it is what
                // delivers the detach inside the pending PnP wait.
                context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, token.device))
                idleMainLooper()
            }
            assertEquals(emptyList<String>(), client.listReaders())
        }
    }
}
