package ru.ralvitor.controlpanel.ui.main

import androidx.lifecycle.ViewModel

import ru.ralvitor.controlpanel.application.AppForegroundStatus

/** Model of the main screen; marks the application as being in the foreground when created.
 */
class MainViewModel(appForegroundStatus: AppForegroundStatus) : ViewModel() {
    /**
     * Runs once per view model instance, not again when the activity is recreated on a
     * configuration change.
     */
    init {
        appForegroundStatus.foreground()
    }
}
