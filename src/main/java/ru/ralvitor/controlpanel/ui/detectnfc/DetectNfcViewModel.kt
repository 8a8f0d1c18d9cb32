package ru.ralvitor.controlpanel.ui.detectnfc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DetectNfcViewModel(
        controlId: Int
) : ViewModel() {

    /**
     * Taken once per view model, so every getter and cancel() act on the same control. Null when
     * the dialog is restored in a new process: no job waits for it there, so it closes at once.
     */
    private val control = DetectNfcControl.takeControl(controlId)

    val workProgress: LiveData<Unit>
        get() = control?.workProgress ?: MutableLiveData()

    val dismissAction: LiveData<Unit>
        get() = control?.dismissAction ?: MutableLiveData(Unit)

    fun cancel() = control?.onCancel?.invoke()

}
