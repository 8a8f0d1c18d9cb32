package ru.ralvitor.shared.utility.permissionrequest

import androidx.lifecycle.LiveData

/**
 * @hide
 *
 * Contains data required for building a rationale request for provided permission.
 *
 * @property resultLiveEvent - [LiveData] with rationale result event
 * - see [RationaleResult]
 *
 * @property showStrategy - determines a predicate which decides if there is need to show rationale
 * for permission.
 *
 * @property onRationaleShouldBeShown - says that a predicate from [showStrategy] is satisfied and
 * rationale should be shown for provided permission. Due to possibility of state loss developer is
 * suggested to use [resultLiveEvent] as double guard so we return the permission to which the
 * rationale was shown. If state is lost and received event refers to the different permission then
 * [resultLiveEvent] will drop this event since it contains only last "state" of rationale result
 * (in this case the event which refers to the right permission most likely already have been sent).
 */
internal data class RationaleData(
    val resultLiveEvent: LiveData<RationaleResult>,
    val showStrategy: RationaleShowStrategy,
    val onRationaleShouldBeShown: (permission: String) -> Unit,
)
