/*
 * Builds the dialog that asks for support on battery optimization, with email addresses in the
 * message turned into links. "Settings" calls request() on the view model shared with the
 * activity. "Do not show anymore" first stores a false flag and then calls cancel(). Dismissing
 * the dialog without a button also calls cancel(). The flag sits in the same
 * BATTERY_OPTIMIZATION_PREFERENCES file as the custom dialog's flag, under its own key. shouldShow
 * reads it, and resetShowSupportBatteryOptimization deletes it so the dialog can be offered again.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import android.app.Dialog
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.koin.androidx.viewmodel.ext.android.activityViewModel

import androidx.core.content.edit
import androidx.fragment.app.DialogFragment

import ru.ralvitor.R
import ru.ralvitor.databinding.FragmentBatteryOptimizationBinding

class SupportBatteryOptimizationFragment : DialogFragment() {
    private val viewModel: SupportBatteryOptimizationViewModel by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val binding = FragmentBatteryOptimizationBinding.inflate(LayoutInflater.from(context))

        binding.titleTextView.text = context.getText(R.string.support_battery_optimization_title)

        binding.messageTextView.text =
            context.getText(R.string.support_battery_optimization_message)
        // EMAIL_ADDRESSES limits auto-linking to email addresses, so web URLs and phone numbers in
        // the message stay plain text.
        binding.messageTextView.autoLinkMask = Linkify.EMAIL_ADDRESSES
        binding.messageTextView.movementMethod = LinkMovementMethod.getInstance()

        return MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setPositiveButton(R.string.settings) { _, _ ->
                viewModel.request()
            }
            .setNeutralButton(R.string.do_not_show_anymore) { _, _ ->
                context.getSharedPreferences(
                    "BATTERY_OPTIMIZATION_PREFERENCES",
                    MODE_PRIVATE
                ).edit {
                    // Stays false until resetShowSupportBatteryOptimization removes the key.
                    putBoolean(SHOW_BATTERY_OPTIMIZATION_SUPPORT, false)
                }
                viewModel.cancel()
            }
            .create()
    }

    /**
     * Back presses and taps outside the dialog count as cancel, the same as the neutral button.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancel()
    }

    companion object {
        /**
         * This key differs from the custom dialog's key, so the two flags in the shared file are
         * independent.
         */
        private const val SHOW_BATTERY_OPTIMIZATION_SUPPORT = "SHOW_BATTERY_OPTIMIZATION_SUPPORT"

        fun shouldShow(context: Context): Boolean {
            return context.getSharedPreferences(
                "BATTERY_OPTIMIZATION_PREFERENCES",
                MODE_PRIVATE
            ).getBoolean(SHOW_BATTERY_OPTIMIZATION_SUPPORT, true)
        }

        /**
         * Removing the key, rather than writing true, lets the getBoolean default of true in
         * shouldShow apply again.
         */
        fun resetShowSupportBatteryOptimization(context: Context) {
            context.getSharedPreferences(
                "BATTERY_OPTIMIZATION_PREFERENCES",
                MODE_PRIVATE
            ).edit {
                remove(SHOW_BATTERY_OPTIMIZATION_SUPPORT)
            }
        }
    }
}
