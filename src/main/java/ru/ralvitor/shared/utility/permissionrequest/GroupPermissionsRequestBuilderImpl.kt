/*
 * Holds the configuration of a multi-permission request: the caller's block fills it, and the
 * request that build creates keeps reading it afterwards. Callbacks and rationale settings are
 * plain mutable fields, so calling a setter again replaces the earlier value.
 */
package ru.ralvitor.shared.utility.permissionrequest

import androidx.lifecycle.LiveData

internal class GroupPermissionsRequestBuilderImpl(
    val requestContext: RequestContext,

    val permissions: List<String>
) : GroupPermissionsRequestBuilder {
    override var onGranted: ((List<String>) -> Unit)? = null
    internal var onDenied: ((List<String>, Boolean?) -> Unit)? = null
    override fun setOnDenied(onDenied: (List<String>, Boolean?) -> Unit) { this.onDenied = onDenied }
    internal var onResult: ((List<String>, Boolean) -> Unit)? = null
    override fun setOnResult(onResult: (List<String>, Boolean) -> Unit) { this.onResult = onResult }

    var rationale: GroupRationaleData? = null

    override fun withRationale(
        resultLiveEvent: LiveData<RationaleResult>,
        showStrategy: RationaleShowStrategy,
        onRationaleShouldBeShown: (List<String>) -> Unit
    ) {
        // Calling withRationale again overwrites the stored settings, so only the last call
        // counts.
        rationale = GroupRationaleData(resultLiveEvent, showStrategy, onRationaleShouldBeShown)
    }

    override fun build(): GroupPermissionsRequestImpl {
        return GroupPermissionsRequestImpl(this)
    }
}
