/*
 * Holds a one-shot event, triggered once when the view model is created, which the fragment waits
 * for before adding the libraries list.
 */
package ru.ralvitor.controlpanel.ui.about

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

class OpenSourceLibrariesViewModel : ViewModel() {
    private val _prepareLibraries = MutableSingleLiveEvent<Unit>()
    val prepareLibraries: LiveData<Unit> = _prepareLibraries

    init {
        _prepareLibraries.call()
    }
}
