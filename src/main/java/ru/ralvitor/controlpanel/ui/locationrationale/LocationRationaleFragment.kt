/*
 * Shows a Material alert dialog that explains why location permission is needed. It hands the
 * user's choice to a view model that each subclass supplies: OK calls requestPermission, and
 * cancelling the dialog calls cancelRequest.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import ru.ralvitor.R

abstract class LocationRationaleFragment<VM : LocationRationaleViewModel> : DialogFragment() {
    protected abstract val viewModel: VM

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog = MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.ask_location_permission_title)
        .setMessage(R.string.ask_location_permission)
        .setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int -> viewModel.requestPermission() }
        .create()

    /**
     * Runs when the dialog is cancelled, for example by the back button or a touch outside it.
     * Tapping OK dismisses the dialog without cancelling it, so that path never calls
     * cancelRequest.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancelRequest()
    }
}
