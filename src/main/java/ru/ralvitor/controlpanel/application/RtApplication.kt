/*
 * Runs per-process startup: Android creates this Application in each process of the app, so
 * onCreate reads the current process name through getCurrentProcessName and compares it with the
 * ProcessName values. The panel process starts Koin and then builds TokenManager, while the
 * CryptoPro service process initializes the CSP and registers its security provider.
 */
package ru.ralvitor.controlpanel.application

import android.app.Application
import java.security.Security
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ru.CryptoPro.JCSP.CSPConfig
import ru.CryptoPro.JCSP.JCSP
import ru.ralvitor.controlpanel.koin.koinModule
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.showErrorToast
import ru.ralvitor.rtpcsc.RtPcsc
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger

class RtApplication : Application() {
    override fun onCreate() {
        // The comparisons below use exact string equality, so a process whose name is not one of
        // the ProcessName values gets only the RtPcsc context and no other setup.
        val processName = getCurrentProcessName()
        Logger.d(RtApplication::class.qualifiedName, LazyString { "onCreate() processName: $processName" })

        super.onCreate()

        // Every process except the RALVITOR_SERVICE one gets the application context passed to
        // RtPcsc.
        if (processName != ProcessName.RALVITOR_SERVICE.processName) {
            RtPcsc.setAppContext(this)
        }

        // Processes with no branch here, RALVITOR_SERVICE and OPENVPN_PLUGIN, do no further setup.
        when (processName) {
            ProcessName.PANEL.processName -> {
                // Koin is started only in this process, so getKoinScope and other Koin lookups
                // work only in the panel process.
                startKoin {
                    androidContext(this@RtApplication)
                    modules(koinModule)
                }

                // initialize TokenManager
                getKoinScope().get<TokenManager>()
            }
            ProcessName.CRYPTOPRO_SERVICE.processName -> {
                initCryptoProCsp()
            }
        }
    }

    private fun initCryptoProCsp() {
        // A failure returns early, so neither the provider registration nor the license call runs.
        val status = CSPConfig.init(applicationContext)
        // a non-zero status means initialization failed
        if (status != 0) {
            Logger.e(RtApplication::class.qualifiedName,
                LazyString { "CryptoPro CSP cannot be initialized, code: $status" })
            showErrorToast(this, "CryptoPro initialization error, code: $status")
            return
        }

        // Checked by name so that a second initialization in the same process does not add the
        // provider twice; addProvider appends it at the lowest preference.
        if (Security.getProvider("JCSP") == null) {
            Security.addProvider(JCSP())
        }

        CSPConfig.getCSPProviderInfo().getLicense().checkAndSave("XXXXX-XXXXX-XXXXX-XXXXX-XXXXX", false)
    }
}
