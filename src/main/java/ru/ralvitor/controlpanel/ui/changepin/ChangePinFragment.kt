/*
 * Screen for changing a PIN on the token whose serial arrives as a navigation argument, for either
 * the normal user or the security officer depending on the selected tab. The OK button is enabled
 * only while all three PIN fields are non-empty and the new PIN matches its confirmation, and each
 * field re-runs that check after every edit. Pressing OK passes the user type, both PINs and a
 * DetectNfcControl to the view model. Its progress, result and errorMessage LiveData are observed
 * from onViewCreated to show a progress overlay, go back on success, or show a snackbar. The
 * binding is assigned in onCreateView, so the observers and the user-type getter rely on that call
 * running first.
 */
package ru.ralvitor.controlpanel.ui.changepin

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
import ru.ralvitor.controlpanel.ui.showSnackbar
import ru.ralvitor.controlpanel.ui.detectnfc.DetectNfcControl
import ru.ralvitor.databinding.FragmentChangePinBinding
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType

class ChangePinFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it before then, for example through currentUserType,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentChangePinBinding

    private val args: ChangePinFragmentArgs by navArgs()
    /**
     * The lambda runs lazily on first access, so args are read only once the fragment has its
     * arguments, and the view model is tied to that one token serial.
     */
    private val viewModel: ChangePinFragmentViewModel by viewModel {
        parametersOf(args.tokenSerial)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentChangePinBinding.inflate(inflater)
        binding.toolbarLayout.toolbar.setupWithNavController(findNavController())
        binding.okButton.setOnClickListener {
            // The field texts are read at click time; the confirmation is not sent because the
            // enable check already requires it to equal the new PIN.
            viewModel.changePin(
                currentUserType,
                binding.currentPin.text.toString(),
                binding.newPin.text.toString(),
                DetectNfcControl(this)
            )
        }
        // Sets the state before any typing, so with empty fields the button starts disabled.
        updateOkButtonState(binding)
        binding.currentPin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateOkButtonState(binding)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.newPin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateOkButtonState(binding)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.confirmNewPin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateOkButtonState(binding)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The overlay becomes INVISIBLE rather than GONE, so it keeps its layout space, while the
        // bar itself is GONE; taking focus while busy keeps input focus on the overlay.
        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            binding.progressLayout.root.visibility = if (progress) View.VISIBLE else View.INVISIBLE
            binding.progressBar.visibility = if (progress) View.VISIBLE else View.GONE
            if (progress) {
                binding.progressLayout.root.requestFocus()
            }
        }

        // Only a successful result closes the screen; a failure leaves it open, and any message
        // arrives through errorMessage.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess)
                findNavController().navigateUp()
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showSnackbar(binding.root, message)
        }
    }

    private val currentUserType: Pkcs11UserType
        get() = if (binding.userTypeLayout.selectedTabPosition == 1) {
            Pkcs11UserType.CKU_SO
        } else {
            Pkcs11UserType.CKU_USER
        }

    private fun updateOkButtonState(binding: FragmentChangePinBinding) {
        // Example: "1234", "5678", "5678" enables the button; "5678" against "567" disables it, as
        // does an empty current PIN.
        binding.okButton.isEnabled =
            !binding.currentPin.text.isNullOrEmpty() &&
                    !binding.newPin.text.isNullOrEmpty() &&
                    !binding.confirmNewPin.text.isNullOrEmpty() &&
                    binding.newPin.text.toString() == binding.confirmNewPin.text.toString()
    }
}
