package ru.ralvitor.controlpanel.ui.main

import androidx.lifecycle.ViewModel

import ru.ralvitor.controlpanel.utils.DemandChainStorage

/** [ViewModel] which keeps the [DemandChainStorage] structure.
 */
class DemandChainStorageViewModel : ViewModel() {
    /**
     * Held by the view model, so the storage outlives configuration changes of its owner.
     */
    val demandChainStorage = DemandChainStorage()
}
