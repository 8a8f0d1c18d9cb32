/*
 * Opens the system location settings screen for the user to turn location on. The launcher is
 * registered at construction, and launch() only starts the settings screen.
 */
package ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice

import android.content.Intent
import android.provider.Settings

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import ru.ralvitor.controlpanel.ui.blesearch.demands.isLocationServiceEnabled
import ru.ralvitor.shared.utility.activityrequest.ActivityRequest

/**
 * Opens the system location settings asking to enable location service.
 */
class EnableLocationServiceClassicRequest(
    activity: AppCompatActivity,
    onResult: (Boolean) -> Unit,
) : ActivityRequest {
    override fun launch() {
        launcher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result code from the settings screen is not used; the location switch is read again
        // after the user comes back.
        onResult(activity.isLocationServiceEnabled())
    }
}
