package ru.ralvitor.controlpanel

import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowBuild
import ru.ralvitor.controlpanel.application.ProcessName
import ru.ralvitor.controlpanel.application.RtApplication

/**
 * Robolectric creates the application in the package's own process; this makes the device an
 * emulator (so Koin takes the stand-in tokens) and runs RtApplication.onCreate again as the panel
 * process does.
 */
fun startPanelProcess() {
    ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64xa:15/AP3A/1:userdebug/dev-keys")
    ShadowBuild.setModel("sdk_gphone64_x86_64")
    ShadowBuild.setHardware("ranchu")
    ShadowApplication.setProcessName(ProcessName.PANEL.processName)
    ApplicationProvider.getApplicationContext<RtApplication>().onCreate()
}

/**
 * Runs the main looper until [condition] holds; PKCS#11 calls run on their own thread and come
 * back through it.
 */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Condition not met in $timeoutMs ms" }
        // Moving the clock lets the frames (layout of the lists) run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

fun View.texts(): List<String> = when (this) {
    is TextView -> if (isShown) listOf(text.toString()) else emptyList()
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
