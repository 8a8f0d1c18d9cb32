/*
 * Hosts the navigation host fragment and a side drawer. onCreate turns on edge-to-edge drawing,
 * creates MainViewModel, registers AppForegroundStatus as a lifecycle observer, then inflates the
 * layout before wiring navigation and the drawer. The drawer starts locked closed, and its menu
 * either opens the help page in a custom tab or navigates to the about screen.
 */
package ru.ralvitor.controlpanel.ui.main

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.getViewModel

import ru.ralvitor.R
import ru.ralvitor.controlpanel.application.AppForegroundStatus
import ru.ralvitor.controlpanel.ui.HELP_ROOT_URL
import ru.ralvitor.controlpanel.ui.hideKeyboard
import ru.ralvitor.controlpanel.ui.launchCustomTabsUrl
import ru.ralvitor.controlpanel.ui.navigateNonNull
import ru.ralvitor.controlpanel.ui.tokenlist.TokenListFragmentDirections
import ru.ralvitor.databinding.ActivityMainBinding
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.doOnApplyWindowInsets

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var viewModel: MainViewModel

    /**
     * Fragments reach this through the navigationDrawer extension; it only works after onCreate
     * has set binding.
     */
    val drawer: DrawerLayout
        get() = binding.drawerLayout

    /**
     * Looked up again on each access, so it can only be used once setContentView has run.
     */
    internal val navController: NavController
        get() = Navigation.findNavController(this, R.id.navigationHostFragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(MainActivity::class.qualifiedName) { ">onCreate()" }
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        // MainViewModel marks the app as foreground in its init, so creating it here does that.
        viewModel = getViewModel()

        lifecycle.addObserver(getKoinScope().get<AppForegroundStatus>())

        // Binding must be set before the two setup calls, which reach the drawer and nav view
        // through it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupNavigation()
        setupNavigationDrawer()

        Logger.d(MainActivity::class.qualifiedName) { "<onCreate()" }
    }

    override fun onDestroy() {
        Logger.d(MainActivity::class.qualifiedName) { ">onDestroy()" }
        super.onDestroy()
        Logger.d(MainActivity::class.qualifiedName) { "<onDestroy()" }
    }

    /** Hides the keyboard on every navigation destination change.
     */
    private fun setupNavigation() {
        (supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment)
            .navController
            .addOnDestinationChangedListener { _, _, _ ->
                hideKeyboard()
            }
    }

    private fun setupNavigationDrawer() {
        // Content draws behind the system bars, so the drawer header's top padding is added by
        // hand below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Stays locked closed until a resumed fragment using FragmentNavigationDrawerLocker
        // unlocks it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.navView.apply {
            setNavigationItemSelectedListener {
                // Closes for every item, including unmatched ones, which return false and stay
                // unselected.
                drawer.close()
                when (it.itemId) {
                    R.id.toHelpFragment -> {
                        launchCustomTabsUrl(Uri.parse(HELP_ROOT_URL))
                        true
                    }
                    R.id.toAboutFragment -> {
                        navController.navigateNonNull(TokenListFragmentDirections.toAboutFragment())
                        true
                    }
                    else -> false
                }
            }
            doOnApplyWindowInsets { _, insets, initialPadding ->
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val drawerHeader = binding.navView.getHeaderView(0)
                // Example: a starting top padding of 16 px and a system-bar top inset of 63 px
                // give 79 px, keeping the header below the status bar.
                drawerHeader.updatePadding(
                    top = initialPadding.top + statusBarInsets.top,
                )
                // Consumed insets are not passed on to the nav view's children.
                WindowInsetsCompat.CONSUMED
            }
        }
    }
}
