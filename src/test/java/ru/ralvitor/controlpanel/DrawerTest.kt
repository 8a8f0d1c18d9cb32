/*
 * Drives MainActivity's navigation drawer under Robolectric: each test triggers a drawer menu
 * item, then checks the intents the activity starts, the texts it shows and the clipboard. setUp
 * prepares the panel process and Koin before any activity is built, and tearDown stops Koin so the
 * next test's setUp can start it again. The about test walks one screen after another, so each
 * click depends on the screen the previous step opened.
 */
package ru.ralvitor.controlpanel

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.HELP_ROOT_URL
import ru.ralvitor.controlpanel.ui.PRIVACY_POLICY_URL
import ru.ralvitor.controlpanel.ui.main.MainActivity
import ru.ralvitor.databinding.ActivityMainBinding

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @Before
    fun setUp() = startPanelProcess()

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun MainActivity.selectDrawerItem(id: Int) {
        // Binding the drawer layout reaches navView without a field on the activity, and
        // performIdentifierAction runs the item as a tap would, without opening the drawer.
        ActivityMainBinding.bind(findViewById(R.id.drawerLayout)).navView.menu.performIdentifierAction(id, 0)
        idleUntil { true }
    }

    @Test
    fun helpOpensTheManualInACustomTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.selectDrawerItem(R.id.toHelpFragment)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(HELP_ROOT_URL), intent.data)
        // The session extra is what CustomTabsIntent adds, so its presence shows the page opens in
        // a custom tab rather than through a plain view intent.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun aboutShowsTheBuildCopiesItAndOpensThePolicyAndTheLibraries() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.selectDrawerItem(R.id.toAboutFragment)

        // The expected line is built from the same format resource, with the version and build
        // date the about screen is expected to fill in.
        val version = activity.getString(R.string.build_version_with_date, "1.0", "26.09.2024")
        // The about fragment loads asynchronously, so the test waits until the build line is
        // actually shown before clicking it.
        idleUntil { version in activity.window.decorView.texts() }
        activity.findViewById<android.view.View>(R.id.buildVersionTextView).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        // Clicking the build line must put exactly the shown text into the first clip item.
        assertEquals(version, clipboard.primaryClip!!.getItemAt(0).text.toString())

        activity.findViewById<android.view.View>(R.id.policyButton).performClick()
        // nextStartedActivity hands out the oldest started intent not yet taken, which here is the
        // one the policy button started.
        assertEquals(Uri.parse(PRIVACY_POLICY_URL), shadowOf(activity).nextStartedActivity.data)

        activity.findViewById<android.view.View>(R.id.licensesButton).performClick()
        // The libraries of res/raw/aboutlibraries.json, listed by AboutLibraries
        idleUntil {
            // Both parts are needed: the fragment view may exist before its rows are laid out, so
            // the text check waits for the list to fill.
            activity.findViewById<android.view.View>(R.id.openSourceLibrariesFragment) != null &&
                "AppCompat" in activity.window.decorView.texts()
        }
        val list = activity.findViewById<android.view.ViewGroup>(R.id.openSourceLibrariesFragment)
        assertTrue(list.texts().containsAll(listOf("AboutLibraries", "AppCompat", "Apache License 2.0")))
    }
}
