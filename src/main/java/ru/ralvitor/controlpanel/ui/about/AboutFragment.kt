/*
 * Builds the about screen from its view binding. The toolbar follows the navigation controller,
 * and two text views show the build version and commit id and copy their own text when tapped. Two
 * buttons open the open-source libraries screen and the privacy policy in a custom tab. Both copy
 * listeners go through copyToClipboardAndNotify, which reads the tapped view's current text, so
 * whatever the view displays is what lands on the clipboard.
 */
package ru.ralvitor.controlpanel.ui.about

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.PRIVACY_POLICY_URL
import ru.ralvitor.controlpanel.ui.copyToClipboard
import ru.ralvitor.controlpanel.ui.launchCustomTabsUrl
import ru.ralvitor.controlpanel.ui.navigateNonNull
import ru.ralvitor.controlpanel.ui.showSnackbar
import ru.ralvitor.databinding.FragmentAboutBinding
import ru.ralvitor.shared.utility.getPackageInfoCompat
import ru.ralvitor.shared.utility.onAndroidLowerOrEquals

class AboutFragment : Fragment() {
    private lateinit var binding: FragmentAboutBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAboutBinding.inflate(inflater)
        binding.toolbarLayout.toolbar.setupWithNavController(findNavController())

        // The version name comes from the installed package's info, requested with flags 0, and a
        // fixed literal fills the format string's second argument.
        binding.buildVersionTextView.text =
            getString(R.string.build_version_with_date,
                requireContext().packageManager.getPackageInfoCompat(requireContext().packageName, 0).versionName,
                "26.09.2024")
        binding.buildVersionTextView.setOnClickListener { view ->
            copyToClipboardAndNotify(view, R.string.build_version_copied)
        }
        binding.commitIdTextView.text = "6f71f7bf"
        binding.commitIdTextView.setOnClickListener { view ->
            copyToClipboardAndNotify(view, R.string.commit_id_copied)
        }

        binding.licensesButton.setOnClickListener {
            findNavController().navigateNonNull(AboutFragmentDirections.toOpenSourceLibrariesFragment())
        }
        binding.policyButton.setOnClickListener {
            requireContext().launchCustomTabsUrl(Uri.parse(PRIVACY_POLICY_URL))
        }

        return binding.root
    }

    /**
     * Casts view to TextView, so this must only be given the text views wired above; any other
     * View would throw ClassCastException.
     */
    private fun copyToClipboardAndNotify(view: View, messageId: Int) {
        requireContext().copyToClipboard((view as TextView).text)

        // The snackbar is shown only on API 31 and lower
        onAndroidLowerOrEquals(31) {
            showSnackbar(requireView(), getString(messageId))
        }
    }
}
