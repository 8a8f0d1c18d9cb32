/*
 * Connects the demand chain of BleSearchDemandsViewModel to Android UI actions in MainActivity.
 * Each demand emitted on currentDemand starts a permission request, a dialog navigation or a
 * system request, and each outcome goes back through processDemandEvent so the view model can
 * choose the next demand. navigate() starts the chain with the storage held by
 * DemandChainStorageViewModel. onCreate() has to run first, because it installs the observer and
 * creates the lateinit requests: the Bluetooth permission request on API 31+, the location service
 * request below it. A successful Closed demand opens the BLE search screen.
 */
package ru.ralvitor.controlpanel.ui.blesearch.demands

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.blesearch.demands.BleSearchDemandsViewModel.BleSearchDemand.Closed
import ru.ralvitor.controlpanel.ui.blesearch.demands.BleSearchDemandsViewModel.BleSearchDemand.EnableBluetooth
import ru.ralvitor.controlpanel.ui.blesearch.demands.BleSearchDemandsViewModel.BleSearchDemand.EnableLocationService
import ru.ralvitor.controlpanel.ui.blesearch.demands.BleSearchDemandsViewModel.BleSearchDemand.RequestBluetoothPermission
import ru.ralvitor.controlpanel.ui.blesearch.demands.BleSearchDemandsViewModel.BleSearchDemand.RequestLocationPermission
import ru.ralvitor.controlpanel.ui.blesearch.demands.BleSearchDemandsViewModel.DemandEvent
import ru.ralvitor.controlpanel.ui.blesearch.demands.bluetoothadapter.EnableBluetoothRequest
import ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice.EnableLocationServiceClassicRequest
import ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice.EnableLocationServiceGApiRequest
import ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice.LocationServiceViewModel
import ru.ralvitor.controlpanel.ui.bluetoothrationale.BluetoothRationaleViewModel2
import ru.ralvitor.controlpanel.ui.locationrationale.LocationRationaleViewModel2
import ru.ralvitor.controlpanel.ui.main.DemandChainStorageViewModel
import ru.ralvitor.controlpanel.ui.main.MainActivity
import ru.ralvitor.controlpanel.ui.makeSnackbar
import ru.ralvitor.controlpanel.ui.showLocationPermissionSnackbar
import ru.ralvitor.controlpanel.ui.tokenlist.TokenListFragmentDirections
import ru.ralvitor.controlpanel.utils.AbstractExplanationViewModel
import ru.ralvitor.controlpanel.utils.DemandChainStorage
import ru.ralvitor.shared.utility.activityrequest.ActivityRequest
import ru.ralvitor.shared.utility.isAndroidAtLeast
import ru.ralvitor.shared.utility.onAndroidAtLeast
import ru.ralvitor.shared.utility.permissionrequest.PermissionRequest
import ru.ralvitor.shared.utility.permissionrequest.RationaleShowStrategy
import ru.ralvitor.shared.utility.permissionrequest.groupPermissionsRequest
import ru.ralvitor.shared.utility.permissionrequest.permissionRequest

class BleSearchNavigationHelper(private val activity: MainActivity) {
    /**
     * Each view model is resolved lazily through Koin and scoped to the activity, so every access
     * inside this helper uses the same instance for that activity.
     */
    private val bleSearchDemandsViewModel: BleSearchDemandsViewModel by activity.viewModel()
    private val locationRationaleViewModel: LocationRationaleViewModel2 by activity.viewModel()
    /**
     * Assigned in onCreate only when the API level is below 31; on 31+ it stays uninitialized, and
     * nothing on that path reads it.
     */
    private lateinit var locationServiceRequest: ActivityRequest
    private val locationServiceViewModel: LocationServiceViewModel by activity.viewModel()
    private val bluetoothRationaleViewModel: BluetoothRationaleViewModel2 by activity.viewModel()
    /**
     * Built eagerly at construction and reports its result as EnableBluetoothRequestDone, which
     * lets the chain move past the EnableBluetooth demand.
     */
    private val bluetoothAdapterRequest = EnableBluetoothRequest(activity) {
        bleSearchDemandsViewModel.processDemandEvent(DemandEvent.EnableBluetoothRequestDone(it))
    }
    /**
     * Assigned in onCreate only on API 31+; the RequestBluetoothPermission branch has the same
     * guard, so below 31 that demand triggers nothing.
     */
    private lateinit var bluetoothPermissionRequest: PermissionRequest
    /**
     * The getter resolves the view model again on each access instead of caching it, and returns
     * the storage it currently holds.
     */
    private val demandChainStorage: DemandChainStorage
        get() = activity.viewModel<DemandChainStorageViewModel>().value.demandChainStorage

    private val locationPermissionRequest = permissionRequest(
        activity,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) {
        // Uses RationaleShowStrategy.ALWAYS, while the Bluetooth request below relies on the
        // default strategy; the rationale is a dialog reached through the nav controller.
        withRationale(
            locationRationaleViewModel.rationaleResult,
            RationaleShowStrategy.ALWAYS
        ) {
            activity.navController.navigate(
                TokenListFragmentDirections.toLocationRationaleDialogFragment2()
            )
        }
        // Granted or not, the result is reported back so the view model decides whether to advance
        // or close the chain.
        setOnResult { _, granted ->
            bleSearchDemandsViewModel.processDemandEvent(
                DemandEvent.LocationPermissionRequestDone(granted)
            )
        }
        // showRationale is nullable, and a null value is treated like false, so the snackbar
        // appears only for an explicit true.
        setOnDenied { _, showRationale ->
            if (showRationale == true) {
                activity.showLocationPermissionSnackbar(activity.drawer)
            }
        }
    }

    fun navigate() {
        bleSearchDemandsViewModel.runDemandChain(demandChainStorage)
    }

    fun onCreate() {
        // Bound to the activity lifecycle, so demands emitted while the activity is stopped are
        // delivered when it becomes active again.
        bleSearchDemandsViewModel.currentDemand.observe(activity) {
            when {
                it is RequestLocationPermission -> locationPermissionRequest.launch()
                it is EnableLocationService -> activity.navController.navigate(
                    TokenListFragmentDirections.toLocationServiceExplanationDialogFragment()
                )
                it is RequestBluetoothPermission -> onAndroidAtLeast(31) {
                    bluetoothPermissionRequest.launch()
                }
                it is EnableBluetooth -> bluetoothAdapterRequest.launch()
                // A Closed demand without success matches no branch, so the user stays on the
                // current screen.
                it is Closed && it.isSuccess -> activity.navController.navigate(
                    TokenListFragmentDirections.toBleSearchFragment()
                )
            }
        }
        if (isAndroidAtLeast(31)) {
            bluetoothPermissionRequest = groupPermissionsRequest(
                activity,
                listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            ) {
                withRationale(
                    bluetoothRationaleViewModel.rationaleResult
                ) {
                    activity.navController.navigate(
                        TokenListFragmentDirections.toBluetoothRationaleDialogFragment2()
                    )
                }
                setOnResult { _, granted ->
                    bleSearchDemandsViewModel.processDemandEvent(
                        DemandEvent.BluetoothPermissionRequestDone(
                            granted
                        )
                    )
                }
                // Only for an explicit true, the snackbar offers a Settings action that opens this
                // app's details screen in system settings as a new task.
                setOnDenied { _, showRationale ->
                    if (showRationale == true) {
                        makeSnackbar(
                            activity.drawer,
                            activity.getString(R.string.grant_bluetooth_in_settings)
                        )
                            .setAction(R.string.settings) {
                                activity.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:${activity.packageName}")
                                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                            }.show()
                    }
                }
            }
        } else {
            // The request implementation is picked once, at onCreate, depending on whether Google
            // Play services are available; both report through LocationServiceRequestDone.
            locationServiceRequest = if (activity.isGooglePlayServicesAvailable()) {
                EnableLocationServiceGApiRequest(activity) {
                    bleSearchDemandsViewModel.processDemandEvent(DemandEvent.LocationServiceRequestDone(it))
                }
            } else {
                EnableLocationServiceClassicRequest(activity) {
                    bleSearchDemandsViewModel.processDemandEvent(DemandEvent.LocationServiceRequestDone(it))
                }
            }
            // Receives the answer from the explanation dialog opened for EnableLocationService.
            // REQUEST launches the system request, and CANCEL reports a failed result so the chain
            // still progresses. Any other result is ignored.
            locationServiceViewModel.result.observe(activity) {
                when (it) {
                    AbstractExplanationViewModel.Result.REQUEST -> locationServiceRequest.launch()
                    AbstractExplanationViewModel.Result.CANCEL -> bleSearchDemandsViewModel.processDemandEvent(
                        DemandEvent.LocationServiceRequestDone(
                            false
                        )
                    )
                    else -> {}
                }
            }
        }
    }
}
