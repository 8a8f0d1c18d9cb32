/*
 * Runs a request for one permission. launch checks whether it is already granted, can then hand
 * off to the rationale callback, and otherwise asks the system through an activity-result
 * launcher. Answers from the system dialog and from the rationale LiveData both end in
 * notifyGranted or notifyDenied. The launcher is registered and the rationale observer attached
 * during construction, so this object must be created while the caller can still register for
 * activity results.
 */
package ru.ralvitor.shared.utility.permissionrequest

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Builds internal dependencies from [SinglePermissionRequestBuilderImpl] dependencies and lifecycle.
 *
 * Implements interface methods.
 */

internal class SinglePermissionRequestImpl(
    private val builder: SinglePermissionRequestBuilderImpl
) : PermissionRequest {
    private val launcher: ActivityResultLauncher<String> = builder.requestContext.activityResultCaller
        .registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                notifyGranted(builder.permission)
            } else {
                // After a denial, the system not recommending a rationale is taken to mean "Don't
                // ask again" is set.
                notifyDenied(
                    builder.permission,
                    // No rationale recommended by the system after a denial means "Don't ask again"
                    withDontAskAgain = !builder.requestContext
                        .shouldShowRequestPermissionsRationale(listOf(builder.permission))
                )
            }
        }

    init {
        builder.rationale?.run {
            // Events are delivered only while the lifecycle owner from the request context is
            // active.
            resultLiveEvent.observe(builder.requestContext.lifecycleOwner) { result ->
                when (result) {
                    RationaleResult.REQUEST_PERMISSION -> launchRequest()
                    // CANCEL reports a denial with a null flag, because the system dialog was
                    // never shown.
                    RationaleResult.CANCEL -> notifyDenied(builder.permission, withDontAskAgain = null)
                    else -> error("unexpected RationaleResult: $result")
                }
            }
        }
    }

    override fun launch() {
        // Checking conditions
        val permissionsAreGranted = builder.requestContext
            .checkSelfPermissions(listOf(builder.permission))
        // checkSelfPermissions returns only GRANTED or DENIED, so these two branches cover every
        // result.
        when (permissionsAreGranted) {
            PackageManager.PERMISSION_DENIED -> {
                // The if/else inside run always yields Unit, so the elvis fallback runs only when
                // no rationale is configured.
                builder.rationale?.run {
                    if (showStrategy.shouldShowForPermissions(
                            builder.requestContext,
                            listOf(builder.permission)
                        )
                    ) {
                        // Nothing is launched here; the request waits until the rationale LiveData
                        // emits REQUEST_PERMISSION.
                        onRationaleShouldBeShown(builder.permission)
                    } else {
                        launchRequest()
                    }
                } ?: launchRequest()
            }
            // An already granted permission reports at once, without showing any dialog.
            PackageManager.PERMISSION_GRANTED -> notifyGranted(builder.permission)
        }
    }

    private fun launchRequest() {
        launcher.launch(builder.permission)
    }

    private fun notifyGranted(permission: String): Unit? {
        // onResult always runs before onGranted, and onDenied follows the same order.
        builder.onResult?.invoke(permission, true)
        return builder.onGranted?.invoke(permission)
    }

    private fun notifyDenied(permission: String, withDontAskAgain: Boolean?): Unit? {
        builder.onResult?.invoke(permission, false)
        return builder.onDenied?.invoke(permission, withDontAskAgain)
    }
}
