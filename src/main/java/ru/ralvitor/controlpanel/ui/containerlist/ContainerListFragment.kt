/*
 * Shows the containers found for one token, whose serial comes from the navigation arguments and
 * is handed to the view model. The view builds a list, a retry button and an empty-state layout,
 * then observes the view model's LiveData for progress, results, retry permission and failure
 * events. A search starts when the view model emits initialFindContainers or the user taps retry,
 * and each search gets a new DetectNfcControl built on this fragment.
 */
package ru.ralvitor.controlpanel.ui.containerlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.ralvitor.controlpanel.ui.detectnfc.DetectNfcControl
import ru.ralvitor.controlpanel.ui.showErrorSnackbar
import ru.ralvitor.databinding.FragmentContainerListBinding

class ContainerListFragment : Fragment() {

    private lateinit var binding: FragmentContainerListBinding

    private val args: ContainerListFragmentArgs by navArgs()
    /**
     * The serial is passed as a Koin parameter when the view model is first created. Reading args
     * throws if the arguments lack a non-null tokenSerial.
     */
    private val viewModel: ContainerListViewModel by viewModel {
        parametersOf(args.tokenSerial)
    }

    /**
     * The adapter belongs to the fragment instance, not the view, so it survives view recreation.
     * Its containers are replaced only from the result observer.
     */
    private val containerListAdapter = ContainerListAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContainerListBinding.inflate(inflater)
        binding.containerListRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = containerListAdapter
        }

        // Each retry builds a fresh DetectNfcControl rather than reusing one.
        binding.retryButton.setOnClickListener {
            viewModel.findContainers(DetectNfcControl(this))
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // The emitted value is ignored; any emission starts a search.
        viewModel.initialFindContainers.observe(viewLifecycleOwner) {
            viewModel.findContainers(DetectNfcControl(this))
        }

        viewModel.progress.observe(viewLifecycleOwner) { asInProgress ->
            binding.progressBar.visibility = if (asInProgress) View.VISIBLE else View.INVISIBLE
            // The empty-state layout is hidden only when progress starts. It is shown again solely
            // by a successful empty result.
            if (asInProgress) {
                binding.noContainersLayout.root.visibility = View.INVISIBLE
            }
        }

        // Only success changes the list. An empty list hides the list and shows the empty state,
        // and a non-empty list does the reverse. Failures leave the views as they were and surface
        // through resultFailureEvent.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            result.onSuccess { containers ->
                binding.containerListRecyclerView.visibility =
                    if (containers.isEmpty()) View.INVISIBLE else View.VISIBLE
                binding.noContainersLayout.root.visibility =
                    if (containers.isEmpty()) View.VISIBLE else View.INVISIBLE

                containerListAdapter.containers = containers
            }
        }

        viewModel.allowRetry.observe(viewLifecycleOwner) { allowRetry ->
            binding.retryButton.visibility = if (allowRetry) View.VISIBLE else View.INVISIBLE
        }

        viewModel.resultFailureEvent.observe(viewLifecycleOwner) { failure ->
            showErrorSnackbar(requireContext(), binding.root, failure)
        }
    }

    private fun setupToolbar() {
        binding.toolbarLayout.toolbar.apply {
            setupWithNavController(findNavController())
        }
    }
}
