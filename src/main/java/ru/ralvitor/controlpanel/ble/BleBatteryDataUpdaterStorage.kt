/*
 * Keeps one battery-data updater per serial number for tokens whose model passes isBleViaBle, and
 * only while the app is in the foreground. Going to the foreground builds an updater for every
 * current token with readCurrentValue true, then subscribes to token manager events. Going to the
 * background unsubscribes, then closes and drops every updater. The updaters share
 * BleBatteryDataFlow instances through a CounterStore, which builds and closes them with the
 * lambdas given here.
 */
package ru.ralvitor.controlpanel.ble

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import ru.ralvitor.controlpanel.application.AppForegroundStatus
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.token.model.isBleViaBle
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.store.CounterStore

class BleBatteryDataUpdaterStorage(
    context: Context,
    private val tokenManager: TokenManager,
    private val appForegroundStatus: AppForegroundStatus,
    private val scope: CoroutineScope = MainScope()
) : TokenManager.Listener {

    /**
     * Keyed by serial number. It is changed from the collector and from the listener callbacks
     * without locking, so those calls are expected on one thread, which the default MainScope
     * provides.
     */
    private val updaters = mutableMapOf<String, BleBatteryDataUpdater>()
    private val sharedBatteryDataFlowStore = CounterStore(
        create = {
            BleBatteryDataFlow(context, scope)
                .also { Logger.d(BleBatteryDataUpdaterStorage::class.qualifiedName, LazyString { "Creating $it" }) }
        },
        close = {
            Logger.d(BleBatteryDataUpdaterStorage::class.qualifiedName, LazyString { "Closing $it" })
            it.close()
        }
    )

    init {
        scope.launch {
            appForegroundStatus.statusFlow.collect {
                if (it == AppForegroundStatus.Status.ForegroundStatus) {
                    tokenManager.tokenList.forEach {
                        it.storeIfTokenIsBle(true)
                    }
                    // The listener is added only after the existing tokens are stored, so tokens
                    // created afterwards arrive through onTokenCreated.
                    tokenManager.addListener(this@BleBatteryDataUpdaterStorage)
                } else if (it == AppForegroundStatus.Status.BackgroundStatus) {
                    tokenManager.removeListener(this@BleBatteryDataUpdaterStorage)
                    // Each updater is closed before clear, because clear only drops the
                    // references.
                    updaters.values.forEach { it.close() }
                    updaters.clear()
                }
            }
        }
    }

    override fun onTokenCreated(token: Token) {
        // New tokens pass false for readCurrentValue, while tokens found on entering the
        // foreground pass true.
        token.storeIfTokenIsBle(false)
    }

    override fun onTokenRemoved(token: Token) {
        if (token.info.model.isBleViaBle()) {
            // Only BLE tokens ever get an updater, so other tokens are skipped. An unknown serial
            // number makes remove return null, so nothing is closed.
            updaters.remove(token.serialNumber)?.close()
        }
    }

    private fun Token.storeIfTokenIsBle(readCurrentValue: Boolean) {
        if (info.model.isBleViaBle()) {
            // The new updater is stored before the previous one is closed
            updaters.put(
                serialNumber,
                BleBatteryDataUpdater(
                    scope,
                    sharedBatteryDataFlowStore,
                    serialNumber,
                    tokenManager,
                    readCurrentValue
                )
            )?.close()
        }
    }
}
