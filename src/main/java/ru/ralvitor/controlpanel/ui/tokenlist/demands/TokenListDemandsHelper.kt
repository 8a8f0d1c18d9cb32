/*
 * Drives a chain of startup prompts for the token list screen: notification permission, battery
 * optimization warnings and Bluetooth permission. A fragment-scoped demands view model publishes
 * the current demand. The helper answers each demand by opening a warning or rationale dialog, by
 * launching a permission request, or by reporting the demand done when nothing needs showing.
 * Dialogs answer through activity-scoped view models, and each answer either launches a system
 * request or closes the demand. Every request callback feeds a done event back to the demands view
 * model so the chain can move on, and onViewCreated wires all observers to the fragment's view
 * lifecycle.
 */
package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.getActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.ralvitor.NavGraphDirections
import ru.ralvitor.controlpanel.ui.batteryoptimization.CommonBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.batteryoptimization.CommonBatteryOptimizationRequest
import ru.ralvitor.controlpanel.ui.batteryoptimization.CommonBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.CustomBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.batteryoptimization.CustomBatteryOptimizationRequest
import ru.ralvitor.controlpanel.ui.batteryoptimization.CustomBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.SupportBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.batteryoptimization.SupportBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.SystemBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.batteryoptimization.SystemBatteryOptimizationRequest
import ru.ralvitor.controlpanel.ui.batteryoptimization.SystemBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.bluetoothrationale.BluetoothRationaleViewModel
import ru.ralvitor.controlpanel.ui.hasCustomBatterySettings
import ru.ralvitor.controlpanel.ui.main.DemandChainStorageViewModel
import ru.ralvitor.controlpanel.ui.navigateNonNull
import ru.ralvitor.controlpanel.ui.notificationrationale.NotificationRationaleViewModel
import ru.ralvitor.controlpanel.utils.AbstractExplanationViewModel
import ru.ralvitor.controlpanel.utils.DemandChainStorage
import ru.ralvitor.shared.utility.activityrequest.ActivityRequest
import ru.ralvitor.shared.utility.isAndroidAtLeast
import ru.ralvitor.shared.utility.isIgnoringBatteryOptimizations
import ru.ralvitor.shared.utility.onAndroidAtLeast
import ru.ralvitor.shared.utility.permissionrequest.PermissionRequest
import ru.ralvitor.shared.utility.permissionrequest.permissionRequest

/**
 * The battery requests are built when the helper is constructed, while the two permission requests
 * are built only later, in onViewCreated.
 */
class TokenListDemandsHelper(private val fragment: Fragment) {

    /**
     * These view models are scoped to the host activity, so a result set by a dialog fragment of
     * the same activity reaches this helper.
     */
    private val commonBatteryOptimizationViewModel: CommonBatteryOptimizationViewModel by fragment.activityViewModel()
    private val customBatteryOptimizationViewModel: CustomBatteryOptimizationViewModel by fragment.activityViewModel()
    private val systemBatteryOptimizationViewModel: SystemBatteryOptimizationViewModel by fragment.activityViewModel()
    private val supportBatteryOptimizationViewModel: SupportBatteryOptimizationViewModel by fragment.activityViewModel()
    private val bluetoothRationaleViewModel: BluetoothRationaleViewModel by fragment.activityViewModel()
    private val notificationRationaleViewModel: NotificationRationaleViewModel by fragment.activityViewModel()

    /**
     * Scoped to the fragment, so the chain state outlives a configuration change but not the
     * fragment itself.
     */
    internal val demandsViewModel: TokenListDemandsViewModel by fragment.viewModel()

    /**
     * Looked up from the activity-scoped storage view model on every read rather than cached.
     */
    private val demandChainStorage: DemandChainStorage
        get() = fragment.getActivityViewModel<DemandChainStorageViewModel>().demandChainStorage

    /**
     * The callback ignores any outcome of the launched screen and only advances the chain with the
     * matching done event.
     */
    private val commonBatteryOptimizationRequest = CommonBatteryOptimizationRequest(fragment) {
        demandsViewModel.processDemandEvent(TokenListDemandsViewModel.DemandEvent.CommonWarnBatteryOptimizationsDone)
    }

    private val customBatteryOptimizationRequest = CustomBatteryOptimizationRequest(fragment) {
        demandsViewModel.processDemandEvent(TokenListDemandsViewModel.DemandEvent.CustomWarnBatteryOptimizationsDone)
    }

    internal val systemBatteryOptimizationRequest = SystemBatteryOptimizationRequest(fragment) {
        demandsViewModel.processDemandEvent(TokenListDemandsViewModel.DemandEvent.SystemWarnBatteryOptimizationsDone)
    }

    /**
     * Built with the system request type, but it reports SupportBatteryOptimizationDone, the event
     * the support branch below waits for.
     */
    private val supportBatteryOptimizationRequest = SystemBatteryOptimizationRequest(fragment) {
        demandsViewModel.processDemandEvent(TokenListDemandsViewModel.DemandEvent.SupportBatteryOptimizationDone)
    }

    /**
     * Assigned only inside onViewCreated, under SDK and device checks; reading one that was never
     * assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var bluetoothPermissionRequest: PermissionRequest
    internal lateinit var notificationPermissionRequest: PermissionRequest

    fun onViewCreated() {
        val context = fragment.requireContext()
        // Battery optimizations are already disabled, so reset the related prompts
        if (context.isIgnoringBatteryOptimizations) {
            CommonBatteryOptimizationFragment.resetSettingsButtonClickNumber(context)
            SupportBatteryOptimizationFragment.resetShowSupportBatteryOptimization(context)
        }

        // Each emission of getRunDemands restarts the chain, using the activity-wide storage.
        demandsViewModel.getRunDemands().observe(fragment.viewLifecycleOwner) {
            demandsViewModel.runDemandChain(demandChainStorage)
        }

        // LiveData delivers values only once the view lifecycle is started, which comes after
        // onViewCreated returns, so the lateinit requests assigned further down exist before any
        // demand arrives here.
        demandsViewModel.currentDemand.observe(fragment.viewLifecycleOwner) { demand ->
            when (demand) {
                is TokenListDemandsViewModel.TokenListDemand.RequestNotificationPermission -> {
                    // Below SDK 33 nothing is launched and no done event is sent from this branch.
                    onAndroidAtLeast(33) {
                        notificationPermissionRequest.launch()
                    }
                }
                is TokenListDemandsViewModel.TokenListDemand.CommonWarnBatteryOptimizations -> {
                    // When the warning is not needed, the demand is closed at once with its done
                    // event so the chain does not stall; the other battery demands repeat this
                    // pattern.
                    if (CommonBatteryOptimizationFragment.shouldShow(context)) {
                        fragment.findNavController()
                            .navigateAfterDialogs(NavGraphDirections.toCommonBatteryOptimizationDialogFragment())
                    } else {
                        demandsViewModel.postDemandEvent(TokenListDemandsViewModel.DemandEvent.CommonWarnBatteryOptimizationsDone)
                    }
                }
                is TokenListDemandsViewModel.TokenListDemand.CustomWarnBatteryOptimizations -> {
                    if (CustomBatteryOptimizationFragment.shouldShow(context)) {
                        fragment.findNavController()
                            .navigateAfterDialogs(NavGraphDirections.toCustomBatteryOptimizationDialogFragment())
                    } else {
                        demandsViewModel.postDemandEvent(TokenListDemandsViewModel.DemandEvent.CustomWarnBatteryOptimizationsDone)
                    }
                }
                is TokenListDemandsViewModel.TokenListDemand.SystemWarnBatteryOptimizations -> {
                    if (SystemBatteryOptimizationFragment.shouldShow(context)) {
                        fragment.findNavController()
                            .navigateAfterDialogs(NavGraphDirections.toSystemBatteryOptimizationDialogFragment())
                    } else {
                        demandsViewModel.postDemandEvent(TokenListDemandsViewModel.DemandEvent.SystemWarnBatteryOptimizationsDone)
                    }
                }
                is TokenListDemandsViewModel.TokenListDemand.SupportBatteryOptimization -> {
                    if (SupportBatteryOptimizationFragment.shouldShow(context)) {
                        fragment.findNavController()
                            .navigateAfterDialogs(NavGraphDirections.toSupportBatteryOptimizationDialogFragment())
                    } else {
                        demandsViewModel.postDemandEvent(TokenListDemandsViewModel.DemandEvent.SupportBatteryOptimizationDone)
                    }
                }
                is TokenListDemandsViewModel.TokenListDemand.RequestBluetoothPermission -> {
                    onAndroidAtLeast(31) {
                        bluetoothPermissionRequest.launch()
                    }
                }
                is TokenListDemandsViewModel.TokenListDemand.Closed -> {
                    // Do nothing, all demands are done.
                }
            }
        }

        // The notification permission exists only from SDK 33, which matches the guard around its
        // launch above.
        if(isAndroidAtLeast(33)) {
            notificationPermissionRequest = permissionRequest(fragment, Manifest.permission.POST_NOTIFICATIONS) {
                // The rationale is shown as a dialog through navigation, and the user's answer is
                // taken from the rationale view model's shared rationaleResult.
                withRationale(notificationRationaleViewModel.rationaleResult) {
                    fragment.findNavController()
                        .navigateAfterDialogs(NavGraphDirections.toNotificationRationaleDialogFragment())
                }

                // Both result arguments are ignored, so the chain moves on whether the permission
                // was granted or denied.
                setOnResult { _, _ ->
                    demandsViewModel.processDemandEvent(TokenListDemandsViewModel.DemandEvent.NotificationPermissionRequestDone)
                }
            }
        }

        // Only one set of battery result observers is registered. Devices with custom battery
        // settings get the custom observer plus, from SDK 31, the system one. All other devices
        // get the common and support observers.
        if (hasCustomBatterySettings()) {
            // custom battery
            customBatteryOptimizationViewModel.result.observe(fragment.viewLifecycleOwner) { result: AbstractExplanationViewModel.Result ->
                handleBatteryOptimizationResult(
                    result,
                    customBatteryOptimizationRequest,
                    TokenListDemandsViewModel.DemandEvent.CustomWarnBatteryOptimizationsDone
                )
            }

            onAndroidAtLeast(31) {
                // system batteries
                systemBatteryOptimizationViewModel.result.observe(fragment.viewLifecycleOwner) { result: AbstractExplanationViewModel.Result ->
                    handleBatteryOptimizationResult(
                        result,
                        systemBatteryOptimizationRequest,
                        TokenListDemandsViewModel.DemandEvent.SystemWarnBatteryOptimizationsDone
                    )
                }
            }
        } else {
            // common battery
            commonBatteryOptimizationViewModel.result.observe(
                fragment.viewLifecycleOwner
            ) { result: AbstractExplanationViewModel.Result ->
                handleBatteryOptimizationResult(
                    result,
                    commonBatteryOptimizationRequest,
                    TokenListDemandsViewModel.DemandEvent.CommonWarnBatteryOptimizationsDone
                )
            }

            // support
            supportBatteryOptimizationViewModel.result.observe(
                fragment.viewLifecycleOwner
            ) { result: AbstractExplanationViewModel.Result ->
                handleBatteryOptimizationResult(
                    result,
                    supportBatteryOptimizationRequest,
                    TokenListDemandsViewModel.DemandEvent.SupportBatteryOptimizationDone
                )
            }
        }

        // The Bluetooth request is built only when the device exposes a Bluetooth service and runs
        // SDK 31 or later.
        if (context.bluetoothManager != null && isAndroidAtLeast(31)) {
            bluetoothPermissionRequest = permissionRequest(fragment, Manifest.permission.BLUETOOTH_CONNECT) {
                withRationale(bluetoothRationaleViewModel.rationaleResult) {
                    fragment.findNavController()
                        .navigateAfterDialogs(NavGraphDirections.toBluetoothRationaleDialogFragment())
                }

                setOnResult { _, _ ->
                    demandsViewModel.processDemandEvent(TokenListDemandsViewModel.DemandEvent.BluetoothPermissionRequestDone)
                }
            }
        }
    }

    /**
     * Maps a dialog answer to an action. REQUEST launches the system request, whose own callback
     * later sends the done event. CANCEL closes the demand at once. Any other result is ignored.
     */
    private fun handleBatteryOptimizationResult(
        result: AbstractExplanationViewModel.Result,
        request: ActivityRequest,
        doneEvent: TokenListDemandsViewModel.DemandEvent
    ) {
        when (result) {
            AbstractExplanationViewModel.Result.REQUEST -> request.launch()
            AbstractExplanationViewModel.Result.CANCEL -> demandsViewModel.processDemandEvent(doneEvent)
            else -> {}
        }
    }
}

/**
 * Navigates once no dialog is on top: a dialog that has just answered stays on the back stack
 * until it stops, and a dialog shown over it before then would be popped together with it.
 */
private fun NavController.navigateAfterDialogs(directions: NavDirections) {
    // NavController calls a newly added listener straight away with the current destination, if
    // there is one. With no dialog on top, the navigation therefore happens at once. Otherwise it
    // waits for the next non-dialog destination, for example after a warning dialog is dismissed
    // back to the list.
    addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
            if (destination !is DialogFragmentNavigator.Destination) {
                // Removed before navigating, so that the destination change caused by
                // navigateNonNull does not trigger this listener a second time.
                removeOnDestinationChangedListener(this)
                navigateNonNull(directions)
            }
        }
    })
}

/**
 * Null when the system has no Bluetooth service or returns some other type, because of the safe
 * cast.
 */
private val Context.bluetoothManager: BluetoothManager?
    get() = getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
