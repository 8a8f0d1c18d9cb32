/*
 * Opens system settings screens for a battery-optimization request and passes the finished
 * activity's result code to the caller's callback. One launcher is registered on the fragment when
 * the object is built. Subclasses implement launch and pass candidate intents in order to
 * tryStartAnyActivityForResult, falling back to tryStartDefaultSettings.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.activityrequest.ActivityRequest

/**
 * Name of the SharedPreferences file where the dialog's Settings click counter is stored.
 */
const val BATTERY_OPTIMIZATION_PREFERENCES = "BATTERY_OPTIMIZATION_PREFERENCES"

sealed class BatteryOptimizationRequest(
    protected val fragment: Fragment,
    onResult: (Int?) -> Unit
) : ActivityRequest {
    /**
     * AndroidX requires this registration before the fragment is created, so the request must be
     * constructed while the fragment is initialising; constructing it later throws
     * IllegalStateException.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onResult(result.resultCode)
        }

    /**
     * Tries, in order, this app's details page, then the application list, then the top-level
     * settings screen.
     */
    protected fun tryStartDefaultSettings(context: Context) {
        tryStartAnyActivityForResult(
            listOf(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${context.packageName}")
                ),
                Intent(Settings.ACTION_APPLICATION_SETTINGS),
                Intent(Settings.ACTION_SETTINGS)
            )
        )
    }

    // Launches the first intent that starts successfully.
    protected fun tryStartAnyActivityForResult(intents: List<Intent>) = intents.any { intent ->
        try {
            // A throw here, for example when no activity handles the intent, is caught below.
            // `any` then tries the next intent; it returns false if the list is empty or every
            // launch fails.
            launcher.launch(intent)
            Logger.d(BatteryOptimizationRequest::class.qualifiedName) { "Successfully started $intent" }
            return@any true
        } catch (e: Exception) {
            Logger.w(BatteryOptimizationRequest::class.qualifiedName, e) { "Cannot start activity $intent" }
            return@any false
        }
    }
}
