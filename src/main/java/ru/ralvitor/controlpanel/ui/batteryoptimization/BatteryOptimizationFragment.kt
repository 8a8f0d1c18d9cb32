/*
 * Shows a warning dialog about battery optimization. The positive button calls request on the
 * shared BatteryOptimizationViewModel and stores a flag so the warning is not shown again.
 * Cancelling the dialog calls cancel on the same view model. shouldShow reads that flag and
 * returns true when it was never written, so callers can decide whether to open the dialog.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ru.ralvitor.R

class BatteryOptimizationFragment : DialogFragment() {
    /**
     * Koin's sharedViewModel gives the instance scoped to the host activity, so the screen that
     * opened the dialog observes the same object.
     */
    private val viewModel: BatteryOptimizationViewModel by sharedViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setIcon(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.battery_alert_black
                )
            )
            .setTitle(R.string.battery_optimization_title)
            .setMessage(R.string.battery_optimization_warning)
            .setPositiveButton(R.string.settings) { _, _ ->
                viewModel.request()
                // getPreferences is keyed to the activity class, so shouldShow only sees this flag
                // when it is given the same activity.
                requireActivity().getPreferences(Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(SHOW_BATTERY_OPTIMIZATION, false)
                    .apply()
            }
            .create()
    }

    /**
     * Called only on back press or an outside tap. Closing through the positive button does not
     * call onCancel, and the dialog has no negative button.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancel()
    }

    companion object {
        private const val SHOW_BATTERY_OPTIMIZATION = "SHOW_BATTERY_OPTIMIZATION"

        fun shouldShow(activity: Activity): Boolean = activity
            .getPreferences(Context.MODE_PRIVATE)
            .getBoolean(SHOW_BATTERY_OPTIMIZATION, true)
    }
}
