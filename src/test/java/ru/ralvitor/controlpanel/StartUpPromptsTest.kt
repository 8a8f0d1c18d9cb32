/*
 * Walks the chain of prompts MainActivity shows at start-up once the token list has loaded:
 * notification permission or its rationale, then one of three battery-optimisation warnings, then
 * BLUETOOTH_CONNECT or its rationale. Each test first sets the state the code checks (granted
 * permissions, rationale flags, the counters in the battery preferences, the power manager's
 * exemption, the manufacturer), then launches, answers each dialog or system request and checks
 * which prompt follows. System requests are answered by calling onRequestPermissionsResult with
 * the last recorded request, and settings screens by delivering a cancelled result to the launcher
 * that opened them.
 */
package ru.ralvitor.controlpanel

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.batteryoptimization.BATTERY_OPTIMIZATION_PREFERENCES
import ru.ralvitor.controlpanel.ui.batteryoptimization.CommonBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.batteryoptimization.CustomBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.batteryoptimization.SupportBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.main.MainActivity

/**
 * The start-up demands of the token list, on SDK 35: notifications, battery optimisation,
 * BLUETOOTH_CONNECT, each driven by what the code checks.
 */
@RunWith(RobolectricTestRunner::class)
class StartUpPromptsTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * This is the preference file the battery fragments read, so writes here set their counters
     * before the activity starts.
     */
    private val batteryPreferences
        get() = app.getSharedPreferences(BATTERY_OPTIMIZATION_PREFERENCES, Context.MODE_PRIVATE)

    @Before
    fun setUp() = startPanelProcess()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Runs only the tasks already due on the main looper, while idleUntil also moves the clock
     * forward and waits for a condition.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity and waits for the token list, so no PKCS#11 work outlives the test. */
    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { activity ->
            val list = activity.findViewById<RecyclerView>(R.id.devicesRecyclerView)
            // Both emulated tokens have a card once the count is two, so the prompts that follow
            // the list can start.
            idleUntil { list.childCount == 2 }
        }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /**
     * A true rationale flag makes the flow show its own explanation dialog first instead of going
     * straight to the system request.
     */
    private fun withRationale(permission: String) =
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)

    /**
     * Reports the app as exempt from battery optimisation, which lets the flow skip every battery
     * warning.
     */
    private fun ignoreBatteryOptimizations() =
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)

    /**
     * After three uses of the settings button the support dialog replaces the common warning, so
     * the tests set 2 to stay just below that and 3 to reach it.
     */
    private fun settingsButtonUsed(times: Int) =
        batteryPreferences.edit().putInt("SETTINGS_BUTTON_CLICK_NUMBER", times).commit()

    /** Waits for the dialog showing [text] and returns it. */
    private fun awaitDialog(@StringRes text: Int): AlertDialog {
        // Only an AlertDialog that is still showing counts, so an earlier dialog left behind as
        // the latest one is ignored.
        val shown = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        // Matching on the dialog's text tells the prompts apart, since each step shows a new
        // dialog in place of the last one.
        idleUntil { shown()?.window?.decorView?.texts()?.contains(app.getString(text)) == true }
        // The lookup runs again because the dialog that satisfied the wait is the one the caller
        // must press.
        return shown()!!
    }

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        // Idling lets the work posted by the button's click handler run before the test checks
        // what follows.
        idle()
    }

    /**
     * When no dialog was ever shown, getLatestDialog is null, which counts as no dialog.
     */
    private fun assertNoDialog() =
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)

    /** Answers the system permission request, which must be for [permission]. */
    @Suppress("DEPRECATION")
    private fun Activity.answerPermission(permission: String, granted: Boolean) {
        val request = shadowOf(this).lastRequestedPermission
        // The request must name exactly one permission, the expected one, so this check also
        // proves the order of the prompts.
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The activity callback receives the recorded request code and a single result, as the
        // system would deliver once the user answers.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    /** Returns from the settings screen that a dialog opened, and gives its intent. */
    private fun Activity.returnFromSettings(): Intent {
        // The dialog opened a settings screen for a result; taking that intent and returning
        // RESULT_CANCELED stands for the user coming back with the back button.
        val started = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        idle()
        return started.intent
    }

    @Test
    fun notificationRationaleLeadsToTheRequestAndADenialGoesOnToTheBatteryWarning() {
        // The rationale flag makes the notification explanation the first prompt.
        withRationale(Manifest.permission.POST_NOTIFICATIONS)
        val activity = launch()

        awaitDialog(R.string.notification_rationale_title).press(DialogInterface.BUTTON_POSITIVE)
        // A denial does not end the chain; the battery warning still follows.
        activity.answerPermission(Manifest.permission.POST_NOTIFICATIONS, granted = false)

        awaitDialog(R.string.battery_optimization_title)
    }

    @Test
    fun cancelledNotificationRationaleGoesOnToTheBatteryWarning() {
        withRationale(Manifest.permission.POST_NOTIFICATIONS)
        launch()

        // cancel() dismisses the dialog as back or an outside tap would, without any button, and
        // the chain must still move on.
        awaitDialog(R.string.notification_rationale_title).cancel()

        awaitDialog(R.string.battery_optimization_title)
    }

    @Test
    fun commonWarningOpensSettingsAndAfterThreeUsesTheSupportDialogTakesItsPlace() {
        grant(Manifest.permission.POST_NOTIFICATIONS)
        // With the count at 2 this launch shows the common warning; its settings button raises the
        // count to 3, which isExceededShowNumber then reports, so the next launch shows the
        // support dialog.
        settingsButtonUsed(2)
        val first = launch()

        awaitDialog(R.string.battery_optimization_title).press(DialogInterface.BUTTON_POSITIVE)
        // No vendor screen resolves here, so the app's details page opens
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, first.returnFromSettings().action)
        // The settings visit itself counted as the third use.
        assertTrue(CommonBatteryOptimizationFragment.isExceededShowNumber(app))
        // Then the Bluetooth permission is asked
        first.answerPermission(Manifest.permission.BLUETOOTH_CONNECT, granted = true)

        // A second launch in the same process, now with the counter at three.
        val second = launch()
        awaitDialog(R.string.support_battery_optimization_title).press(DialogInterface.BUTTON_POSITIVE)
        // The support dialog opens the system exemption list rather than the app's details page.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, second.returnFromSettings().action)
    }

    @Test
    fun supportDialogRemembersDoNotShowAgainAndGoesOnToBluetooth() {
        grant(Manifest.permission.POST_NOTIFICATIONS)
        settingsButtonUsed(3)
        val activity = launch()

        // The neutral button is the do-not-show-again choice; it must be stored and the chain must
        // continue to Bluetooth.
        awaitDialog(R.string.support_battery_optimization_title).press(DialogInterface.BUTTON_NEUTRAL)

        assertFalse(SupportBatteryOptimizationFragment.shouldShow(app))
        activity.answerPermission(Manifest.permission.BLUETOOTH_CONNECT, granted = false)
        // The Bluetooth request had no rationale, so a denial ends the chain without another
        // dialog.
        assertNoDialog()
    }

    @Test
    fun ignoredBatteryOptimizationsResetTheCountersAndSkipTheWarning() {
        grant(Manifest.permission.POST_NOTIFICATIONS)
        settingsButtonUsed(3)
        // The do-not-show-again flag is set as well, so the test can see both counters restored
        // after launch.
        batteryPreferences.edit().putBoolean("SHOW_BATTERY_OPTIMIZATION_SUPPORT", false).commit()
        ignoreBatteryOptimizations()
        val activity = launch()

        // With the warnings skipped, the Bluetooth request follows the granted notifications
        // directly.
        activity.answerPermission(Manifest.permission.BLUETOOTH_CONNECT, granted = true)
        assertNoDialog()
        // Being exempt resets both values: the count drops below the limit and the support dialog
        // may be shown again.
        assertFalse(CommonBatteryOptimizationFragment.isExceededShowNumber(app))
        assertTrue(SupportBatteryOptimizationFragment.shouldShow(app))
    }

    @Test
    fun onHuaweiTheCustomWarningOpensTheVendorScreenThenTheSystemWarningTheExemptionList() {
        // This manufacturer leads the flow to the custom warning, which points to a vendor screen.
        ShadowBuild.setManufacturer("HUAWEI")
        grant(Manifest.permission.POST_NOTIFICATIONS)
        val startupManager = ComponentName(
            "com.huawei.systemmanager",
            "com.huawei.systemmanager.optimize.process.ProtectActivity"
        )
        // Registering the vendor activity lets the explicit intent to that screen resolve.
        shadowOf(app.packageManager).addActivityIfNotPresent(startupManager)
        val activity = launch()

        awaitDialog(R.string.custom_battery_optimization_title).press(DialogInterface.BUTTON_POSITIVE)
        // The custom warning opened the vendor screen by its component, not through a settings
        // action.
        assertEquals(startupManager, activity.returnFromSettings().component)

        // The common warning still follows the vendor screen, and here it opens the system
        // exemption list, where without a vendor screen it opened the app's details page.
        awaitDialog(R.string.battery_optimization_title).press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, activity.returnFromSettings().action)
        activity.answerPermission(Manifest.permission.BLUETOOTH_CONNECT, granted = true)
    }

    @Test
    fun customWarningRemembersDoneAlreadyAndGoesOnToTheSystemWarning() {
        // Another manufacturer that gets the custom warning; no vendor activity is registered for
        // it here.
        ShadowBuild.setManufacturer("HONOR")
        grant(Manifest.permission.POST_NOTIFICATIONS)
        launch()

        // The neutral button records that the user has already done the vendor step, so the custom
        // warning is not shown again.
        awaitDialog(R.string.custom_battery_optimization_title).press(DialogInterface.BUTTON_NEUTRAL)

        assertFalse(CustomBatteryOptimizationFragment.shouldShow(app))
        awaitDialog(R.string.battery_optimization_title)
    }

    @Test
    fun bluetoothRationaleLeadsToTheRequestAndADenialEndsTheDemands() {
        grant(Manifest.permission.POST_NOTIFICATIONS)
        ignoreBatteryOptimizations()
        // With notifications granted and the app exempt, the Bluetooth rationale is the first and
        // only prompt.
        withRationale(Manifest.permission.BLUETOOTH_CONNECT)
        val activity = launch()

        awaitDialog(R.string.ask_bluetooth_permission).press(DialogInterface.BUTTON_POSITIVE)
        // Agreeing to the rationale starts the system request, and denying it there ends the
        // chain.
        activity.answerPermission(Manifest.permission.BLUETOOTH_CONNECT, granted = false)

        assertNoDialog()
    }
}
