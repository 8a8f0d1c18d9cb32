/*
 * Binds the shared Bluetooth rationale fragment logic to BluetoothRationaleViewModel1, which Koin
 * provides from the host activity.
 */
package ru.ralvitor.controlpanel.ui.bluetoothrationale

import org.koin.androidx.viewmodel.ext.android.activityViewModel

class BluetoothRationaleFragment1 : BluetoothRationaleFragment<BluetoothRationaleViewModel1>() {
    /**
     * Activity-scoped, so other fragments in the same activity asking for this type share this
     * instance and its state.
     */
    private val rationaleViewModel: BluetoothRationaleViewModel1 by activityViewModel()

    override fun getViewModel() = rationaleViewModel
}
