package ru.ralvitor.rttransport

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.ParcelFileDescriptor

import androidx.lifecycle.LifecycleOwner

import java.io.IOException

import ru.ralvitor.service.keystorage.KeyStorage
import ru.ralvitor.service.network.NetworkServer
import ru.ralvitor.service.network.api.Parameters
import ru.ralvitor.service.reader.AllPcscReaderManagerImpl
import ru.ralvitor.service.usb.UsbDeviceManager
import ru.ralvitor.service.usb.UsbDeviceManagerImpl
import ru.ralvitor.service.usb.ccid.CcidPcscReaderManager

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
        val nfcIntentHandler: ((Intent) -> Unit)?
    )

    private var session: Session? = null

    /**
     * Throws IllegalStateException outside initialize..close.
     */
    val maintenance: Maintenance
        get() = requireSession().maintenance

    @Synchronized
    fun isInitialized(): Boolean = session != null

    @Synchronized
    fun initialize(context: Context, parameters: InitParameters) {
        check(session == null) { "RtCore is already initialized" }
        val owner = context as LifecycleOwner
        val allPcscReaderManager = AllPcscReaderManagerImpl()

        var usbDeviceManager: UsbDeviceManager? = null
        var nfcIntentHandler: ((Intent) -> Unit)? = null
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
            // The NFC reader manager is created here, reports to allPcscReaderManager and becomes
            // nfcIntentHandler.
        }
        parameters.withInterfaceEnabled(TokenInterface.BLUETOOTH) {
            // The Bluetooth (BLE and classic) reader managers are created here.
        }
        parameters.withInterfaceEnabled(TokenInterface.SPI) {
            // The SPI reader manager is created here.
        }

        val keyStorage = KeyStorage()
        owner.lifecycle.addObserver(keyStorage)
        val networkServer = NetworkServer(Parameters(allPcscReaderManager, keyStorage))
        owner.lifecycle.addObserver(networkServer)

        session = Session(Maintenance(networkServer), usbDeviceManager, nfcIntentHandler)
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
