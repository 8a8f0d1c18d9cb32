/*
 * Checks MainActivity's token list against the two emulated tokens set up for the panel process:
 * the labels and serials on their cards, and what a slot event does when its token cannot be read.
 * launchWithTokens blocks until both cards are laid out, so each test starts from a full list.
 * setUp and tearDown start and stop Koin around every test.
 */
package ru.ralvitor.controlpanel

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.ralvitor.R
import ru.ralvitor.controlpanel.pkcs11.FakePkcs11Module
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.controlpanel.ui.main.MainActivity
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = startPanelProcess()

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun launchWithTokens(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.devicesRecyclerView)
        // Two children means both cards are bound; token reads finish off the main thread, so
        // idleUntil keeps pumping the main looper until they come back.
        idleUntil { list.childCount == 2 }
        return activity
    }

    @Test
    fun listsTheStandInTokensWithLabelsAndDecimalSerials() {
        val activity = launchWithTokens()
        val list = activity.findViewById<RecyclerView>(R.id.devicesRecyclerView)
        // Each card becomes the list of its shown TextView texts, in layout order.
        val cards = (0 until list.childCount).map { list.getChildAt(it).texts() }

        // Serials 1a2b3c4d and 5e6f7a8b of the stand-in tokens, in decimal
        assertTrue(cards[0].containsAll(listOf("Test token", "0439041101")))
        assertTrue(cards[1].containsAll(listOf("Test NFC token", "1584364171")))
        // The empty-list message must be hidden once tokens are listed.
        assertFalse(activity.getString(R.string.no_tokens) in activity.window.decorView.texts())
    }

    @Test
    fun failedTokenReadShowsTheAddingFailedSnackbar() {
        val activity = launchWithTokens()
        // Both objects come from the Koin context that setUp started, so the test acts on what the
        // activity is also using.
        val manager = GlobalContext.get().get<TokenManager>() as TokenManagerImpl
        val module = GlobalContext.get().get<FakePkcs11Module>()

        // A slot reported with a token in it, whose token info cannot be read
        val event = SlotEvent(Pkcs11Slot(module, 7), Pkcs11SlotInfo("Emulated reader 7", 1L), false)
        // onSlotEvent suspends, so it runs in a coroutine on the main dispatcher, which idleUntil
        // then drives.
        MainScope().launch { manager.onSlotEvent(event) }

        val message = activity.getString(R.string.ralvitor_adding_failed)
        idleUntil { message in activity.window.decorView.texts() }
        // The failed read must neither add a third token nor drop the two already listed.
        assertEquals(2, manager.tokenList.size)
    }
}
