/*
 * Holds the callbacks and optional rationale set up for one permission, and
 * SinglePermissionRequestImpl reads them straight from this builder through the reference passed
 * in build(). Each setter stores only the latest value, so a second call replaces the first, and
 * anything left unset stays null.
 */
package ru.ralvitor.shared.utility.permissionrequest

import androidx.lifecycle.LiveData

/**
 * Wraps together data required to build a [SinglePermissionRequestImpl].
 */

internal class SinglePermissionRequestBuilderImpl(
    val requestContext: RequestContext,
    val permission: String,
) : SinglePermissionRequestBuilder {
    override var onGranted: ((permission: String) -> Unit)? = null

    /**
     * Internal so the request can read it; when it is null, a denial reaches only onResult.
     */
    internal var onDenied: ((permission: String, withDontAskAgain: Boolean?) -> Unit)? = null
    override fun setOnDenied(onDenied: (permission: String, withDontAskAgain: Boolean?) -> Unit) { this.onDenied = onDenied }

    internal var onResult: ((permission: String, isGranted: Boolean) -> Unit)? = null
    override fun setOnResult(onResult: (permission: String, isGranted: Boolean) -> Unit) { this.onResult = onResult }

    /**
     * When this is null, launch skips the rationale step and asks the system directly.
     */
    var rationale: RationaleData? = null

    override fun withRationale(
        resultLiveEvent: LiveData<RationaleResult>,
        showStrategy: RationaleShowStrategy,
        onRationaleShouldBeShown: (permission: String) -> Unit
    ) {
        rationale = RationaleData(resultLiveEvent, showStrategy, onRationaleShouldBeShown)
    }

    override fun build(): SinglePermissionRequestImpl {
        return SinglePermissionRequestImpl(this)
    }
}
