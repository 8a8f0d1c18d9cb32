/*
 * Ties an Android service's lifecycle to RtCore. On create it initializes the core with the USB,
 * NFC, Bluetooth and SPI token interfaces, then builds a NotificationBanner that observes the
 * owner's lifecycles and the network server. On destroy it closes the core and drops both helpers.
 * Each start command either stops the service on STOP_ACTION, or replaces the ServiceStopper with
 * one bound to the newest startId and forwards NFC discovery intents to the core.
 */
package ru.ralvitor.service.servicehelper

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.ParcelFileDescriptor
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ru.ralvitor.RalvitorService
import ru.ralvitor.rttransport.InitParameters
import ru.ralvitor.rttransport.RtCore
import ru.ralvitor.rttransport.TokenInterface
import ru.ralvitor.shared.utility.Logger

object RalvitorServiceContainer : DefaultLifecycleObserver, LifecycleObserverEx {
    const val STOP_ACTION = "ru.ralvitor.STOP_SERVICE"

    private var serviceStopper: ServiceStopper? = null
    private var notificationBanner: NotificationBanner? = null

    @JvmStatic
    fun getInstance() = this

    fun makeConnectedToServerSocketFd(): ParcelFileDescriptor =
        RtCore.getInstance().maintenance.makeNewConnectedSocketFd()

    fun onUsbDeviceAttached(intent: Intent) = RtCore.getInstance().onUsbDeviceAttached(intent)

    override fun onCreate(owner: LifecycleOwner) {
        val initParameters = InitParameters.Builder()
            .setEnabledTokenInterfaces(
                TokenInterface.USB,
                TokenInterface.NFC,
                TokenInterface.BLUETOOTH,
                TokenInterface.SPI
            )
            .build()
        // The owner is cast to Context, so the observed lifecycle owner must be the service
        // itself, or this throws ClassCastException.
        RtCore.getInstance().initialize(owner as Context, initParameters)

        notificationBanner = NotificationBanner().apply {
            owner.lifecycle.addObserver(this)
            (owner as LifecycleExOwner).getLifecycleEx().addObserver(this)
            RtCore.getInstance().maintenance.networkServer.addListener(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        RtCore.getInstance().close(owner as Context)
        serviceStopper = null
        notificationBanner = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int, service: RalvitorService) {
        // A stop request returns here, so it neither creates a ServiceStopper nor handles NFC.
        if (intent?.action == STOP_ACTION) {
            Logger.d(RalvitorServiceContainer::class.qualifiedName) { "onStartCommand() with STOP_ACTION" }
            service.stopSelf()
            return
        }
        // The previous stopper is closed before it is replaced, so the one left registered is
        // bound to the latest startId.
        serviceStopper?.close()
        serviceStopper = ServiceStopper(service, startId).apply {
            service.lifecycle.addObserver(this)
            RtCore.getInstance().maintenance.networkServer.addListener(this)
        }
        // A null intent skips NFC handling but still refreshes the stopper above.
        if (intent != null &&
            (intent.action == NfcAdapter.ACTION_TECH_DISCOVERED ||
                    intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED)
        ) {
            Logger.d(RalvitorServiceContainer::class.qualifiedName) { "Received NFC Intent, action: ${intent.action}" }
            RtCore.getInstance().handleNfcIntent(intent)
        }
    }
}
