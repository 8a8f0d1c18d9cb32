package ru.ralvitor.shared.utility.permissionrequest

/**
 * @hide
 *
 * Must represent explicit rationale request "permit" action.
 *
 * Rationale request "close" action should be considered the same as cancellation of a particular
 * action because the main purpose of a rationale request is explaining to user why it is
 * recommended to provide the permission and rationale request have already been shown for this
 * permission.
 */
enum class RationaleResult {
    /**
     * CANCEL reports a denial with a null withDontAskAgain instead of launching the system
     * request.
     */
    REQUEST_PERMISSION,
    CANCEL
}
