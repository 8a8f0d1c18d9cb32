package ru.ralvitor.service

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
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
import ru.ralvitor.stubs.bluetooth.BtClassicToken
import ru.ralvitor.stubs.bluetooth.ShadowTokenBluetoothDevice
import ru.ralvitor.stubs.bluetooth.ShadowTokenBluetoothSocket
import ru.ralvitor.stubs.localsocket.ShadowLocalSocketImpl
import ru.ralvitor.stubs.localsocket.ShadowSocketParcelFileDescriptor

/**
 * A token bonded over Bluetooth classic, reached over RFCOMM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowLocalSocketImpl::class, ShadowSocketParcelFileDescriptor::class,
        ShadowTokenBluetoothDevice::class, ShadowTokenBluetoothSocket::class]
)
class BtClassicReaderTest {
    private lateinit var token: BtClassicToken
    private lateinit var service: ServiceController<RalvitorService>

    @Before
    fun setUp() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        token = BtClassicToken("00:11:22:33:44:55", "Ralvitor ECP BT 0001")
        // An earphone bonded too, and a device whose name is not known yet: not tokens
        val other = BtClassicToken("00:11:22:33:44:66", "Earphones").device
        val nameless = BtClassicToken("00:11:22:33:44:77", null).device
        shadowOf(context.getSystemService(BluetoothManager::class.java).adapter).apply {
            setEnabled(true)
            setBondedDevices(setOf(token.device, other, nameless))
        }
        service = Robolectric.buildService(RalvitorService::class.java).create()
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    @Test
    fun bondedTokenIsServedAndReconnectedAfterALostLink() {
        val reader = "Aktiv Ralvitor ECP BT 1"
        PcscClient.connect(2).use { client ->
            waitFor { client.listReaders() == listOf(reader) }
            val card = client.connect(reader).card
            assertArrayEquals(echoReply(200), client.transmit(card, echoApdu(200)).recvBuffer.toByteArray())
            // More than a kilobyte of line noise before a reply: that reply is dropped and the
            // command sent again.
            token.sendNoise(1100)
            assertArrayEquals(echoReply(10), client.transmit(card, echoApdu(10)).recvBuffer.toByteArray())

            // Out of range: the system reports the link gone, and the reader goes away.
            token.takeAway()
            context.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, token.device))
            waitFor { client.listReaders().isEmpty() }

            // Back in range: the connection is established again.
            token.bringBack()
            waitFor { client.listReaders() == listOf(reader) }
            val again = client.connect(reader).card
            assertEquals(0, client.transmit(again, echoApdu(1)).result)
        }
    }
}
