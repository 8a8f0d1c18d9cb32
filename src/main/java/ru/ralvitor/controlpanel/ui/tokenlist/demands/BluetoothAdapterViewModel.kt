/*
 * Relays BluetoothAdapterListener callbacks as SingleLiveEvent LiveData: the adapter reaching
 * STATE_ON fires adapterEnabled, and a device reaching BOND_BONDED is posted on deviceBonded. The
 * listener is created with the view model and closed in onCleared.
 */
package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ru.ralvitor.controlpanel.utils.BluetoothAdapterListener
import ru.ralvitor.shared.utility.SingleLiveEvent

/**
 * Слушает состояние BluetoothAdapter и пары
 */
class BluetoothAdapterViewModel(appContext: Context) : ViewModel() {
    val deviceBonded: LiveData<BluetoothDevice> get() = _deviceBonded
    private val _deviceBonded = SingleLiveEvent<BluetoothDevice>()

    val adapterEnabled: LiveData<Unit> get() = _adapterEnabled
    private val _adapterEnabled = SingleLiveEvent<Unit>()

    private val bluetoothAdapterListener: BluetoothAdapterListener =
        BluetoothAdapterListener(appContext, object : BluetoothAdapterListener.Listener {
            override fun onBtAdapterStateChanged(state: Int) {
                // Intermediate states such as turning on or off are ignored, so observers hear
                // only the final ON transition.
                if (state == BluetoothAdapter.STATE_ON) {
                    _adapterEnabled.call()
                }
            }

            override fun onBondStateChanged(bondState: Int, device: BluetoothDevice) {
                // Bonding and none states are dropped, so only completed pairings reach observers.
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    _deviceBonded.value = device
                }
            }
        })

    override fun onCleared() {
        // Ties the listener's lifetime to this view model's lifetime.
        bluetoothAdapterListener.close()
    }
}
