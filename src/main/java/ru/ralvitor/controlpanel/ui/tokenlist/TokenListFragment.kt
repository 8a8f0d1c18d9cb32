/*
 * Shows the user's tokens in a RecyclerView, switching to an empty-state layout when there are
 * none, and reflects loading progress, communication errors and single-token updates from a
 * Koin-injected view model. onCreateView inflates the binding and attaches the adapter.
 * onViewCreated then sets up the drawer toggle and the demands helper and subscribes to the view
 * model's LiveData. The toggle is added to the shared navigation drawer and removed again in
 * onDestroyView.
 */
package ru.ralvitor.controlpanel.ui.tokenlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.main.FragmentNavigationDrawerLocker
import ru.ralvitor.controlpanel.ui.main.navigationDrawer
import ru.ralvitor.controlpanel.ui.showErrorSnackbar
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsHelper
import ru.ralvitor.databinding.FragmentTokenListBinding

class TokenListFragment : Fragment() {

    private val viewModel by viewModel<TokenListViewModel>()

    private lateinit var tokenListAdapter: TokenListAdapter
    private lateinit var binding: FragmentTokenListBinding
    private lateinit var demandsHelper: TokenListDemandsHelper
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Adding the observer in init means it receives every lifecycle event of this fragment from
     * creation onward.
     */
    init {
        lifecycle.addObserver(FragmentNavigationDrawerLocker())
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentTokenListBinding.inflate(inflater)

        // The adapter must exist before onViewCreated, because the tokens observer assigns to this
        // lateinit field.
        tokenListAdapter = TokenListAdapter(viewModel, findNavController())
        with(binding.devicesRecyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = tokenListAdapter
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()

        demandsHelper = TokenListDemandsHelper(this)
        demandsHelper.onViewCreated()

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // never touch an old binding.
        viewModel.tokens.observe(viewLifecycleOwner) { tokens ->
            tokenListAdapter.tokens = tokens
            // An empty list hides the RecyclerView and shows noDeviceLayout; INVISIBLE keeps both
            // views' layout space.
            val hasTokens = tokens.isNotEmpty()
            binding.noDeviceLayout.visibility = if (hasTokens) View.INVISIBLE else View.VISIBLE
            binding.devicesRecyclerView.visibility = if (hasTokens) View.VISIBLE else View.INVISIBLE
        }

        viewModel.tokensProgress.observe(viewLifecycleOwner) { tokensProgress ->
            binding.tokenLoadingProgressBar.visibility = if (tokensProgress) View.VISIBLE else View.INVISIBLE
        }

        viewModel.communicationException.observe(viewLifecycleOwner) { response ->
            val errorText = response ?: requireContext().getString(R.string.ralvitor_adding_failed)
            showErrorSnackbar(binding.root, errorText)
        }

        viewModel.tokenInfoUpdated.observe(viewLifecycleOwner) { token ->
            tokenListAdapter.updateTokenCard(token)
        }
    }

    // Binds the navigation drawer toggle to the fragment's toolbar
    private fun setupToolbar() {
        val toggle = ActionBarDrawerToggle(
                requireActivity(), navigationDrawer, binding.toolbarLayout.toolbar as Toolbar,
                R.string.nav_app_bar_open_drawer_description, 0
        )

        navigationDrawer.addDrawerListener(toggle)
        drawerToggle = toggle
        // Matches the toolbar indicator to the drawer's current open or closed state.
        toggle.syncState()
    }

    override fun onDestroyView() {
        // The drawer outlives this view, so the toggle is removed here and cleared for the next
        // onCreateView.
        drawerToggle?.let { navigationDrawer.removeDrawerListener(it) }
        drawerToggle = null
        super.onDestroyView()
    }
}
