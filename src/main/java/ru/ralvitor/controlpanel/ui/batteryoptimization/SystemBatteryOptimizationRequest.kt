/*
 * Battery optimization request that opens the system screen listing apps excluded from battery
 * optimization, reporting through the base class's onResult.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment

class SystemBatteryOptimizationRequest(
    fragment: Fragment,
    onResult: (result: Int?) -> Unit
) : BatteryOptimizationRequest(fragment, onResult) {

    override fun launch() {
        // The list holds a single intent, so there is no fallback screen to try.
        tryStartAnyActivityForResult(listOf(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)))
    }

}
