/*
 * Binds the location rationale dialog to LocationRationaleViewModel1, taken from the host
 * activity's scope.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

import org.koin.androidx.viewmodel.ext.android.activityViewModel

class LocationRationaleFragment1 : LocationRationaleFragment<LocationRationaleViewModel1>() {
    override val viewModel: LocationRationaleViewModel1 by activityViewModel()
}
