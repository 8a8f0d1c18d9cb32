/*
 * Opens vendor battery settings. It tries each supported vendor intent in turn, and if none can
 * start it falls back to the default settings screen. The fragment and the onResult callback go to
 * BatteryOptimizationRequest.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import androidx.fragment.app.Fragment

import ru.ralvitor.controlpanel.utils.filterCustomSupportedVendorIntents

class CustomBatteryOptimizationRequest(
    fragment: Fragment,
    onResult: (requestCode: Int?) -> Unit
) : BatteryOptimizationRequest(
    fragment = fragment,
    onResult = onResult
) {
    override fun launch() {
        val context = fragment.requireContext()
        // The fallback runs only when no filtered vendor intent could be started, including when
        // the list is empty.
        if (!tryStartAnyActivityForResult(context.filterCustomSupportedVendorIntents()))
            tryStartDefaultSettings(fragment.requireContext())
    }
}
