/*
 * Shows a form that takes a PIN and a new label and asks the view model to change the label of the
 * token whose serial arrives as a navigation argument. The OK button is enabled only while both
 * fields are non-empty, and this is rechecked after every edit. A click passes both texts and a
 * DetectNfcControl bound to this fragment to changeLabel. Progress, result and error messages come
 * back through three observed values: success pops back to the previous screen, and errors show a
 * snackbar.
 */
package ru.ralvitor.controlpanel.ui.changelabel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.ralvitor.controlpanel.ui.detectnfc.DetectNfcControl
import ru.ralvitor.controlpanel.ui.showSnackbar
import ru.ralvitor.databinding.FragmentChangeLabelBinding

class ChangeLabelFragment : Fragment() {

    private lateinit var binding: FragmentChangeLabelBinding

    private val args: ChangeLabelFragmentArgs by navArgs()

    /**
     * The view model receives args.tokenSerial as its creation parameter, so the fragment's
     * arguments must be set before viewModel is first touched.
     */
    private val viewModel: ChangeLabelFragmentViewModel by viewModel { parametersOf(args.tokenSerial) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChangeLabelBinding.inflate(inflater)

        // The toolbar's navigation icon goes up through the same NavController used after a
        // successful change.
        binding.toolbarLayout.toolbar.setupWithNavController(findNavController())

        binding.okButton.setOnClickListener {
            viewModel.changeLabel(
                binding.pinEditText.text.toString(),
                binding.labelEditText.text.toString(),
                DetectNfcControl(this)
            )
        }

        // Sets the button state before any edit happens, so a fresh screen with two empty fields
        // starts with OK disabled.
        updateOkButtonState(binding)

        binding.pinEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateOkButtonState(binding)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.labelEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateOkButtonState(binding)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.progress.observe(viewLifecycleOwner) {
            // isInvisible keeps the overlay's layout space while it is hidden; when progress is
            // true the overlay is shown and takes focus below.
            binding.progressLayout.root.isInvisible = !it
            binding.progressBar.isVisible = it
            if (it) {
                binding.progressLayout.root.requestFocus()
            }
        }

        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                // Only a successful result leaves the screen; a failed result does nothing in this
                // observer.
                findNavController().navigateUp()
            }
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showSnackbar(binding.root, message)
        }
    }

    private fun updateOkButtonState(binding: FragmentChangeLabelBinding) {
        // A null text counts as empty, and whitespace counts as content: a PIN of "1" with a label
        // of " " enables OK.
        binding.okButton.isEnabled = binding.pinEditText.text?.isNotEmpty() == true &&
            binding.labelEditText.text?.isNotEmpty() == true
    }
}
