/*
 * Drives the token jobs started from the cards of MainActivity's token list against the emulated
 * PKCS#11 tokens: each test opens a menu item or a card, fills the form, then checks the screen
 * text, the navigation destination and the token state, read through TokenManagerImpl or checked
 * by logging in directly. setUp starts the panel process, registers a live container service for
 * the bind the container search makes, and waits for both cards. The NFC tests detach and reattach
 * the card by sending slot events, and one test rebuilds the activity from its saved state.
 */
package ru.ralvitor.controlpanel

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.ralvitor.R
import ru.ralvitor.controlpanel.application.RtApplication
import ru.ralvitor.controlpanel.pkcs11.FakePkcs11Module
import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.controlpanel.ui.detectnfc.DetectNfcFragment
import ru.ralvitor.controlpanel.ui.main.MainActivity
import ru.ralvitor.controlpanel.ui.tokenlist.TokenListFragmentDirections
import ru.ralvitor.cryptoproapi.CryptoProApi
import ru.ralvitor.cryptoproservice.CryptoProService
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

/**
 * Serials by which the tests look tokens up in the manager and navigate to a token's screens.
 */
private const val USB = "1a2b3c4d"
private const val NFC = "5e6f7a8b"

/**
 * The token jobs a user starts from a card of the token list, on the stand-in tokens (user PIN
 * 12345678, SO PIN 87654321, 10 tries each; only the SO may change the NFC token's user PIN).
 */
@RunWith(RobolectricTestRunner::class)
class TokenActionsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Getters rather than fields, because Koin restarts for every test and the restore test
     * replaces the activity, so each read must follow the current instances.
     */
    private val manager get() = GlobalContext.get().get<TokenManager>() as TokenManagerImpl
    private val navController get() = Navigation.findNavController(activity, R.id.navigationHostFragment)
    private val texts get() = activity.window.decorView.texts()

    @Before
    fun setUp() {
        startPanelProcess()
        // The CryptoPro service answers the binding the container search makes
        val intent = Intent(CryptoProApi::class.qualifiedName)
            .setComponent(ComponentName("ru.ralvitor", CryptoProService::class.java.name))
        // The service is created and its binder registered for this exact intent, so a bind with
        // it connects to this instance.
        val service = Robolectric.buildService(CryptoProService::class.java, intent).create().get()
        shadowOf(ApplicationProvider.getApplicationContext<RtApplication>())
            .setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        // The controller is kept so the restore test can save this activity's state and destroy
        // it.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idleUntil { tokenCards().childCount == 2 }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun tokenCards() = activity.findViewById<RecyclerView>(R.id.devicesRecyclerView)

    /** Card 0 is the USB token, card 1 the NFC token. */
    private fun pickFromMenu(card: Int, item: Int) {
        // Only a bound holder has views to click, so the card must already be laid out, which
        // setUp ensures.
        val holder = tokenCards().findViewHolderForAdapterPosition(card)!!
        holder.itemView.findViewById<View>(R.id.menuButton).performClick()
        // The holder keeps the menu in a private popup field, which reflection reads so the item
        // can be triggered directly.
        val popup = holder.javaClass.getDeclaredField("popup").apply { isAccessible = true }.get(holder)
        (popup as PopupMenu).menu.performIdentifierAction(item, 0)
        // Leaving the list destination shows the menu item navigated to its form.
        idleUntil { navController.currentDestination?.id != R.id.tokenListFragment }
    }

    private fun fillAndConfirm(vararg fields: Pair<Int, String>) {
        // The OK button exists only once the form's destination has its view, so filling waits for
        // it.
        idleUntil { activity.findViewById<View>(R.id.okButton) != null }
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<View>(R.id.okButton).performClick()
    }

    /**
     * Back on the list with both cards bound means the job finished and the list has been rebuilt.
     */
    private fun idleUntilBackToTokenList() =
        idleUntil { navController.currentDestination?.id == R.id.tokenListFragment && tokenCards()?.childCount == 2 }

    /** Logs in to the token (and out) through the app's own token handle, in the PKCS#11 call context. */
    private fun login(serial: String, userType: Pkcs11UserType, pin: String): Result<Unit> {
        // The coroutine fills result later; idleUntil drives the main looper until it is set, so
        // login returns to the test with the outcome.
        var result: Result<Unit>? = null
        MainScope().launch {
            result = runCatching {
                val token = manager.requireTokenBySerial(serial).getPkcs11Token()
                Pkcs11CallScope.withPkcs11CallContext {
                    // Both the session and the login are closed by use, so each call leaves the
                    // token with no session open for the next step.
                    token.openSession(true).use { session -> session.login(userType, pin).use { } }
                }
            }
        }
        idleUntil { result != null }
        return result!!
    }

    private fun slotEvent(slot: Pkcs11Slot, slotInfo: Pkcs11SlotInfo) {
        // onSlotEvent suspends, so it is launched on the main scope; callers wait for its effect
        // with idleUntil.
        MainScope().launch { manager.onSlotEvent(SlotEvent(slot, slotInfo, false)) }
    }

    @Test
    fun changeLabelTellsTheTriesLeftAfterAWrongPinThenTheCardShowsTheNewLabel() {
        pickFromMenu(0, R.id.changeLabel)

        fillAndConfirm(R.id.pinEditText to "00000000", R.id.labelEditText to "Office token")
        // The wrong PIN uses one of the ten tries, so the expected message carries 9 in the
        // retries format.
        val wrongPin = "${activity.getString(R.string.pin_incorrect)}.\n${activity.getString(R.string.retries_left, 9)}"
        idleUntil { wrongPin in texts }
        // The form stays open after a wrong PIN so the user can try again.
        assertEquals(R.id.changeLabelFragment, navController.currentDestination?.id)

        // Only the PIN is typed again; the label entered before stays in its field.
        fillAndConfirm(R.id.pinEditText to "12345678")
        idleUntilBackToTokenList()
        idleUntil { "Office token" in tokenCards().getChildAt(0).texts() }
        // Both the card and the manager's token info must carry the new label.
        assertEquals("Office token", manager.requireTokenBySerial(USB).info.label)
    }

    @Test
    fun changedUserPinWorksAtTheNextLogin() {
        pickFromMenu(0, R.id.changePin)

        fillAndConfirm(R.id.currentPin to "12345678", R.id.newPin to "24681357", R.id.confirmNewPin to "24681357")
        idleUntilBackToTokenList()

        // The new PIN must open a session, and the old one must fail, so the change really
        // replaced it.
        assertTrue(login(USB, Pkcs11UserType.CKU_USER, "24681357").isSuccess)
        assertTrue(login(USB, Pkcs11UserType.CKU_USER, "12345678").isFailure)
    }

    @Test
    fun userPinChangeIsRefusedWhereOnlyTheSoMayChangeIt() {
        // Card 1 is the NFC token, whose user PIN only the SO may change.
        pickFromMenu(1, R.id.changePin)

        fillAndConfirm(R.id.currentPin to "12345678", R.id.newPin to "24681357", R.id.confirmNewPin to "24681357")
        val refused = activity.getString(R.string.only_admin_can_change_pin)
        idleUntil { refused in texts }

        assertEquals(R.id.changePinFragment, navController.currentDestination?.id)
        // The old user PIN still works, so the refused change left the token as it was.
        assertTrue(login(NFC, Pkcs11UserType.CKU_USER, "12345678").isSuccess)
    }

    @Test
    fun unblockFillsTheUserPinTriesAgain() {
        // The wrong login uses one try, leaving 9, so a count of 10 afterwards shows the unblock
        // restored them.
        assertTrue(login(USB, Pkcs11UserType.CKU_USER, "00000000").isFailure)
        pickFromMenu(0, R.id.unblockPin)

        fillAndConfirm(R.id.adminPinEditText to "87654321")
        idleUntilBackToTokenList()

        // The count is read from the manager's info, so the list reload must have fetched the
        // token again.
        assertEquals(10L, manager.requireTokenBySerial(USB).info.tokenInfoEx.userRetryCountLeft)
    }

    @Test
    fun containerListShowsTheCertificateAndKeyAndTheCertificateItsFields() {
        // Tapping the card body, not its menu, opens that token's container list.
        tokenCards().getChildAt(0).findViewById<View>(R.id.tokenCardView).performClick()
        val containers = { activity.findViewById<RecyclerView>(R.id.containerListRecyclerView) }
        // The USB token holds one container, made of a certificate and its key.
        idleUntil { containers()?.childCount == 1 }
        val card = containers().getChildAt(0)
        assertTrue(card.texts().containsAll(listOf(
            activity.getString(R.string.pkcs11_container), "Ivanov Ivan", "Example Company", "RSA 2048"
        )))

        // Tapping the container opens its certificate; the issuer field appearing shows that
        // screen is laid out.
        card.performClick()
        idleUntil { activity.findViewById<View>(R.id.issuerTextView) != null }
        assertTrue(texts.containsAll(listOf(
            "Ivanov Ivan", "Engineer", "ivanov@example.com", "Example Company", "Moscow, Lenina 1", "RSA 2048"
        )))
    }

    @Test
    fun tokenWithoutObjectsShowsTheEmptyView() {
        // The stand-in token of slot 0 loses its objects, as if they were deleted
        val api = GlobalContext.get().get<FakePkcs11Module>().api.lowLevelApi
        // Holding the api's monitor keeps this edit apart from any code that locks the same
        // object.
        synchronized(api) {
            // Reflection reaches the private tokens list and, for the first token, its private
            // object map, which is cleared.
            val token = (api.javaClass.getDeclaredField("tokens").apply { isAccessible = true }.get(api) as List<*>)[0]!!
            (token.javaClass.getDeclaredField("objects").apply { isAccessible = true }.get(token) as MutableMap<*, *>).clear()
        }

        tokenCards().getChildAt(0).findViewById<View>(R.id.tokenCardView).performClick()
        idleUntil { activity.getString(R.string.no_containers) in texts }
        // An empty token is a normal result, so no retry button is offered, unlike the cancelled
        // job in the NFC test.
        assertFalse(activity.findViewById<View>(R.id.retryButton).isShown)
    }

    /**
     * The NFC card leaves the reader (its token stays listed, detached), and its containers are
     * opened: the dialog asks for the card.
     */
    private fun openContainersOfDetachedNfcToken(): Pkcs11Slot {
        val slot = Pkcs11Slot(GlobalContext.get().get<FakePkcs11Module>(), 1)
        // The same description with flags 0 clears CKF_TOKEN_PRESENT, which the manager takes as
        // the card leaving the reader.
        slotEvent(slot, Pkcs11SlotInfo(slot.slotInfo.slotDescription, 0L))
        // The token stays listed and is marked detached rather than removed.
        idleUntil { manager.requireTokenBySerial(NFC).info.isDetached == true }

        tokenCards().getChildAt(1).findViewById<View>(R.id.tokenCardView).performClick()
        // Opening the containers of a detached NFC token shows the dialog asking for the card.
        idleUntil { dialog()?.dialog?.isShowing == true }
        return slot
    }

    /**
     * The dialog is a fragment of the nav host's child manager; the lookup gives null once it has
     * been dismissed.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!
        .childFragmentManager.fragments.filterIsInstance<DetectNfcFragment>().firstOrNull()

    @Test
    fun nfcDialogWaitsForTheCardAndCancelStopsTheJob() {
        val slot = openContainersOfDetachedNfcToken()
        assertTrue(activity.getString(R.string.attach_nfc_card) in dialog()!!.requireDialog().window!!.decorView.texts())

        dialog()!!.requireDialog().findViewById<View>(R.id.cancelButton).performClick()
        // Cancel ends the waiting job with the cancelled message while the container list stays
        // the destination.
        idleUntil { activity.getString(R.string.action_canceled) in texts }
        assertEquals(R.id.containerListFragment, navController.currentDestination?.id)
        // A cancelled job offers a retry button, which restarts the search and shows the dialog
        // again.
        assertTrue(activity.findViewById<View>(R.id.retryButton).isShown)

        activity.findViewById<View>(R.id.retryButton).performClick()
        idleUntil { dialog()?.dialog?.isShowing == true }
        // The card is tapped: the job goes on and the dialog closes
        slotEvent(slot, slot.slotInfo)
        // The card's return lets the waiting search finish with its one container, and only then
        // does the dialog close.
        idleUntil { activity.findViewById<RecyclerView>(R.id.containerListRecyclerView).childCount == 1 }
        idleUntil { dialog() == null }
        assertEquals(R.id.containerListFragment, navController.currentDestination?.id)
    }

    @Test
    fun nfcDialogRestoredInANewProcessClosesAndTheSearchAsksAgain() {
        openContainersOfDetachedNfcToken()
        // The dialog's controlId before the restart tells the restored dialog apart from one shown
        // by a new search.
        val restored = dialog()!!.requireArguments().getInt("controlId")

        // The process dies while the dialog is shown; the activity comes back from its saved state
        val state = Bundle()
        // Saving the state and destroying the first activity stands for the process death;
        // setup(state) builds the new activity from that bundle.
        controller.saveInstanceState(state).pause().stop().destroy()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        // Waiting for a different controlId shows that the restored dialog closed itself and the
        // search, run again, opened a new one.
        idleUntil { dialog()?.dialog?.isShowing == true && dialog()!!.requireArguments().getInt("controlId") != restored }
        dialog()!!.requireDialog().findViewById<View>(R.id.cancelButton).performClick()
        idleUntil { activity.getString(R.string.action_canceled) in texts }
        // Cancelling the new dialog also ends on the container list with the cancelled message.
        assertEquals(R.id.containerListFragment, navController.currentDestination?.id)
    }

    @Test
    fun openDiskOnATokenWithoutOneShowsItsErrorMessage() {
        // The USB token has no disk, so its card hides the open-disk button and the test navigates
        // to that screen by serial instead.
        assertFalse(tokenCards().getChildAt(0).findViewById<View>(R.id.openRalvitorDiskButton).isShown)
        navController.navigate(TokenListFragmentDirections.toOpenRalvitorDiskFragment(USB))

        fillAndConfirm(R.id.pinEditText to "12345678")
        // The disk job fails with the general error message, and the form stays open.
        idleUntil { activity.getString(R.string.something_went_wrong) in texts }
        assertEquals(R.id.openRalvitorDiskFragment, navController.currentDestination?.id)
    }
}
