/*
 * Drives the NFC path end to end. Each discovery builds NfcActivity from an NDEF-discovered intent
 * that carries the tag, checks that the activity finishes and starts the service, and delivers
 * that start to the already created service. The test then checks three things: only NDEF data of
 * the service's own type yields a reader, APDUs reach the tag, and losing the tag fails the
 * exchange and removes the reader.
 */
package ru.ralvitor.service

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import ru.ralvitor.service.nfc.NfcActivity
import ru.ralvitor.stubs.localsocket.ShadowLocalSocketImpl
import ru.ralvitor.stubs.localsocket.ShadowSocketParcelFileDescriptor
import ru.ralvitor.stubs.nfc.ShadowTokenIsoDep

/**
 * An NFC token held to the phone: the system starts NfcActivity with the tag, which hands it to
 * the service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowLocalSocketImpl::class, ShadowSocketParcelFileDescriptor::class, ShadowTokenIsoDep::class]
)
class NfcReaderTest {
    private lateinit var service: ServiceController<RalvitorService>
    /**
     * Each delivered start command gets a fresh id, the first being 1.
     */
    private var startId = 0

    @Before
    fun setUp() {
        // A phone with NFC
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        service = Robolectric.buildService(RalvitorService::class.java).create()
        // Lets start-up work queued on the main looper finish before the first discovery.
        idleMainLooper()
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    private fun discover(tag: Tag, ndefData: String) {
        val discovered = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setData(Uri.parse(ndefData))
            .putExtra(NfcAdapter.EXTRA_TAG, tag)
        val activity = Robolectric.buildActivity(NfcActivity::class.java, discovered).create().get()
        // NfcActivity must finish at once; its only effect is the service start checked next.
        assertTrue(activity.isFinishing)
        val started = shadowOf(context as Application).nextStartedService
        assertEquals(RalvitorService::class.java.name, started.component!!.className)
        // Robolectric only records the started intent, so the test hands it to the live service
        // and idles the looper before reading the reader list.
        service.withIntent(started).startCommand(0, ++startId)
        idleMainLooper()
    }

    @Test
    fun tokenHeldToThePhoneIsServedUntilTakenAway() {
        val tag = ShadowTokenIsoDep.newTag(byteArrayOf(4, 0x21, 0x43, 0x65))
        PcscClient.connect(2).use { client ->
            // NDEF data of another application: not a token of this service
            discover(tag, "vnd.android.nfc://ext/example.com:other")
            // The same tag with foreign NDEF data must not add a reader.
            assertEquals(emptyList<String>(), client.listReaders())

            discover(tag, "vnd.android.nfc://ext/ralvitor.ru:service")
            assertEquals(listOf("Aktiv Ralvitor ECP NFC 1"), client.listReaders())
            val card = client.connect("Aktiv Ralvitor ECP NFC 1").card
            assertArrayEquals(echoReply(3), client.transmit(card, echoApdu(3)).recvBuffer.toByteArray())

            // The tag is lost during the next exchange, and its reader goes away.
            ShadowTokenIsoDep.takeAway(tag)
            // Only a nonzero result is required; the exact error code is not pinned down.
            assertNotEquals(0, client.transmit(card, echoApdu(3)).result)
            waitFor { client.listReaders().isEmpty() }
        }
    }
}
