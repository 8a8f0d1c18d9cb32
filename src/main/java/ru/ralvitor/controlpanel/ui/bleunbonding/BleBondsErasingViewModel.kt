/*
 * Erases the Bluetooth bonds stored for one token, found by its serial, and hands the outcome to
 * observers as a single `Result`. It also exposes a progress flag for the UI. Callers start the
 * work with `eraseBleBonds` and then watch `progress` and `result`.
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

class BleBondsErasingViewModel(
    private val appContext: Application,
    private val tokenSerial: String,
    private val tokenManager: TokenManager
) : ViewModel() {
    /**
     * Starts false, so observers see no work before the first call. Only `ioCallStrategy` below is
     * given it, so no other code in this class changes it.
     */
    private val _progress = MutableLiveData(false)
    val progress: LiveData<Boolean>
        get() = _progress

    /**
     * A `SingleLiveEvent` rather than plain `MutableLiveData`, so each outcome is meant to be
     * delivered as an event instead of being kept as state.
     */
    private val _result = SingleLiveEvent<Result<Unit>>()
    val result: LiveData<Result<Unit>>
        get() = _result
    /**
     * Returns the launched `Job` so callers can wait on it or cancel it. The work also ends when
     * the view model's scope is cleared.
     */
    fun eraseBleBonds(): Job = viewModelScope.launch {
        _result.value = ioCallStrategy(_progress) {
            // The slot description is read before the BLE binding is opened, so the token lookup
            // runs outside the binding block.
            val slotDescription = tokenManager.requireTokenBySerial(tokenSerial).info.slotDescription
            appContext.bleApiScopedBinding {
                check(eraseBleBonds(slotDescription).isBleSuccess) {
                    "Failed to erase bonds on Ralvitor BLE $tokenSerial"
                }
            }
        }
    }
}
