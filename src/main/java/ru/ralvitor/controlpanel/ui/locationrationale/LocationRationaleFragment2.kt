/*
 * Binds the location rationale dialog to LocationRationaleViewModel2, which it shares with the
 * host activity through Koin.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

import org.koin.androidx.viewmodel.ext.android.activityViewModel

class LocationRationaleFragment2 : LocationRationaleFragment<LocationRationaleViewModel2>() {
    override val viewModel: LocationRationaleViewModel2 by activityViewModel()
}
