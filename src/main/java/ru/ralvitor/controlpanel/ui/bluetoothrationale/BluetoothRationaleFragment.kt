/*
 * Asks the user to allow the Bluetooth permission and reports the answer through a view model.
 * Pressing OK calls requestPermission(), and cancelling calls cancelRequest(). Both calls go
 * through getViewModel(), so a subclass that overrides it redirects both outcomes.
 */
package ru.ralvitor.controlpanel.ui.bluetoothrationale

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ru.ralvitor.R

open class BluetoothRationaleFragment<VM : BluetoothRationaleViewModel> : DialogFragment() {

    /**
     * Resolved lazily from the activity scope on first use, so it is shared with the host
     * activity.
     */
    private val rationaleViewModel: BluetoothRationaleViewModel by activityViewModel()

    /**
     * The subclasses of older versions answer through their own view model types.
     */
    protected open fun getViewModel(): BluetoothRationaleViewModel = rationaleViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.ask_bluetooth_permission)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                getViewModel().requestPermission()
            }
            .create()

    /**
     * The OK button dismisses without cancelling, so this runs only for back presses or outside
     * touches.
     */
    override fun onCancel(dialog: DialogInterface) {
        getViewModel().cancelRequest()
    }

}
