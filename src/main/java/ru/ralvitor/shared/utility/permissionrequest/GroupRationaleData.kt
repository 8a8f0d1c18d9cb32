/*
 * Bundles the three withRationale arguments. launch destructures it by position, so the field
 * order matters.
 */
package ru.ralvitor.shared.utility.permissionrequest

import androidx.lifecycle.LiveData

internal data class GroupRationaleData(
    val resultLiveEvent: LiveData<RationaleResult>,
    val showStrategy: RationaleShowStrategy,
    val onRationaleShouldBeShown: (List<String>) -> Unit
)
