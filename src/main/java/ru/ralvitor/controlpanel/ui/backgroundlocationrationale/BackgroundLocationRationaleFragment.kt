/*
 * Shows the background location rationale as a Material alert dialog. The OK button asks the
 * shared view model to request the permission, and cancelling the dialog tells it to cancel the
 * request.
 */
package ru.ralvitor.controlpanel.ui.backgroundlocationrationale

import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.koin.androidx.viewmodel.ext.android.activityViewModel

import ru.ralvitor.R

class BackgroundLocationRationaleFragment : DialogFragment() {
    /**
     * Scoped to the activity, so code outside this dialog can share the same view model instance.
     */
    private val viewModel: BackgroundLocationRationaleViewModel by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.place_black))
            .setTitle(R.string.background_location_title)
            .setMessage(R.string.background_location_warning)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.requestPermission() }
            .create()
    }

    /**
     * Runs on back press or an outside tap, not when OK dismisses the dialog, so one choice never
     * triggers both requestPermission and cancelRequest.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancelRequest()
    }
}
