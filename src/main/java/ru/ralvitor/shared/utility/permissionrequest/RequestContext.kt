package ru.ralvitor.shared.utility.permissionrequest

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * @hide
 *
 * Must be created from [Fragment] or [ComponentActivity].
 *
 * Wraps essential external dependencies from which requests are built so these dependencies can be
 * extracted in only one place.
 */
sealed class RequestContext {
    abstract val activityResultCaller: ActivityResultCaller

    abstract val lifecycleOwner: LifecycleOwner

    abstract val context: Context

    /**
     * Returns PERMISSION_GRANTED only when every listed permission is granted; an empty list also
     * yields PERMISSION_GRANTED.
     */
    fun checkSelfPermissions(permissions: List<String>): Int {
        if (permissions.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        ) return PackageManager.PERMISSION_GRANTED
        return PackageManager.PERMISSION_DENIED
    }

    /**
     * Wraps [Fragment.shouldShowRequestPermissionRationale]
     */
    abstract fun shouldShowRequestPermissionsRationale(permissions: List<String>): Boolean


    class FragmentRequestContext(private val fragment: Fragment) : RequestContext() {
        override val activityResultCaller: Fragment = fragment

        /**
         * Read once at construction: the view's lifecycle when the fragment has a view, else (in
         * onCreate) the fragment's own.
         */
        override val lifecycleOwner: LifecycleOwner =
            fragment.viewLifecycleOwnerLiveData.value ?: fragment

        /**
         * Resolved on each access; requireContext throws when the fragment is not attached.
         */
        override val context: Context get() = fragment.requireContext()

        override fun shouldShowRequestPermissionsRationale(permissions: List<String>): Boolean {
            // True if any listed permission warrants a rationale; false for an empty list.
            return permissions.any { fragment.shouldShowRequestPermissionRationale(it) }
        }
    }

    class ActivityRequestContext(private val activity: ComponentActivity) : RequestContext() {
        override val activityResultCaller: ComponentActivity = activity

        override val lifecycleOwner: ComponentActivity = activity

        override val context: Context get() = activity

        override fun shouldShowRequestPermissionsRationale(permissions: List<String>): Boolean {
            return permissions.any {
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    it
                )
            }
        }
    }
}
