/*
 * Uses the Play services settings client to check whether device settings allow a low-power
 * location request, and shows the resolution dialog if they do not. If the settings already fit,
 * onResult(true) is called without any dialog. Otherwise a resolvable failure opens the dialog
 * through the launcher registered at construction, and the dialog's RESULT_OK becomes true. A
 * failure that cannot be resolved reports false.
 */
package ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority

import ru.ralvitor.shared.utility.activityrequest.ActivityRequest

/**
 * Shows a google play services dialog asking to enable location service.
 */
class EnableLocationServiceGApiRequest(
    private val activity: AppCompatActivity,
    private val onResult: (Boolean) -> Unit,
) : ActivityRequest {
    override fun launch() {
        // The request only describes the settings that must be met, and no location updates are
        // started here. Low-power priority with one-hour intervals, 3,600,000 ms, asks for little.
        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_LOW_POWER, ONE_HOUR)
            .setMinUpdateIntervalMillis(ONE_HOUR).build()
        val builder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build())
            .addOnSuccessListener {
                onResult(true)
            }
            .addOnFailureListener {
                // Only a resolvable failure shows the dialog. Any other failure reports false
                // right away.
                if (it is ResolvableApiException) {
                    launcher.launch(IntentSenderRequest.Builder(it.resolution.intentSender).build())
                } else {
                    onResult(false)
                }
            }
    }

    /**
     * Cancelling the dialog gives a result other than RESULT_OK and so reports false.
     */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        onResult(it.resultCode == AppCompatActivity.RESULT_OK)
    }
}
