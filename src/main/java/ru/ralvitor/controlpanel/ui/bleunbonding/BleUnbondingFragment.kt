/*
 * Shows a dialog for forgetting a BLE token. A button tap asks the view model to forget it, and an
 * overlay is shown while the work runs. On success the settings request is launched, and its
 * callback closes the dialog; on failure an error toast is shown and the dialog closes at once.
 * The binding is built in `onCreateDialog` and reused as the content view, which relies on
 * `DialogFragment` calling `onCreateDialog` before `onCreateView` and `onViewCreated`.
 */
package ru.ralvitor.controlpanel.ui.bleunbonding

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.showErrorToast
import ru.ralvitor.databinding.FragmentBleUnbondingBinding

class BleUnbondingFragment : DialogFragment() {
    private val args: BleUnbondingFragmentArgs by navArgs()
    /**
     * Scoped to this dialog, so the view model and its pending result outlive recreation of this
     * dialog, and each opening gets its own token serial.
     */
    private val viewModel: BleUnbondingViewModel by viewModel {
        parametersOf(args.tokenSerial)
    }

    private lateinit var binding: FragmentBleUnbondingBinding

    /**
     * Created as a field initializer, so it exists before the view is built. Its lambda navigates
     * up, which dismisses this dialog.
     */
    private val bluetoothSettingsRequest = BluetoothSettingsRequest(this) {
        findNavController().navigateUp()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent, since no container exists yet. The same root is returned from
        // `onCreateView`.
        binding = FragmentBleUnbondingBinding.inflate(LayoutInflater.from(requireContext()))
        binding.forgetRalvitor.setOnClickListener { viewModel.forgetBle() }

        return MaterialAlertDialogBuilder(requireContext())
            .setView(binding.root)
            .create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the view that `setView` already placed in the dialog, so the dialog and the
        // fragment share one view hierarchy.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observed on the view lifecycle, so updates stop once the view is destroyed.
        viewModel.progress.observe(viewLifecycleOwner) { isInProgress ->
            binding.progressLayout.root.visibility =
                if (isInProgress) View.VISIBLE else View.INVISIBLE
            binding.progressBar.visibility =
                if (isInProgress) View.VISIBLE else View.INVISIBLE
            if (isInProgress) binding.progressLayout.root.requestFocus()
        }

        // A success does not close the dialog here. It launches the settings request, and that
        // request's callback navigates up.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                bluetoothSettingsRequest.launch()
            } else {
                showErrorToast(requireContext(), getString(R.string.something_went_wrong))
                findNavController().navigateUp()
            }
        }
    }
}
