/*
 * Shows a dialog warning that system battery optimization still applies to the app, and hands the
 * user's choice to an activity-scoped view model. The message text comes from
 * getBatteryOptimizationMessage and is made tappable, and the dialog's only button is a settings
 * button. Pressing it calls request() on the view model. Cancelling the dialog calls cancel()
 * instead. shouldShow lets callers decide in advance whether the dialog is needed at all.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ru.ralvitor.R
import ru.ralvitor.controlpanel.utils.getBatteryOptimizationMessage
import ru.ralvitor.databinding.FragmentBatteryOptimizationBinding
import ru.ralvitor.shared.utility.isIgnoringBatteryOptimizations

class SystemBatteryOptimizationFragment : DialogFragment() {

    companion object {
        /**
         * True only when isIgnoringBatteryOptimizations reports false for the context, that is,
         * while the app is still subject to optimization.
         */
        fun shouldShow(context: Context) = !isIgnoringBatteryOptimizations(context)
    }

    /**
     * Koin's activityViewModel scopes this to the host activity, so the activity and its other
     * fragments share the same instance and receive the request or cancel signal.
     */
    private val viewModel: SystemBatteryOptimizationViewModel by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val binding = FragmentBatteryOptimizationBinding.inflate(LayoutInflater.from(context))

        binding.titleTextView.text =
            context.getText(R.string.battery_optimization_title)
        binding.messageTextView.text =
            context.getBatteryOptimizationMessage(
                R.string.battery_optimization_warning,
                R.string.battery_optimization_help_url_text,
                R.string.system_battery_optimization_help_url
            )
        // Without a movement method, any link spans in the message would be drawn but would not
        // react to taps.
        binding.messageTextView.movementMethod = LinkMovementMethod.getInstance()

        return MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setPositiveButton(R.string.settings) { _, _ ->
                viewModel.request()
            }
            .create()
    }

    /**
     * Called for back presses and outside touches, not for the settings button, which only
     * dismisses; so each showing ends in at most one of request() or cancel().
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancel()
    }

}
