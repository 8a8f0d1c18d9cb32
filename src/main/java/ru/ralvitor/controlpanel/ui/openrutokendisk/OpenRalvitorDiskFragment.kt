/*
 * Lets the user enter a PIN for the token whose serial arrives as a navigation argument. The
 * serial goes to the view model when the view model is created. The OK button passes the typed PIN
 * to openRalvitorDisk and stays disabled while the field is empty. Progress shows an overlay, a
 * successful result navigates back, and failures appear in a snackbar.
 */
package ru.ralvitor.controlpanel.ui.openrutokendisk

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
import ru.ralvitor.controlpanel.ui.showErrorSnackbar
import ru.ralvitor.databinding.FragmentOpenRalvitorDiskBinding

class OpenRalvitorDiskFragment : Fragment() {
    private lateinit var binding: FragmentOpenRalvitorDiskBinding

    private val args: OpenRalvitorDiskFragmentArgs by navArgs()
    /**
     * The serial is read from args when the view model is first accessed, so the arguments must be
     * present by then.
     */
    private val viewModel: OpenRalvitorDiskFragmentViewModel by viewModel {
        parametersOf(args.tokenSerial)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOpenRalvitorDiskBinding.inflate(inflater)

        // configure toolbar
        binding.toolbarLayout.toolbar.setupWithNavController(findNavController())

        // configure OK button
        binding.okButton.setOnClickListener {
            viewModel.openRalvitorDisk(binding.pinEditText.text.toString())
        }
        // Sets the starting state, because the watcher below reacts only to later edits.
        updateOkButtonState(binding)
        binding.pinEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, i: Int, i1: Int, i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                updateOkButtonState(binding)
            }
        })
        return binding.root
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped with the view and added again
     * when it is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // progress
        viewModel.progress.observe(viewLifecycleOwner) { inProgress ->
            // show progress overlay if necessary
            binding.progressLayout.root.isInvisible = !inProgress

            // show or hide progress spinner
            binding.progressBar.isVisible = inProgress

            // move focus to the progress overlay
            if (inProgress) binding.progressLayout.root.requestFocus()
        }

        // result
        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                findNavController().navigateUp()
            }
        }
        // Failures arrive on their own stream, so the result observer above handles only success.
        viewModel.resultFailureEvent.observe(viewLifecycleOwner) { error ->
            showErrorSnackbar(requireContext(), binding.root, error)
        }
    }

    private fun updateOkButtonState(binding: FragmentOpenRalvitorDiskBinding) {
        // Null or empty text disables the button, and any character, even a space, enables it.
        binding.okButton.isEnabled = !binding.pinEditText.text.isNullOrEmpty()
    }
}
