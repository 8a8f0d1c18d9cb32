/*
 * Tests CryptoProService by running RtApplication.onCreate as its process, with a CSP whose
 * licence is refused. One test binds the service and lists containers, one breaks CSP
 * initialization with a file where its folder goes, and one also starts the panel process so the
 * panel's container search reaches the service through a real bind. Koin, the JCSP security
 * provider and the bind property are global to the JVM, so tearDown undoes all three after each
 * test.
 */
package ru.ralvitor.cryptoproservice

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.security.Security
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import ru.ralvitor.controlpanel.application.ProcessName
import ru.ralvitor.controlpanel.application.RtApplication
import ru.ralvitor.controlpanel.containers.ContainerInfo
import ru.ralvitor.controlpanel.idleUntil
import ru.ralvitor.controlpanel.startPanelProcess
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.containerlist.ContainerListViewModel
import ru.ralvitor.controlpanel.ui.main.MainActivity
import ru.ralvitor.controlpanel.utils.OperationControl
import ru.ralvitor.cryptoproapi.CryptoProApi
import ru.ralvitor.cryptoproapi.CryptoProContainer

@RunWith(RobolectricTestRunner::class)
class CryptoProServiceTest {
    private val app get() = ApplicationProvider.getApplicationContext<RtApplication>()

    @After
    fun tearDown() {
        Security.removeProvider("JCSP")
        System.clearProperty("robolectric.bindRealServices")
        // Each test runs onCreate again, so Koin is stopped to let the next test start it afresh.
        stopKoin()
    }

    /**
     * Robolectric starts the app in the package's own process; this runs onCreate again as the
     * service's process does.
     */
    private fun startCryptoProProcess() {
        ShadowApplication.setProcessName(ProcessName.CRYPTOPRO_SERVICE.processName)
        app.onCreate()
    }

    /**
     * The refusal shows up only as an ERROR log entry containing this text, which ShadowLog keeps
     * for the test.
     */
    private fun refusalLogged() =
        ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg.contains("licence is not valid") }

    @Test
    fun boundServiceListsNoContainersBehindRefusedLicence() {
        startCryptoProProcess()
        val intent = Intent(CryptoProApi::class.qualifiedName)
            .setComponent(ComponentName("ru.ralvitor", CryptoProService::class.java.name))
        // create and bind run the service's lifecycle; onBind is then called again for the binder
        // handed to the AIDL stub.
        val service = Robolectric.buildService(CryptoProService::class.java, intent).create().bind().get()
        val api = CryptoProApi.Stub.asInterface(service.onBind(intent))

        // Behind a refused licence the service answers with an empty list rather than failing.
        assertEquals(emptyList<CryptoProContainer>(), api.getContainers("Emulated reader 0 "))
        assertTrue(refusalLogged())
    }

    @Test
    fun failingCspInitShowsErrorToastAndSkipsProvider() {
        // A plain file where the CSP's folder goes makes the stand-in's init fail.
        File(app.filesDir, "cprocsp").writeText("")
        startCryptoProProcess()
        // The error toast is only shown once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("CryptoPro initialization error, code: -1", ShadowToast.getTextOfLatestToast())
        // A failed init leaves JCSP unregistered.
        assertNull(Security.getProvider("JCSP"))
    }

    @Test
    fun containerListKeepsPkcs11ContainersWhenCryptoProGivesNone() {
        // The panel's bindService then reaches CryptoProService through the manifest.
        System.setProperty("robolectric.bindRealServices", "true")
        // Both processes run onCreate in this one JVM, the CryptoPro one first and then the panel.
        startCryptoProProcess()
        startPanelProcess()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val manager = GlobalContext.get().get<TokenManager>()
        idleUntil { manager.getTokenBySerial("1a2b3c4d") != null }

        val model = ContainerListViewModel("1a2b3c4d", manager, app)
        // Callbacks stay empty; the test reads only the result LiveData.
        model.findContainers(object : OperationControl {
            override fun onCancel(cancel: () -> Unit) {}
            override fun init() {}
            override fun startProgress() {}
            override fun complete() {}
        })
        idleUntil { model.result.value != null }

        // getOrThrow fails the test with the search's own error if the search failed.
        val containers = model.result.value!!.getOrThrow()
        assertEquals(listOf(ContainerInfo.ContainerType.CERTIFICATE_AND_KEY_PAIR), containers.map { it.type })
        // Only the PKCS#11 key pair is found, with no CryptoPro type, while the licence refusal is
        // still logged.
        assertNull(containers.single().cryptoProContainerType)
        assertTrue(refusalLogged())
    }
}
