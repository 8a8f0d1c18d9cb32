/*
 * Dialog that explains why the location service is needed. OK calls request() and cancelling calls
 * cancel() on the LocationServiceViewModel. The view model is scoped to the activity, so the host
 * activity shares the same instance.
 */
package ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice

import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.koin.androidx.viewmodel.ext.android.activityViewModel

import ru.ralvitor.R

class LocationServiceExplanationFragment : DialogFragment() {
    private val viewModel: LocationServiceViewModel by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.ask_location_service)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.request() }
            .create()
    }

    /**
     * Called for back press or tap outside. The OK button dismisses the dialog without calling
     * this, so cancel() never follows request().
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancel()
    }
}
