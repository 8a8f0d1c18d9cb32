/*
 * Asks the user to turn on Bluetooth through the system prompt. The result launcher is registered
 * in the constructor, so the object must be created before the activity is started. onResult gets
 * true only for RESULT_OK.
 */
package ru.ralvitor.controlpanel.ui.blesearch.demands.bluetoothadapter

import android.bluetooth.BluetoothAdapter
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import ru.ralvitor.shared.utility.activityrequest.ActivityRequest

/**
 * Shows a system dialog asking to enable bluetooth adapter.
 */
class EnableBluetoothRequest(
    activity: AppCompatActivity,
    onResult: (Boolean) -> Unit,
) : ActivityRequest {
    override fun launch() {
        launcher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onResult(it.resultCode == AppCompatActivity.RESULT_OK)
    }
}
