package ru.ralvitor.shared.utility.permissionrequest

/**
 * @hide
 *
 * Must represent a particular predicate which will be used to determine if there is need to show
 * rationale
 */
enum class RationaleShowStrategy {
    /**
     * Require rationale respecting system recommendation received from
     * [shouldShowRequestPermissionRationale](https://developer.android.com/reference/android/app/Activity?hl=en#shouldShowRequestPermissionRationale(java.lang.String))
     */
    SYSTEM,

    /**
     * Always require rationale ignoring system recommendation received from
     * [shouldShowRequestPermissionRationale](https://developer.android.com/reference/android/app/Activity?hl=en#shouldShowRequestPermissionRationale(java.lang.String))
     */
    ALWAYS
}
