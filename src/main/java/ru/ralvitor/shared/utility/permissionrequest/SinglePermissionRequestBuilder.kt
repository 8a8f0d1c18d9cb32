package ru.ralvitor.shared.utility.permissionrequest

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData

/**
 * Collects data required to launch request of a single permission and handle results.
 * @see [PermissionRequest].
 */
@MainThread
interface SinglePermissionRequestBuilder {
    /**
     * Called when [launch] triggered and a permission granted.
     */
    var onGranted: ((permission: String) -> Unit)?

    /**
     * Called when [launch] triggered and a permission denied.
     *
     * Second parameter shows that the "Don't ask again" value is checked; it is null when the
     * rationale was cancelled.
     */
    fun setOnDenied(onDenied: (permission: String, withDontAskAgain: Boolean?) -> Unit)

    /**
     * Called when [launch] triggered and request result received.
     *
     * Called prior to [onGranted] or [onDenied].
     */
    fun setOnResult(onResult: (permission: String, isGranted: Boolean) -> Unit)

    /**
     * Applies request rationale.
     *
     * @param resultLiveEvent - [LiveData] with rationale result event
     * - see [RationaleResult]
     *
     * @param showStrategy - determines a predicate which decides if there is need to show rationale
     * for permission.
     *
     * @param onRationaleShouldBeShown - says that a predicate from [showStrategy] is satisfied and
     * rationale should be shown for provided permission.
     *
     * Recommended using of this method:
     * ```
     * // 1 - prepare MutableLiveData to handle rationale result event
     * private val reactOnRationale = MutableLiveData<RationaleResult>()
     *
     * // 2 - initialize your request
     * private val request = prepareSingleRequest(this)
     * .configure {
     *      onDenied = { permission, withDontAskAgain ->
     *          // react on decision
     *      }
     *      withRationale(reactOnRationale, onRationaleShouldBeShown = { permission ->
     *          // 3 - use permission info to build and show rationale
     *          // 4 - in case of "permit" action set "reactOnRationale" to REQUEST_PERMISSION
     *          // in case of "cancel" action set "reactOnRationale" to CANCEL
     *      })
     * }
     *
     * // 5 - call launch from any convenient time
     * button.setOnClickListener { request.launch() }
     * ```
     */
    fun withRationale(
        resultLiveEvent: LiveData<RationaleResult>,
        showStrategy: RationaleShowStrategy = RationaleShowStrategy.SYSTEM,
        onRationaleShouldBeShown: (permission: String) -> Unit,
    )

    /**
     * Builds permission request
     */
    fun build(): PermissionRequest
}
