/*
 * Drives TokenManagerImpl as the app wires it, over a fake PKCS#11 module holding two tokens, and
 * checks what reaches TokenManager.Listener. The listener turns each callback into a string in
 * events, so tests assert on that list's order and content. Work runs in a MainScope on
 * Robolectric's main looper, so tests wait with idleUntil rather than fixed sleeps.
 * AppForegroundStatus decides when PKCS#11 is started and finalized, and tearDown always finalizes
 * before the scope is cancelled.
 */
package ru.ralvitor.controlpanel

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ralvitor.controlpanel.application.AppForegroundStatus
import ru.ralvitor.controlpanel.pkcs11.FakePkcs11Module
import ru.ralvitor.controlpanel.pkcs11.Pkcs11Launcher
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.tokenmanager.TokenFactory
import ru.ralvitor.controlpanel.tokenmanager.TokenFactoryImpl
import ru.ralvitor.controlpanel.tokenmanager.TokenInfoEvent
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Api
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake.RtPkcs11FakeLowLevelApi
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Token

@RunWith(RobolectricTestRunner::class)
class TokenManagerImplTest {
    /**
     * MainScope uses the main dispatcher, which under Robolectric is the main looper, so its
     * coroutines run only while that looper is idled.
     */
    private val scope = MainScope()
    /**
     * The fake tokens are made with the wrapped module's object factory; the tests expect two,
     * with serials 1a2b3c4d and 5e6f7a8b.
     */
    private val module = RtPkcs11FakeLowLevelApi().let { api ->
        FakePkcs11Module(Pkcs11Api(api)).also { api.createFakeTokens(it.objectFactory) }
    }
    private val status = AppForegroundStatus(scope)
    /**
     * Kept in call order, since tests check the first and last entries as well as membership.
     */
    private val events = mutableListOf<String>()

    private val listener = object : TokenManager.Listener {
        override fun onTokenCreated(token: Token) {
            events += "created ${token.serialNumber}"
        }

        override fun onTokenRemoved(token: Token) {
            events += "removed ${token.serialNumber}"
        }

        override fun onCommunicationFailed(slot: Pkcs11Slot, error: String, isNfc: Boolean, exception: Exception?) {
            events += "failed ${slot.id}"
        }

        override fun onProgressChanged(progress: Boolean) {
            events += "progress $progress"
        }
    }

    /** The manager as Koin wires it: a listener of the launcher, which follows the app status. */
    private fun startManager(factory: TokenFactory = TokenFactoryImpl()) = TokenManagerImpl(factory).also {
        it.addListener(listener)
        Pkcs11Launcher(module, status, scope).addListener(it)
        // The launcher starts listening to the app status on the main looper
        shadowOf(Looper.getMainLooper()).idle()
        // Going to the foreground is what lets the launcher start PKCS#11 and report slots to the
        // manager.
        status.foreground()
    }

    /** Returns once C_Finalize has run, so the next start finds no PKCS#11 call context left. */
    private fun moveToBackground() {
        status.onStop(ProcessLifecycleOwner.get())
        // Once finalized, any module call throws, so the first failing getSlotList marks the end.
        idleUntil { runCatching { module.getSlotList(false) }.isFailure }
    }

    @After
    fun tearDown() {
        // Finalizing while the scope is still alive lets its coroutines finish the job, so each
        // test starts from an uninitialized module.
        moveToBackground()
        scope.cancel()
    }

    @Test
    fun presentSlotsGiveTokensMadeFromTheirTokenInfo() {
        val manager = startManager()
        idleUntil { manager.tokenList.size == 2 }

        assertEquals(listOf("1a2b3c4d", "5e6f7a8b"), manager.tokenList.map { it.serialNumber }.sorted())
        assertEquals("Test token", manager.requireTokenBySerial("1a2b3c4d").info.label)
        // Progress turns true before the scan and false after it, so a last "progress false" means
        // the whole scan is done.
        idleUntil { events.last() == "progress false" }
        assertEquals("progress true", events.first())
        assertTrue(events.containsAll(listOf("created 1a2b3c4d", "created 5e6f7a8b")))
    }

    @Test
    fun removedSlotClosesItsTokenAndTheInsertedTokenComesBack() {
        val manager = startManager()
        idleUntil { manager.tokenList.size == 2 }
        val slot = Pkcs11Slot(module, 0)

        // Slot 0 holds 1a2b3c4d; slot info with zero flags is taken as the token leaving, and
        // onSlotEvent suspends, hence the launch.
        scope.launch { manager.onSlotEvent(SlotEvent(slot, Pkcs11SlotInfo("Emulated reader 0", 0L), false)) }
        idleUntil { manager.tokenList.size == 1 }
        assertTrue("removed 1a2b3c4d" in events)
        assertEquals(null, manager.getTokenBySerial("1a2b3c4d"))

        events.clear()
        // The slot's real info, read again from the module, shows the token present, so it is
        // created anew; clearing events first keeps the old entries out.
        scope.launch { manager.onSlotEvent(SlotEvent(slot, slot.slotInfo, false)) }
        idleUntil { manager.tokenList.size == 2 }
        assertTrue("created 1a2b3c4d" in events)
    }

    @Test
    fun failedTokenCreationIsReportedAndLeavesNoToken() {
        // Every creation throws, so each of the two slots yields one onCommunicationFailed and no
        // token state is kept.
        val manager = startManager(object : TokenFactory {
            override suspend fun makeToken(tokenState: TokenManager.TokenState, event: TokenInfoEvent): Token =
                throw IllegalStateException("no token")
        })

        idleUntil { events.count { it.startsWith("failed") } == 2 }
        idleUntil { events.last() == "progress false" }
        assertTrue(manager.tokenList.isEmpty())
        assertTrue(manager.tokenStates.isEmpty())
    }

    @Test
    fun tokensStayAcrossBackgroundAndGetTheirSlotBack() {
        val manager = startManager()
        idleUntil { manager.tokenList.size == 2 }
        val token = manager.requireTokenBySerial("1a2b3c4d")

        moveToBackground()
        // While PKCS#11 is finalized the token keeps no slot, so its PKCS#11 token is awaited
        var pkcs11Token: RtPkcs11Token? = null
        // Launched so the suspended call can be watched: after the looper is idled the variable is
        // still null.
        scope.launch { pkcs11Token = token.getPkcs11Token() }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(pkcs11Token)

        status.foreground()
        idleUntil { pkcs11Token != null }
        // The token held from before the background is still listed, and no removal was ever
        // reported.
        assertEquals(listOf(token), manager.tokenList.filter { it.serialNumber == "1a2b3c4d" })
        assertTrue(events.none { it.startsWith("removed") })
    }
}
