/*
 * Collects an admin PIN and asks the view model to unblock with it, for the token whose serial
 * arrives as a navigation argument and is handed to the view model as a Koin parameter. The OK
 * button stays disabled while the field is empty. Tapping it passes the typed text and a
 * DetectNfcControl built on this fragment to unblockPin. The fragment then reacts to three
 * LiveData streams: progress toggles an overlay, a successful result pops back, and error messages
 * appear in a snackbar.
 */
package ru.ralvitor.controlpanel.ui.unblockpin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.ralvitor.controlpanel.ui.detectnfc.DetectNfcControl
import ru.ralvitor.controlpanel.ui.showErrorSnackbar
import ru.ralvitor.databinding.FragmentUnblockPinBinding

class UnblockPinFragment : Fragment() {
    private val args: UnblockPinFragmentArgs by navArgs()
    /**
     * The lambda reads args only when the view model is first requested, so the serial comes from
     * the arguments bundle at that moment.
     */
    private val viewModel: UnblockPinFragmentViewModel by viewModel {
        parametersOf(args.tokenSerial)
    }

    /**
     * Assigned in onCreateView; the observers in onViewCreated depend on it, and reading it
     * earlier throws.
     */
    private lateinit var binding: FragmentUnblockPinBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUnblockPinBinding.inflate(LayoutInflater.from(requireContext())).apply {
            toolbarLayout.toolbar.setupWithNavController(findNavController())

            okButton.setOnClickListener {
                viewModel.unblockPin(
                    adminPinEditText.text.toString(),
                    DetectNfcControl(this@UnblockPinFragment)
                )
            }

            // Sets the starting state, because the watcher only fires on later edits; an empty
            // field starts with the button disabled.
            updateOkButtonState(this)

            adminPinEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // this@apply is the binding; a plain this here would be the TextWatcher.
                    updateOkButtonState(this@apply)
                }
            })
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The overlay becomes INVISIBLE and keeps its layout space, while the progress bar becomes
        // GONE; when progress is shown, focus moves to the overlay.
        viewModel.progress.observe(viewLifecycleOwner) { isProgressVisible ->
            binding.progressLayout.root.visibility =
                if (isProgressVisible) View.VISIBLE else View.INVISIBLE
            binding.progressBar.visibility = if (isProgressVisible) View.VISIBLE else View.GONE
            if (isProgressVisible) {
                binding.progressLayout.root.requestFocus()
            }
        }

        // Only success navigates up; a failed result is not acted on in this observer.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                findNavController().navigateUp()
            }
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showErrorSnackbar(binding.root, message)
        }
    }

    private fun updateOkButtonState(binding: FragmentUnblockPinBinding) {
        // Only emptiness is checked, so a single space already enables the button.
        binding.okButton.isEnabled = !binding.adminPinEditText.text.isNullOrEmpty()
    }
}
