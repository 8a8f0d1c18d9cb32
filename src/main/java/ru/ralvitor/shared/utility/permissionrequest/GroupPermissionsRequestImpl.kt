/*
 * Runs one multi-permission request. launch reports the group as granted at once, asks the caller
 * to show rationale UI, or opens the system dialog, and each of these paths ends in notifyGranted
 * or notifyDenied. The system launcher and the rationale observer are both attached during
 * construction, so the request must be built while its activity or fragment is still being
 * created. The rationale UI answers through the observed LiveData, which either starts the system
 * request or reports a denial.
 */
package ru.ralvitor.shared.utility.permissionrequest

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts

internal class GroupPermissionsRequestImpl(
    private val builder: GroupPermissionsRequestBuilderImpl
) : PermissionRequest {
    /**
     * registerForActivityResult must run before the lifecycle owner reaches STARTED, which is why
     * it sits in a property initializer.
     */
    private val launcher = builder
        .requestContext
        .activityResultCaller
        .registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            // the whole group counts as denied if any of its permissions was denied or no answer came back
            if (result.isEmpty() || result.any { !it.value }) {
                // For example, {CAMERA=true, RECORD_AUDIO=false} reports a denial for the whole
                // list. The permanent flag is the negation of
                // shouldShowRequestPermissionsRationale, checked for the whole group.
                notifyDenied(
                    builder.permissions,
                    !builder.requestContext.shouldShowRequestPermissionsRationale(builder.permissions)
                )
            } else {
                notifyGranted(builder.permissions)
            }
        }

    init {
        builder.rationale?.let { rationale ->
            rationale.resultLiveEvent.observe(builder.requestContext.lifecycleOwner) { result ->
                when (result) {
                    RationaleResult.REQUEST_PERMISSION -> launchRequest()
                    // Cancelling the rationale passes null as the permanent flag, because no
                    // system answer exists.
                    RationaleResult.CANCEL -> notifyDenied(builder.permissions, null)
                    else -> error("unexpected RationaleResult: $result")
                }
            }
        }
    }

    override fun launch() {
        if (builder.requestContext.checkSelfPermissions(builder.permissions) == PackageManager.PERMISSION_DENIED) {
            if (builder.rationale != null) {
                val (
                    _,
                    showStrategy,
                    onRationaleShouldBeShown
                ) = builder.rationale!!

                if (showStrategy.shouldShowForPermissions(
                        builder.requestContext,
                        builder.permissions
                    )
                ) {
                    onRationaleShouldBeShown(builder.permissions)
                } else {
                    launchRequest()
                }
            } else {
                launchRequest()
            }
        } else {
            notifyGranted(builder.permissions)
        }
    }

    private fun launchRequest() {
        launcher.launch(builder.permissions.toTypedArray())
    }

    private fun notifyGranted(permissions: List<String>) {
        // onResult always runs before the more specific onGranted or onDenied callback.
        builder.onResult?.invoke(permissions, true)
        builder.onGranted?.invoke(permissions)
    }

    private fun notifyDenied(permissions: List<String>, isPermanent: Boolean?) {
        builder.onResult?.invoke(permissions, false)
        builder.onDenied?.invoke(permissions, isPermanent)
    }
}
