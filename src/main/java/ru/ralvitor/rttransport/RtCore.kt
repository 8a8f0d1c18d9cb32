package ru.ralvitor.rttransport

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.nfc.NfcAdapter
import android.os.ParcelFileDescriptor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import java.io.IOException

import ru.ralvitor.service.bluetooth.ble.BlePcscReaderManager
import ru.ralvitor.service.bluetooth.ble.device.BleBondedDeviceManager
import ru.ralvitor.service.bluetooth.ble.device.BleBondedDeviceManagerImpl
import ru.ralvitor.service.bluetooth.ble.device.BleDeviceUseGuard
import ru.ralvitor.service.bluetooth.ble.device.makeNetworkListener
import ru.ralvitor.service.bluetooth.classic.BtPcscReaderManager
import ru.ralvitor.service.bluetooth.classic.device.BtBondedDeviceManagerImpl
import ru.ralvitor.service.keystorage.KeyStorage
import ru.ralvitor.service.network.NetworkServer
import ru.ralvitor.service.network.api.Parameters
import ru.ralvitor.service.nfc.NfcPcscReaderManager
import ru.ralvitor.service.reader.AllPcscReaderManager
import ru.ralvitor.service.reader.AllPcscReaderManagerImpl
import ru.ralvitor.service.spi.SpiPcscReaderManager
import ru.ralvitor.service.spi.device.SPI_SYSTEM_SERVICE
import ru.ralvitor.service.spi.device.SpiDeviceManagerImpl
import ru.ralvitor.service.usb.UsbDeviceManager
import ru.ralvitor.service.usb.UsbDeviceManagerImpl
import ru.ralvitor.service.usb.ccid.CcidPcscReaderManager
import ru.ralvitor.shared.utility.isAndroidAtLeast
import ru.ralvitor.spi.SpiManager

/**
 * The ways a token can be attached to the device.
 */
enum class TokenInterface {
    USB,
    NFC,
    BLUETOOTH,
    SPI
}

/**
 * What [RtCore.initialize] starts. No interface is enabled unless named.
 */
class InitParameters private constructor(private val enabledTokenInterfaces: Set<TokenInterface>) {
    fun isTokenInterfaceEnabled(tokenInterface: TokenInterface): Boolean =
        tokenInterface in enabledTokenInterfaces

    class Builder {
        private var enabledTokenInterfaces: Set<TokenInterface> = emptySet()

        fun setEnabledTokenInterfaces(vararg tokenInterfaces: TokenInterface): Builder = apply {
            enabledTokenInterfaces = tokenInterfaces.toSet()
        }

        fun build(): InitParameters = InitParameters(enabledTokenInterfaces)
    }
}

/**
 * Joins the service engine for one service lifetime: the reader managers of the enabled token
 * interfaces report their readers to one [AllPcscReaderManagerImpl], which the PC/SC
 * [NetworkServer] serves together with the [KeyStorage].
 *
 * The context given to [initialize] must also be a [LifecycleOwner] (the service): the server, the
 * key storage and the device managers follow its lifecycle, so they start once its onCreate is
 * dispatched and stop when it is destroyed.
 */
class RtCore private constructor() {

    class Maintenance internal constructor(val networkServer: NetworkServer) {
        /**
         * A descriptor of a new client socket already connected to the PC/SC server.
         */
        @Throws(IOException::class)
        fun makeNewConnectedSocketFd(): ParcelFileDescriptor = networkServer.makeNewConnectedSocketFd()
    }

    private class Session(
        val maintenance: Maintenance,
        val usbDeviceManager: UsbDeviceManager?,
        val nfcIntentHandler: ((Intent) -> Unit)?,
        val allPcscReaderManager: AllPcscReaderManager,
        val bleBondedDeviceManager: BleBondedDeviceManager?
    )

    private var session: Session? = null

    /**
     * Throws IllegalStateException outside initialize..close.
     */
    val maintenance: Maintenance
        get() = requireSession().maintenance

    /**
     * The readers of every enabled interface. Throws IllegalStateException outside
     * initialize..close.
     */
    val allPcscReaderManager: AllPcscReaderManager
        get() = requireSession().allPcscReaderManager

    /**
     * The manager of bonded BLE tokens; null without the BLUETOOTH interface, Bluetooth or API 29.
     */
    val bleBondedDeviceManager: BleBondedDeviceManager?
        get() = requireSession().bleBondedDeviceManager

    @Synchronized
    fun isInitialized(): Boolean = session != null

    @Synchronized
    fun initialize(context: Context, parameters: InitParameters) {
        check(session == null) { "RtCore is already initialized" }
        val owner = context as LifecycleOwner
        val allPcscReaderManager = AllPcscReaderManagerImpl()

        var usbDeviceManager: UsbDeviceManager? = null
        var nfcIntentHandler: ((Intent) -> Unit)? = null
        var bleBondedDeviceManager: BleBondedDeviceManagerImpl? = null
        parameters.withInterfaceEnabled(TokenInterface.USB) {
            usbDeviceManager = context.getSystemService(UsbManager::class.java)?.let { usbManager ->
                UsbDeviceManagerImpl(usbManager).also {
                    val ccidPcscReaderManager = CcidPcscReaderManager(it)
                    ccidPcscReaderManager.addListener(allPcscReaderManager)
                    it.addListener(ccidPcscReaderManager)
                    owner.lifecycle.addObserver(it)
                }
            }
        }
        parameters.withInterfaceEnabled(TokenInterface.NFC) {
            NfcAdapter.getDefaultAdapter(context)?.let { nfcAdapter ->
                val nfcPcscReaderManager = NfcPcscReaderManager(context, nfcAdapter, allPcscReaderManager)
                nfcIntentHandler = { intent -> nfcPcscReaderManager.handleNfcIntent(owner, intent) }
                owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) = nfcPcscReaderManager.close(context)
                })
            }
        }
        parameters.withInterfaceEnabled(TokenInterface.BLUETOOTH) {
            context.getSystemService(BluetoothManager::class.java)?.adapter?.let { bluetoothAdapter ->
                val btPcscReaderManager = BtPcscReaderManager()
                btPcscReaderManager.addListener(allPcscReaderManager)
                BtBondedDeviceManagerImpl(bluetoothAdapter).also {
                    it.addListener(btPcscReaderManager)
                    owner.lifecycle.addObserver(it)
                }
                // BLE tokens are reached over an L2CAP channel, which Android has from API 29.
                if (isAndroidAtLeast(29)) {
                    val blePcscReaderManager = BlePcscReaderManager()
                    blePcscReaderManager.addListener(allPcscReaderManager)
                    bleBondedDeviceManager =
                        BleBondedDeviceManagerImpl(bluetoothAdapter, context, BleDeviceUseGuard(owner)).also {
                            it.addListener(blePcscReaderManager)
                            owner.lifecycle.addObserver(it)
                        }
                }
            }
        }
        parameters.withInterfaceEnabled(TokenInterface.SPI) {
            (context.getSystemService(SPI_SYSTEM_SERVICE) as? SpiManager)?.let { spiManager ->
                val spiPcscReaderManager = SpiPcscReaderManager()
                spiPcscReaderManager.addListener(allPcscReaderManager)
                SpiDeviceManagerImpl(spiManager, owner.lifecycleScope).also {
                    it.addListener(spiPcscReaderManager)
                    owner.lifecycle.addObserver(it)
                }
            }
        }

        val keyStorage = KeyStorage()
        owner.lifecycle.addObserver(keyStorage)
        val networkServer = NetworkServer(Parameters(allPcscReaderManager, keyStorage))
        owner.lifecycle.addObserver(networkServer)
        // BLE connections are kept while network clients are connected.
        bleBondedDeviceManager?.let {
            networkServer.addListener(it.bleConnectionKeeper.makeNetworkListener(owner.lifecycleScope))
        }

        session = Session(
            Maintenance(networkServer), usbDeviceManager, nfcIntentHandler, allPcscReaderManager,
            bleBondedDeviceManager
        )
        (this as Object).notifyAll()
    }

    /**
     * Waits up to [timeoutMillis] for [initialize], as the service starts; returns at once if it
     * has run.
     */
    @Synchronized
    @Throws(InterruptedException::class)
    fun awaitInitialized(timeoutMillis: Long) {
        val deadline = System.nanoTime() + timeoutMillis * 1_000_000
        while (session == null) {
            val left = (deadline - System.nanoTime()) / 1_000_000
            if (left <= 0) return
            (this as Object).wait(left)
        }
    }

    /**
     * The parts started by initialize stop with the lifecycle of its owner; this forgets them, so
     * the next service lifetime can initialize again.
     */
    @Synchronized
    fun close(context: Context) {
        session = null
    }

    /**
     * A discovered NFC tag, handed to the NFC reader manager.
     */
    fun handleNfcIntent(intent: Intent) {
        requireSession().nfcIntentHandler?.invoke(intent)
    }

    /**
     * A USB device that the system offered to UsbNotifierActivity. Without a running service it is
     * left alone: the service asks for every present device when it starts.
     */
    fun onUsbDeviceAttached(intent: Intent) {
        synchronized(this) { session }?.usbDeviceManager?.onUsbDeviceAttached(intent)
    }

    @Synchronized
    private fun requireSession(): Session =
        session ?: throw IllegalStateException("RtCore is not initialized")

    companion object {
        private val instance = RtCore()

        @JvmStatic
        fun getInstance(): RtCore = instance
    }
}
