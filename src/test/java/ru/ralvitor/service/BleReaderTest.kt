/*
 * Runs the service against a bonded BLE token shadowed at the Bluetooth layer and checks two
 * paths. On the first, a PC/SC client reaches the token as a reader and the token's low battery
 * leads to a notification. On the second, the BleApi binder passes battery queries, scans and bond
 * erasure through to the token. Before it creates the service, setUp installs the start-up
 * provider, grants the Bluetooth and notification permissions, and enables the adapter with the
 * token bonded. tearDown destroys the service after each test.
 */
package ru.ralvitor.service

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Intent
import androidx.startup.InitializationProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import ru.ralvitor.bleapi.BleApi
import ru.ralvitor.bleapi.BleDeviceData
import ru.ralvitor.bleapi.BleScanCallback
import ru.ralvitor.bleapi.ChargeInfo
import ru.ralvitor.bleapi.Code
import ru.ralvitor.stubs.bluetooth.BleToken
import ru.ralvitor.stubs.bluetooth.ShadowTokenBluetoothDevice
import ru.ralvitor.stubs.bluetooth.ShadowTokenBluetoothSocket
import ru.ralvitor.stubs.localsocket.ShadowLocalSocketImpl
import ru.ralvitor.stubs.localsocket.ShadowSocketParcelFileDescriptor

/**
 * A BLE token bonded to the phone: its serial and battery come over GATT, its APDUs over L2CAP.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowLocalSocketImpl::class, ShadowSocketParcelFileDescriptor::class,
        ShadowTokenBluetoothDevice::class, ShadowTokenBluetoothSocket::class]
)
class BleReaderTest {
    /**
     * The token's serial is both the key of its notification, through hashCode, and the id passed
     * to BleApi battery queries.
     */
    private val serial = "0000452318"
    /**
     * The reader name the service must list for this token, which differs from the token's
     * Bluetooth name below.
     */
    private val reader = "Aktiv Ralvitor ECP BLE 1"
    private lateinit var token: BleToken
    private lateinit var service: ServiceController<RalvitorService>

    @Before
    fun setUp() {
        // Robolectric starts no content provider: the app's start-up provider (the BLE library's
        // initializer) is set up as the system would at process start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ru.ralvitor.androidx-startup")
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS
        )
        // Battery level 15 with no cable is what the low-battery test expects to see in a
        // notification; the same level and charge value are read back through BleApi.
        token = BleToken("00:11:22:33:44:77", "Ralvitor ECP BLE 0002", serial, 15, ChargeInfo.NoCableNotCharging.value)
        shadowOf(context.getSystemService(BluetoothManager::class.java).adapter).apply {
            setEnabled(true)
            setBondedDevices(setOf(token.device))
        }
        service = Robolectric.buildService(RalvitorService::class.java).create()
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    @Test
    fun bondedTokenIsServedAndItsLowBatteryNotified() {
        // The reader is not listed at once, so the test waits for it before connecting and sending
        // a 100-byte echo.
        PcscClient.connect(2).use { client ->
            waitFor { client.listReaders() == listOf(reader) }
            val card = client.connect(reader).card
            assertArrayEquals(echoReply(100), client.transmit(card, echoApdu(100)).recvBuffer.toByteArray())
        }
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The notification is looked up by id serial.hashCode(), so it must be posted under
        // exactly that id; waitFor covers it appearing after the exchange.
        waitFor { notifications.getNotification(serial.hashCode()) != null }
        assertEquals(
            context.getString(R.string.low_battery_notification_title, 15),
            notifications.getNotification(serial.hashCode()).extras.getString("android.title")
        )
    }

    @Test
    fun bleApiCallsReachTheDeviceManager() {
        PcscClient.connect(2).use { client -> waitFor { client.listReaders() == listOf(reader) } }
        // The control panel binds the BleApi action.
        val api = BleApi.Stub.asInterface(service.get().onBind(Intent(BleApi::class.java.name)))

        // Each API call goes through onBinderThread, whose value is handed back to the test.
        val battery = onBinderThread { api.getBleBatteryData(serial) }
        assertEquals(15, battery.batteryLevel)
        assertEquals(ChargeInfo.NoCableNotCharging.value, battery.chargeInfo)

        val scanner = shadowOf(context.getSystemService(BluetoothManager::class.java).adapter.bluetoothLeScanner)
        // Scan callbacks are counted against the number before the call, so startScan must add
        // exactly one and stopScan remove it again, whatever was registered earlier.
        val scansBefore = scanner.scanCallbacks.size
        onBinderThread {
            api.startScan(object : BleScanCallback.Stub() {
                override fun onTokenFound(data: BleDeviceData) {}
                override fun onTokenLost(data: BleDeviceData) {}
            })
        }
        waitFor { scanner.scanCallbacks.size == scansBefore + 1 }
        onBinderThread { api.stopScan() }
        waitFor { scanner.scanCallbacks.size == scansBefore }

        // Bond erasure is addressed by reader name rather than serial, and the token must receive
        // exactly one command with these bytes; single() fails on none or several.
        assertEquals(Code.SUCCESS.value, onBinderThread { api.eraseBleBonds(reader) })
        assertTrue(token.tokenCommands.single().contentEquals(byteArrayOf(0x80.toByte(), 0x55, 0x02, 0x04)))
    }
}
