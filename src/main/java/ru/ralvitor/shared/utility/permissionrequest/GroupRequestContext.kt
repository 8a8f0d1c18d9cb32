/*
 * Gives an Activity and a Fragment one shared interface for asking about a group of permissions.
 * Each subclass supplies the lifecycle owner and the result caller that requests are registered
 * with. It also answers the rationale and grant checks for the whole list at once. Per-permission
 * answers are merged, so a single permission can decide the result for the group.
 */
package ru.ralvitor.shared.utility.permissionrequest

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * Sealed class that incapsulates all API related with requesting permissions for Activities and
 * Fragments.
 */
private sealed class GroupRequestContext {
    abstract val lifecycleOwner: LifecycleOwner

    abstract val activityResultCaller: ActivityResultCaller

    /**
     * True if any permission in the list needs a rationale; an empty list gives false.
     */
    abstract fun shouldShowRequestPermissionsRationale(permissions: List<String>): Boolean

    /**
     * Returns a PackageManager constant, not a Boolean; for example, a granted CAMERA and a denied
     * RECORD_AUDIO give PERMISSION_DENIED, and an empty list gives PERMISSION_GRANTED.
     */
    abstract fun checkSelfPermissions(permissions: List<String>): Int

    class ActivityRequestContext(private val activity: ComponentActivity) :
        GroupRequestContext() {
        override val lifecycleOwner = activity
        override val activityResultCaller = activity

        override fun shouldShowRequestPermissionsRationale(permissions: List<String>) =
            permissions.any {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }

        override fun checkSelfPermissions(permissions: List<String>) =
            if (permissions.any {
                    ContextCompat.checkSelfPermission(
                        activity,
                        it
                    ) == PackageManager.PERMISSION_DENIED
                }
            ) {
                PackageManager.PERMISSION_DENIED
            } else {
                PackageManager.PERMISSION_GRANTED
            }
    }

    class FragmentRequestContext(private val fragment: Fragment) : GroupRequestContext() {
        /**
         * Read once at construction; Fragment throws IllegalStateException here if its view does
         * not currently exist.
         */
        override val lifecycleOwner = fragment.viewLifecycleOwner
        override val activityResultCaller = fragment

        override fun shouldShowRequestPermissionsRationale(permissions: List<String>) =
            permissions.any { fragment.shouldShowRequestPermissionRationale(it) }

        override fun checkSelfPermissions(permissions: List<String>) =
            if (permissions.any {
                    ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        it
                    ) == PackageManager.PERMISSION_DENIED
                }
            ) {
                PackageManager.PERMISSION_DENIED
            } else {
                PackageManager.PERMISSION_GRANTED
            }
    }
}
