/*
 * Provides entry points for single-permission requests that mirror the grouped ones. It also holds
 * the rationale-strategy check that the grouped request's launch uses.
 */
@file:JvmName("PermissionRequestKt")

package ru.ralvitor.shared.utility.permissionrequest

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

public fun permissionRequest(
    fragment: Fragment,
    permission: String,
    block: SinglePermissionRequestBuilder.() -> Unit
): PermissionRequest {
    return innerPermissionRequest(RequestContext.FragmentRequestContext(fragment), permission, block)
}

public fun permissionRequest(
    activity: AppCompatActivity,
    permission: String,
    block: SinglePermissionRequestBuilder.() -> Unit
): PermissionRequest {
    return innerPermissionRequest(RequestContext.ActivityRequestContext(activity), permission, block)
}

private fun innerPermissionRequest(
    requestContext: RequestContext,
    permission: String,
    block: SinglePermissionRequestBuilder.() -> Unit
): PermissionRequest {
    return SinglePermissionRequestBuilderImpl(requestContext, permission)
        .apply(block)
        .build()
}

/**
 * The when is an expression over the enum, so adding a RationaleShowStrategy constant stops
 * compilation until that constant is handled here.
 */
internal fun RationaleShowStrategy.shouldShowForPermissions(
    context: RequestContext,
    permissions: List<String>
): Boolean = when (this) {
    // ALWAYS shows the rationale UI even on a first request. SYSTEM defers to the context's
    // shouldShowRequestPermissionsRationale for the whole list.
    RationaleShowStrategy.ALWAYS -> true
    RationaleShowStrategy.SYSTEM -> context.shouldShowRequestPermissionsRationale(permissions)
}
