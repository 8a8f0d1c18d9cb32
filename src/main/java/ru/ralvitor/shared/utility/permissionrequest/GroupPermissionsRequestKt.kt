/*
 * Provides the entry points for grouped requests. The fragment extension and the activity function
 * each wrap their host in a RequestContext and share innerPermissionsRequest. That function
 * applies the caller's block to a fresh builder and builds the request at once, so callbacks and
 * rationale must be set inside the block.
 */
@file:JvmName("GroupPermissionsRequestKt")

package ru.ralvitor.shared.utility.permissionrequest

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

public fun Fragment.groupPermissionsRequest(
    permissions: List<String>,
    block: GroupPermissionsRequestBuilder.() -> Unit
): PermissionRequest {
    return innerPermissionsRequest(RequestContext.FragmentRequestContext(this), permissions, block)
}

public fun groupPermissionsRequest(
    activity: ComponentActivity,
    permissions: List<String>,
    block: GroupPermissionsRequestBuilder.() -> Unit
): PermissionRequest {
    return innerPermissionsRequest(RequestContext.ActivityRequestContext(activity), permissions, block)
}

private fun innerPermissionsRequest(
    requestContext: RequestContext,
    permissions: List<String>,
    block: GroupPermissionsRequestBuilder.() -> Unit
): PermissionRequest {
    return GroupPermissionsRequestBuilderImpl(requestContext, permissions)
        .apply(block)
        .build()
}
