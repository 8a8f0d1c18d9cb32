/*
 * Opens the system Bluetooth settings screen through the activity result API and passes only the
 * returned result code to onResult.
 */
package ru.ralvitor.controlpanel.ui.bleunbonding

import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import ru.ralvitor.shared.utility.activityrequest.ActivityRequest

internal class BluetoothSettingsRequest(
    fragment: Fragment,
    onResult: (resultCode: Int) -> Unit
) : ActivityRequest {
    /**
     * Registration happens here, so the request must be built before the fragment reaches STARTED,
     * or registerForActivityResult throws.
     */
    private val launcher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onResult(result.resultCode) }

    override fun launch() =
        launcher.launch(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
}
