/*
 * Shows the NFC tag search screen as a bottom sheet dialog and mirrors the state of a view model
 * built from the navigation argument controlId. When the view model's workProgress fires, the
 * layout switches to a progress state. When dismissAction fires, the dialog closes by navigating
 * up. Cancelling the dialog is passed on to the view model's cancel.
 */
package ru.ralvitor.controlpanel.ui.detectnfc

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.ralvitor.R
import ru.ralvitor.databinding.FragmentDetectNfcBinding

/**
 * Диалоговое окно поиска NFC метки.
 */
class DetectNfcFragment : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentDetectNfcBinding
    private val args: DetectNfcFragmentArgs by navArgs()
    /**
     * Koin receives args.controlId as the view model's parameter, so the navigation arguments must
     * hold controlId when the view model is first accessed.
     */
    private val viewModel: DetectNfcViewModel by viewModel { parametersOf(args.controlId) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDetectNfcBinding.inflate(inflater)
        // Back presses and outside taps do not cancel the sheet, so the cancel button is the only
        // way to cancel.
        isCancelable = false

        binding.cancelButton.setOnClickListener {
            // The dialog's cancel is routed by the DialogFragment to onCancel below, which tells
            // the view model.
            requireDialog().cancel()
        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { dialogInterface ->
                view?.run {
                    // Setting peekHeight to the content's height makes the collapsed sheet show
                    // the whole layout; if the view is null nothing is changed.
                    BottomSheetBehavior.from(parent as View).peekHeight = height
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hiding the cancel button here means the user cannot cancel once work has started.
        viewModel.workProgress.observe(viewLifecycleOwner) { _ ->
            binding.cancelButton.visibility = View.INVISIBLE
            binding.nfcImageView.visibility = View.INVISIBLE
            binding.messageTextView.text = getString(R.string.hold_nfc_card)
            binding.workProgressBar.visibility = View.VISIBLE
        }
        viewModel.dismissAction.observe(viewLifecycleOwner) { _ ->
            findNavController().navigateUp()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        viewModel.cancel()
    }
}
