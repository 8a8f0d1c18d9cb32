/*
 * Removes the BLE bond for one token. forgetBle looks up the token by its serial, uses its slot
 * description as the reader name, and calls forgetBle on a scoped BLE API binding. ioCallStrategy
 * is given _progress, and whatever it returns is posted to result.
 */
package ru.ralvitor.controlpanel.ui.bleunbonding

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.ralvitor.bleapi.isBleSuccess
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.ioCallStrategy
import ru.ralvitor.controlpanel.utils.bleApiScopedBinding
import ru.ralvitor.shared.utility.SingleLiveEvent

class BleUnbondingViewModel(
    private val appContext: Application,
    private val tokenSerial: String,
    private val tokenManager: TokenManager,
) : ViewModel() {
    private val _progress: MutableLiveData<Boolean> = MutableLiveData(false)
    val progress: LiveData<Boolean> = _progress

    /**
     * Only the read-only result is exposed, and only forgetBle writes to it.
     */
    private val _result = SingleLiveEvent<Result<Unit>>()
    val result: LiveData<Result<Unit>> = _result

    /**
     * Returns the launched Job, so a caller can join or cancel it. Each call starts a new,
     * independent attempt.
     */
    fun forgetBle() = viewModelScope.launch {
        _result.value = ioCallStrategy(_progress) {
            // The slot description serves as the BLE reader name
            val slotDescription = tokenManager.requireTokenBySerial(tokenSerial).info.slotDescription

            appContext.bleApiScopedBinding {
                // error() throws IllegalStateException with the serial in its message, so a status
                // that is not a success leaves the block by an exception instead of returning
                // normally.
                if (!forgetBle(slotDescription).isBleSuccess)
                    error("Failed to forget Ralvitor BLE $tokenSerial")
            }
        }
    }
}
