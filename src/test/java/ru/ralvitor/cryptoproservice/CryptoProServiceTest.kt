package ru.ralvitor.cryptoproservice

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import java.security.Security
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import ru.CryptoPro.JCSP.CSPConfig
import ru.CryptoPro.JCSP.JCSP
import ru.ralvitor.cryptoproapi.CryptoProApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoProServiceTest {
    @After
    fun removeProvider() = Security.removeProvider("JCSP")

    @Test
    fun boundServiceListsNoContainersBehindRefusedLicence() {
        // What RtApplication.initCryptoProCsp does in the service's process.
        val context = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(0, CSPConfig.init(context))
        Security.addProvider(JCSP())
        CSPConfig.getCSPProviderInfo().getLicense().checkAndSave("XXXXX-XXXXX-XXXXX-XXXXX-XXXXX", false)

        val intent = Intent(CryptoProApi::class.qualifiedName)
            .setComponent(ComponentName("ru.ralvitor", CryptoProService::class.java.name))
        val service = Robolectric.buildService(CryptoProService::class.java, intent).create().bind().get()
        val api = CryptoProApi.Stub.asInterface(service.onBind(intent))

        assertEquals(emptyList<Any>(), api.getContainers("Token Reader 00 00 "))
        assertTrue(ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg.contains("licence is not valid") })
    }
}
