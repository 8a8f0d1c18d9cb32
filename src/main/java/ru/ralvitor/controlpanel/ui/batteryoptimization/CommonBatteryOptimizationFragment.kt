/*
 * Shows a dialog warning that battery optimization is on, with a clickable help link and a
 * Settings button. Pressing Settings increments a click counter stored in SharedPreferences, then
 * calls request on the view model scoped to the activity. Cancelling the dialog calls cancel
 * instead. Companion functions let callers decide whether to show the dialog, using the
 * optimization state and the stored counter.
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

class CommonBatteryOptimizationFragment : DialogFragment() {
    /**
     * Scoped to the activity, so the activity and its other fragments see the same instance and
     * can react to request and cancel.
     */
    private val viewModel by activityViewModel<CommonBatteryOptimizationViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val binding = FragmentBatteryOptimizationBinding.inflate(LayoutInflater.from(context))

        binding.titleTextView.text = context.getText(R.string.battery_optimization_title)
        binding.messageTextView.text =
            context.getBatteryOptimizationMessage(
                R.string.battery_optimization_warning,
                R.string.battery_optimization_help_url_text,
                R.string.common_battery_optimization_help_url
            )
        // Without LinkMovementMethod, the link spans in the message would render but not respond
        // to taps.
        binding.messageTextView.movementMethod = LinkMovementMethod.getInstance()

        return MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setPositiveButton(R.string.settings) { _, _ ->
                setSettingsButtonClickNumber(context, getSettingsButtonClickNumber(context) + 1)
                // The counter is read and written before the request starts. Because apply updates
                // the in-memory value at once, isExceededShowNumber sees the new count right away.
                viewModel.request()
            }.create()
    }

    /**
     * Runs on back press or outside touch, not on the Settings button, which dismisses rather than
     * cancels. So each showing ends in at most one of request or cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancel()
    }

    companion object {
        fun shouldShow(context: Context) = !context.isIgnoringBatteryOptimizations

        /**
         * A missing key reads as 0. After three Settings presses the counter is 3, and 3 >= 3
         * gives true.
         */
        fun isExceededShowNumber(context: Context) = getSettingsButtonClickNumber(context) >= 3

        fun resetSettingsButtonClickNumber(context: Context) = setSettingsButtonClickNumber(context, 0)

        private fun getSettingsButtonClickNumber(context: Context) =
            context.getSharedPreferences(BATTERY_OPTIMIZATION_PREFERENCES, Context.MODE_PRIVATE)
                .getInt(SETTINGS_BUTTON_CLICK_NUMBER, 0)

        /**
         * apply writes to disk asynchronously, and any failure there is not reported to the
         * caller.
         */
        private fun setSettingsButtonClickNumber(context: Context, newNumber: Int) =
            context.getSharedPreferences(BATTERY_OPTIMIZATION_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putInt(SETTINGS_BUTTON_CLICK_NUMBER, newNumber)
                .apply()

        private const val SETTINGS_BUTTON_CLICK_NUMBER = "SETTINGS_BUTTON_CLICK_NUMBER"
    }
}
