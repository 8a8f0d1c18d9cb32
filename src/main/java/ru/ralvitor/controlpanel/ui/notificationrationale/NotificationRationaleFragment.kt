/*
 * Shows the notification-permission rationale as a Material alert dialog around an inflated
 * layout. It sends the user's answer to a view model shared with the hosting activity: OK asks it
 * to request the permission, and cancelling tells it the request is dropped.
 */
package ru.ralvitor.controlpanel.ui.notificationrationale

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ru.ralvitor.R
import ru.ralvitor.databinding.FragmentNotificationRationaleBinding

class NotificationRationaleFragment : DialogFragment() {
    /**
     * Scoped to the activity, so the answer reaches a view model instance that the activity's
     * other screens can observe.
     */
    private val viewModel: NotificationRationaleViewModel by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = FragmentNotificationRationaleBinding.inflate(layoutInflater)
        return MaterialAlertDialogBuilder(requireContext())
            .setView(binding.root)
            .setPositiveButton(R.string.ok) { _, _ -> viewModel.requestPermission() }
            .create()
    }

    /**
     * Back press or an outside tap answers the rationale too, so the start-up demands go on.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancelRequest()
    }
}
