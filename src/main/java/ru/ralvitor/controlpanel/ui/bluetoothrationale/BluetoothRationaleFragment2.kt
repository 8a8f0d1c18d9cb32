/*
 * Binds the shared Bluetooth rationale fragment logic to BluetoothRationaleViewModel2, which Koin
 * provides from the host activity.
 */
package ru.ralvitor.controlpanel.ui.bluetoothrationale

import org.koin.androidx.viewmodel.ext.android.activityViewModel

class BluetoothRationaleFragment2 : BluetoothRationaleFragment<BluetoothRationaleViewModel2>() {
    /**
     * The distinct ViewModel type keeps this state apart from the instance used by
     * BluetoothRationaleFragment1 in the same activity.
     */
    private val rationaleViewModel: BluetoothRationaleViewModel2 by activityViewModel()

    override fun getViewModel() = rationaleViewModel
}
