/*
 * Each test stores a preferences entry under a random id, holding the token, its certificates and
 * a PIN policy, then binds a fresh service and calls it as a remote client would. Signing calls
 * run on a separate thread and block while the main looper is pumped, so PIN entry in
 * AuthenticationActivity can take place in between. pumpFor polls for started activities, UI text
 * and finished calls. Every signature is checked with the JDK against the public key of the
 * token's certificate.
 */
package ru.ralvitor.openvpnpluginservice

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import de.blinkt.openvpn.api.ExternalCertificateProvider
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PSSParameterSpec
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.DigestInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData
import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences
import ru.ralvitor.openvpnpluginservice.repository.datatypes.TokenData
import ru.ralvitor.openvpnpluginservice.service.OpenVpnFacade
import ru.ralvitor.openvpnpluginservice.service.OpenVpnPluginService
import ru.ralvitor.openvpnpluginservice.ui.authentication.AuthenticationActivity
import ru.ralvitor.openvpnpluginservice.ui.certificatelist.CertificateSelectActivity
import ru.ralvitor.openvpnpluginservice.ui.configuration.CertificateConfigurationActivity

/**
 * The plugin as OpenVPN for Android uses it: bound by its action and called through the AIDL
 * proxy, with a softhsm2 token standing for the device.
 */
@RunWith(RobolectricTestRunner::class)
class OpenVpnPluginServiceTest {
    companion object {
        /**
         * Bundle keys of the extra argument to getSignedDataWithExtra, filled in by extra().
         */
        private const val PADDING = "de.blinkt.openvpn.api.RSA_PADDING_TYPE"
        private const val DIGEST = "de.blinkt.openvpn.api.DIGEST"
        private const val NEEDS_DIGEST = "de.blinkt.openvpn.api.NEEDS_DIGEST"
        private const val SALTLEN = "de.blinkt.openvpn.api.SALTLEN"
        private val MESSAGE = "TLS handshake data".toByteArray()

        @BeforeClass
        @JvmStatic
        fun setUpToken() = SoftHsmToken.setUp()
    }

    private val application: Application = ApplicationProvider.getApplicationContext()
    /**
     * One thread, so signing calls from a test run one after another, off the main thread the test
     * pumps.
     */
    private val caller = Executors.newSingleThreadExecutor()

    @Test
    fun chainAndMetaDataForStoredId() {
        val id = store(PinData.permanent(SoftHsmToken.PIN))
        val chain = CertificateFactory.getInstance("X.509")
            .generateCertificates(ByteArrayInputStream(bindPlugin().getCertificateChain(id))).toList()

        assertEquals(listOf(SoftHsmToken.certificate, SoftHsmToken.caCertificate), chain)
        val metaData = bindPlugin().getCertificateMetaData(id)
        assertEquals(id, metaData.getString("de.blinkt.openvpn.api.KEY_ALIAS"))
        assertTrue(metaData.getString("de.blinkt.openvpn.api.KEY_DESCRIPTION")!!.contains("OpenVPN test client"))
    }

    @Test
    fun signaturesVerifyWithEachPadding() {
        val id = store(PinData.permanent(SoftHsmToken.PIN))
        val plugin = bindPlugin()
        // DER DigestInfo of SHA-256 over MESSAGE: 19 bytes of algorithm header plus the 32-byte
        // hash, 51 bytes in all.
        val digestInfo = DigestInfo(AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE),
            MessageDigest.getInstance("SHA-256").digest(MESSAGE)).encoded
        // A whole PKCS#1 v1.5 block for the raw (no padding) request.
        val block = ByteArray(256) { 0xFF.toByte() }.also {
            // Layout 00 01 FF…FF 00 DigestInfo: with 51 bytes of DigestInfo the zero separator
            // lands at index 204 and the DigestInfo fills 205 to 255.
            it[0] = 0; it[1] = 1; it[255 - digestInfo.size] = 0
            digestInfo.copyInto(it, 256 - digestInfo.size)
        }

        // getSignedData takes the DigestInfo and the padding-0 request takes the full block, yet
        // both verify as PKCS#1 v1.5 over SHA-256 of MESSAGE.
        assertTrue(verifies("SHA256withRSA", plugin.getSignedData(id, digestInfo)))
        assertTrue(verifies("SHA256withRSA", plugin.getSignedDataWithExtra(id, block, extra(0))))
        assertTrue(verifies("SHA256withRSA", plugin.getSignedDataWithExtra(id, MESSAGE, extra(1, "SHA256"))))
        // Padding 2 with salt length "digest" is checked as RSASSA-PSS with a 32-byte salt, the
        // SHA-256 digest length.
        assertTrue(verifies("RSASSA-PSS", plugin.getSignedDataWithExtra(id, MESSAGE, extra(2, "SHA256", "digest"))))
    }

    @Test
    fun wrongPinIsShownAndTheRightOneSignsAndIsKeptForTheSession() {
        val id = store(PinData.absent())
        // With PinData.absent() the plugin asks for a PIN, so the call blocks until
        // AuthenticationActivity is answered.
        val call = sign(id)
        val activity = startedAuthentication()

        enterPin(activity, "0000")
        val status = activity.findViewById<TextView>(R.id.auth_statusTextView)
        pumpUntil { status.text.toString() == activity.getString(R.string.auth_pin_incorrect) }
        // A wrong PIN only updates the status text; the call stays pending for another try.
        assertTrue(!call.isDone)

        enterPin(activity, SoftHsmToken.PIN)
        pumpUntil { call.isDone }
        assertTrue(verifies("SHA256withRSA", call.get()))
        assertTrue(activity.isFinishing)

        // The PIN is kept for the session: no PIN entry the second time.
        assertTrue(verifies("SHA256withRSA", sign(id).get(30, TimeUnit.SECONDS)))
        // startedAuthentication took the first intent off the queue, so null here means the second
        // call started no activity.
        assertNull(shadowOf(application).nextStartedActivity)
    }

    @Test
    fun cancelledPinEntryFailsTheCall() {
        val call = sign(store(PinData.absent()))
        val activity = startedAuthentication()

        activity.findViewById<TextView>(R.id.auth_cancelButton).performClick()
        pumpUntil { call.isDone }
        try {
            // Future.get wraps the exception thrown in the binder call in an ExecutionException.
            call.get()
            fail("signed without a PIN")
        } catch (e: ExecutionException) {
            // The plugin reports the cancellation as a failed call.
        }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun chosenCertificateIsStoredAndItsAliasSigns() {
        val configuration = Robolectric.buildActivity(CertificateConfigurationActivity::class.java,
            Intent("de.blinkt.openvpn.api.ExternalCertificateConfiguration")).setup().get()
        // Clearing the application's started activities leaves only those started later, so
        // startedAuthentication finds the authentication intent.
        val selectIntent = shadowOf(configuration).nextStartedActivityForResult
        shadowOf(application).clearNextStartedActivities()
        val select = Robolectric.buildActivity(CertificateSelectActivity::class.java, selectIntent.intent).setup().get()
        val list = select.findViewById<ListView>(R.id.itemsList)
        // Rows load off the main thread; this waits for the first row whose view type is 1 and
        // takes its position.
        val position = pumpFor {
            (0 until list.adapter.count).firstOrNull { list.adapter.getItemViewType(it) == 1 }
        }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        // The two activities were built separately, so the selection's result code and intent are
        // handed to the configuration activity by hand.
        shadowOf(configuration).receiveResult(selectIntent.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)

        assertEquals(Activity.RESULT_OK, shadowOf(configuration).resultCode)
        // The returned alias is an id the plugin can look up, as getCertificateChain shows.
        val alias = shadowOf(configuration).resultIntent.getStringExtra("de.blinkt.openvpn.api.KEY_ALIAS")!!
        val chain = CertificateFactory.getInstance("X.509")
            .generateCertificates(ByteArrayInputStream(bindPlugin().getCertificateChain(alias)))
        assertEquals(SoftHsmToken.certificate, chain.first())
        val call = sign(alias)
        enterPin(startedAuthentication(), SoftHsmToken.PIN)
        pumpUntil { call.isDone }
        assertTrue(verifies("SHA256withRSA", call.get()))
    }

    private fun store(pin: PinData): String {
        // The random id is the alias passed in every call, so entries from earlier tests never
        // clash.
        val id = UUID.randomUUID().toString()
        OpenVpnFacade.getInstance(application).preferencesRepository.putPreferences(Preferences(id,
            TokenData(SoftHsmToken.serialNumber, SoftHsmToken.LABEL), SoftHsmToken.certificate,
            SoftHsmToken.caCertificate, pin))
        return id
    }

    /** Binds as the host does, and calls through the AIDL proxy (parcelled transactions). */
    private fun bindPlugin(): ExternalCertificateProvider {
        val intent = Intent("de.blinkt.openvpn.api.ExternalCertificateProvider")
        val stub = Robolectric.buildService(OpenVpnPluginService::class.java, intent).create().get().onBind(intent)
        // queryLocalInterface returning null makes Stub.asInterface build its Proxy instead of
        // returning the stub, so each call is written to a Parcel and read back by the stub's
        // onTransact.
        val remote = object : Binder() {
            override fun queryLocalInterface(descriptor: String): IInterface? = null
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
                stub.transact(code, data, reply, flags)
        }
        return ExternalCertificateProvider.Stub.asInterface(remote)
    }

    /** PKCS#1 signing with a SHA-256 digest, called from a binder thread as the host does. */
    private fun sign(id: String): Future<ByteArray> {
        val plugin = bindPlugin()
        // The future completes when getSignedDataWithExtra returns; its own thread blocks while a
        // PIN is awaited.
        return caller.submit<ByteArray> { plugin.getSignedDataWithExtra(id, MESSAGE, extra(1, "SHA256")) }
    }

    private fun startedAuthentication(): Activity {
        // nextStartedActivity removes the intent it returns, so each call takes the next started
        // activity.
        val intent = pumpFor { shadowOf(application).nextStartedActivity }
        assertEquals(AuthenticationActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
    }

    private fun enterPin(activity: Activity, pin: String) {
        activity.findViewById<EditText>(R.id.auth_pinTextEdit).setText(pin)
        activity.findViewById<TextView>(R.id.auth_okButton).performClick()
    }

    private fun extra(padding: Int, digest: String? = null, saltLen: String? = null) = Bundle().apply {
        putInt(PADDING, padding)
        // NEEDS_DIGEST is true exactly when a digest name is given; SALTLEN stays null unless
        // passed.
        putBoolean(NEEDS_DIGEST, digest != null)
        putString(DIGEST, digest)
        putString(SALTLEN, saltLen)
    }

    private fun verifies(algorithm: String, signature: ByteArray): Boolean =
        Signature.getInstance(algorithm).run {
            if (algorithm == "RSASSA-PSS") {
                // Salt length 32 and trailer field 1 match RSASSA-PSS with SHA-256 and MGF1 when
                // the salt is as long as the digest.
                setParameter(PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1))
            }
            initVerify(SoftHsmToken.certificate.publicKey)
            update(MESSAGE)
            verify(signature)
        }

    /** Runs the main looper until the condition holds (other threads do the token work). */
    private fun <T : Any> pumpFor(condition: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Idling first runs what other threads posted to the main looper before the condition
            // is read; the first non-null value is returned, and after 30 seconds check throws
            // IllegalStateException.
            shadowOf(Looper.getMainLooper()).idle()
            condition()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun pumpUntil(condition: () -> Boolean) {
        // pumpFor stops only on a non-null result, so true becomes Unit and false becomes null.
        pumpFor { if (condition()) Unit else null }
    }
}
