/*
 * Shows the open-source libraries list inside this screen. The binding supplies the toolbar and a
 * container. Once the view exists, the fragment observes the view model's prepareLibraries event,
 * which the view model calls once from its init. On that event, it adds an AboutLibraries list
 * fragment to the container.
 */
package ru.ralvitor.controlpanel.ui.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.mikepenz.aboutlibraries.LibsBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.ralvitor.R
import ru.ralvitor.databinding.FragmentOpenSourceLibrariesBinding

class OpenSourceLibrariesFragment : Fragment() {
    private lateinit var binding: FragmentOpenSourceLibrariesBinding
    /**
     * Resolved through Koin's viewModel delegate, so the same instance is kept across
     * configuration changes of this fragment.
     */
    private val viewModel by viewModel<OpenSourceLibrariesViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOpenSourceLibrariesBinding.inflate(inflater)
        binding.toolbarLayout.toolbar.setupWithNavController(findNavController())

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // transaction does not target a removed container.
        viewModel.prepareLibraries.observe(viewLifecycleOwner) {
            // Shows license text and the given description in the header while hiding the icon and
            // every version field.
            val libsBuilder = LibsBuilder().apply {
                aboutDescription = getString(R.string.third_party_components)
                showLicense = true
                aboutShowIcon = false
                aboutShowVersion = false
                aboutShowVersionCode = false
                aboutShowVersionName = false
            }

            // Uses childFragmentManager, so the list lives in and is restored with this screen's view.
            childFragmentManager.beginTransaction()
                .add(R.id.openSourceLibrariesFragment, libsBuilder.supportFragment())
                .commit()
        }
    }
}
