package ru.ralvitor.controlpanel.ui.detectnfc

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class DetectNfcViewModel(
        controlId: Int
) : ViewModel() {

    /**
     * Taken once per view model, so every getter and cancel() act on the same control.
     */
    private val control = DetectNfcControl.takeControl(controlId)

    val workProgress: LiveData<Unit>
        get() = control.workProgress

    val dismissAction: LiveData<Unit>
        get() = control.dismissAction

    fun cancel() = control.onCancel.invoke()

}
