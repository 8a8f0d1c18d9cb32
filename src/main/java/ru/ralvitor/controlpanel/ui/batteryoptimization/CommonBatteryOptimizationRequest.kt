/*
 * Tries the vendor battery-settings intents the device supports, falling back to the generic
 * settings screens if none of them launches.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import androidx.fragment.app.Fragment
import ru.ralvitor.controlpanel.utils.filterCommonSupportedVendorIntents

class CommonBatteryOptimizationRequest(
    fragment: Fragment,
    onResult: (Int?) -> Unit
) : BatteryOptimizationRequest(fragment, onResult) {
    override fun launch() {
        val context = fragment.requireContext()
        // filterCommonSupportedVendorIntents may return an empty list, in which case this falls
        // straight through to the fallback.
        if (!tryStartAnyActivityForResult(context.filterCommonSupportedVendorIntents())) {
            tryStartDefaultSettings(context)
        }
    }
}
