/*
 * Builds the dialog that explains vendor-specific battery optimization, with a help link inside
 * the warning text. Both buttons report to the view model shared with the host activity:
 * "Settings" calls request(), and "Done already" calls cancel() and then stores a false flag.
 * Dismissing the dialog without a button also calls cancel(). The flag lives in the
 * BATTERY_OPTIMIZATION_PREFERENCES file, which SupportBatteryOptimizationFragment also uses under
 * its own key, and shouldShow reads it to decide whether to offer this dialog again.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import android.app.Dialog
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.koin.androidx.viewmodel.ext.android.activityViewModel

import androidx.core.content.edit
import androidx.fragment.app.DialogFragment

import ru.ralvitor.R
import ru.ralvitor.controlpanel.utils.getBatteryOptimizationMessage
import ru.ralvitor.databinding.FragmentBatteryOptimizationBinding

class CustomBatteryOptimizationFragment : DialogFragment() {
    /**
     * activityViewModel gives the dialog the same instance as the host activity, so the activity
     * sees request or cancel after the dialog is gone.
     */
    private val viewModel: CustomBatteryOptimizationViewModel by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val binding = FragmentBatteryOptimizationBinding.inflate(LayoutInflater.from(context))

        binding.titleTextView.text = context.getText(R.string.custom_battery_optimization_title)

        binding.messageTextView.text = context.getBatteryOptimizationMessage(
            R.string.custom_battery_optimization_warning,
            R.string.custom_battery_optimization_help_url_text,
            R.string.custom_battery_optimization_help_url,
        )
        // Without LinkMovementMethod, the link span from getBatteryOptimizationMessage is shown
        // but taps on it do nothing.
        binding.messageTextView.movementMethod = LinkMovementMethod.getInstance()

        return MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setPositiveButton(R.string.settings) { _, _ ->
                viewModel.request()
            }
            .setNeutralButton(R.string.done_already) { _, _ ->
                viewModel.cancel()
                context.getSharedPreferences(
                    "BATTERY_OPTIMIZATION_PREFERENCES",
                    MODE_PRIVATE
                ).edit {
                    // Once this is false, shouldShow returns false on later checks, since no code
                    // in this class puts the key back.
                    putBoolean(SHOW_BATTERY_OPTIMIZATION, false)
                }
            }
            .create()
    }

    /**
     * Runs only for back presses or taps outside the dialog; button clicks dismiss it without
     * cancelling, so their handlers call the view model themselves.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancel()
    }

    companion object {
        private const val SHOW_BATTERY_OPTIMIZATION = "SHOW_BATTERY_OPTIMIZATION"

        /**
         * Defaults to true while the key is absent, so the dialog is offered until "Done already"
         * has been pressed once.
         */
        fun shouldShow(context: Context): Boolean {
            return context.getSharedPreferences(
                "BATTERY_OPTIMIZATION_PREFERENCES",
                MODE_PRIVATE
            ).getBoolean(SHOW_BATTERY_OPTIMIZATION, true)
        }
    }
}
