/*
 * Screen that lists nearby BLE tokens while a search runs. The view model is registered as a
 * lifecycle observer in onCreate and publishes three LiveData streams that onViewCreated observes.
 * The token list goes to the adapter, a search flag drives a looping animation, and the bond
 * result either goes back to the previous screen or shows an error snackbar. The adapter and
 * binding are created in onCreateView, so they exist before these observers first fire.
 */
package ru.ralvitor.controlpanel.ui.blesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.createInfiniteAnimation
import ru.ralvitor.controlpanel.ui.showErrorSnackbar
import ru.ralvitor.databinding.FragmentBleSearchBinding

class BleSearchFragment : Fragment() {

    private lateinit var binding: FragmentBleSearchBinding
    private lateinit var bleSearchAdapter: BleSearchAdapter

    private val viewModel: BleSearchViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adding the observer here, before any view exists, lets the view model receive the
        // fragment's lifecycle callbacks from creation onward.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        binding = FragmentBleSearchBinding.inflate(inflater)
        bleSearchAdapter = BleSearchAdapter(viewModel)

        binding.bleTokensRecyclerView.apply {
            // The list's size does not depend on its contents, so item changes do not force a new
            // layout of the RecyclerView itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = bleSearchAdapter
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()

        viewModel.bleTokens.observe(viewLifecycleOwner) { tokens ->
            bleSearchAdapter.bleTokens = tokens
            // An empty list hides the RecyclerView but keeps its space, so the layout does not
            // shift.
            binding.bleTokensRecyclerView.visibility =
                if (tokens.isEmpty()) View.INVISIBLE else View.VISIBLE
        }

        // The drawable may be null, so each later use goes through a safe call.
        val searchingAnimation = createInfiniteAnimation(this, R.drawable.ble_search_animation)
        binding.bleSearchAnimation.setImageDrawable(searchingAnimation)
        viewModel.firstTokenSearchProgress.observe(viewLifecycleOwner) { isSearch ->
            binding.bleSearchAnimation.visibility = if (isSearch) View.VISIBLE else View.INVISIBLE
            // When the flag becomes false only the visibility changes, and the animation is
            // started again each time the flag becomes true.
            if (isSearch) {
                searchingAnimation?.start()
            }
        }

        viewModel.createBondResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                // A successful bond closes this screen by returning to the previous destination.
                view.findNavController().navigateUp()
            }.onFailure { throwable ->
                showErrorSnackbar(requireContext(), binding.root, checkNotNull(throwable))
            }
        }
    }

    private fun setupToolbar() {
        // The toolbar's NavController handles the back arrow and the title for this destination.
        val navController = binding.toolbarLayout.toolbar.findNavController()
        binding.toolbarLayout.toolbar.setupWithNavController(navController)
    }

}
