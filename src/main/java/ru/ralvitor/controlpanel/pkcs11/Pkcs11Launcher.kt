/*
 * Ties the PKCS#11 module's lifetime to the app's foreground status. A coroutine in the given
 * scope collects status changes: foreground calls C_Initialize and background calls C_Finalize.
 * After initializing, the launcher opens the call context and then notifies listeners. Before
 * finalizing, it notifies listeners first and then closes the context. Native calls run on the IO
 * dispatcher, and listeners run on the collector's context.
 */
package ru.ralvitor.controlpanel.pkcs11

import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.ralvitor.controlpanel.application.AppForegroundStatus
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs
import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.logExecutionTime

/**
 * Управляет вызовом C_Initialize и C_Finalize в зависимости от статуса приложения.
 *
 * @param pkcs11Module модуль, чьи методы C_Initialize и C_Finalize необходимо вызывать.
 * @param appForegroundStatus статус нахождения на переднем плане внутри приложения
 */
class Pkcs11Launcher(
    private val pkcs11Module: Pkcs11BaseModule,
    appForegroundStatus: AppForegroundStatus,
    private val scope: CoroutineScope = MainScope()
) {
    interface Listener {
        fun onPkcs11Initialized(scope: CoroutineScope, pkcs11Module: Pkcs11BaseModule)

        fun beforePkcs11Finalize(scope: CoroutineScope, pkcs11Module: Pkcs11BaseModule)
    }

    /**
     * CopyOnWriteArraySet lets addListener run from any thread while forEach iterates a snapshot,
     * and adding the same listener twice has no effect.
     */
    private val listeners: MutableSet<Listener> = CopyOnWriteArraySet()

    init {
        // Collection lasts as long as the scope, so with the default MainScope both collection and
        // listener callbacks run on the main thread.
        scope.launch {
            appForegroundStatus.statusFlow.collect { status ->
                try {
                    if (status == AppForegroundStatus.Status.ForegroundStatus) {
                        initializePkcs11()
                    }
                    if (status == AppForegroundStatus.Status.BackgroundStatus) {
                        finalizePkcs11()
                    }
                } catch (e: Exception) {
                    // The exception is printed and swallowed so later statuses are still
                    // collected. A failed C_Initialize skips the call context setup and listener
                    // notification.
                    e.printStackTrace()
                }
            }
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    private suspend fun initializePkcs11() {
        withContext(Dispatchers.IO) {
            Logger.d(Pkcs11Launcher::class.qualifiedName) { "Initializing PKCS#11" }
            logExecutionTime("C_Initialize") {
                // The OS locking flag allows the native library to use operating-system locks for
                // calls made from several threads.
                pkcs11Module.initializeModule(
                    Pkcs11InitializeArgs.Builder()
                        .setOsLockingOk(true)
                        .build()
                )
            }
        }
        Pkcs11CallScope.initPkcs11CallContext()
        listeners.forEach { it.onPkcs11Initialized(scope, pkcs11Module) }
    }

    private suspend fun finalizePkcs11() {
        // Listeners run while the module and call context are still live, before either is torn
        // down.
        listeners.forEach { it.beforePkcs11Finalize(scope, pkcs11Module) }
        Pkcs11CallScope.closePkcs11CallContext()
        withContext(Dispatchers.IO) {
            Logger.d(Pkcs11Launcher::class.qualifiedName) { "Finalizing PKCS#11" }
            logExecutionTime("C_Finalize") { pkcs11Module.finalizeModule() }
        }
    }
}
