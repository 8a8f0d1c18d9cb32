/*
 * Loads the containers on one token, found by serial, through a PKCS#11 session and exposes
 * progress and the result as LiveData. Creating the ViewModel fires a one-shot trigger so the view
 * starts the first search. findContainers launches a coroutine in which pkcs11CallStrategy updates
 * _progress and _result. Failed results are also sent out once each as failure events. allowRetry
 * is derived from progress and result, and onCleared releases the failure adapter.
 */
package ru.ralvitor.controlpanel.ui.containerlist

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.ralvitor.controlpanel.containers.ContainerInfo
import ru.ralvitor.controlpanel.containers.findContainers
import ru.ralvitor.controlpanel.token.model.isNfc
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.ui.pkcs11CallStrategy
import ru.ralvitor.controlpanel.utils.OperationControl
import ru.ralvitor.controlpanel.utils.useControlIf
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Token
import ru.ralvitor.shared.utility.CombinedLiveData
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent
import ru.ralvitor.shared.utility.singleliveevent.SingleLiveFailureEventAdapter

class ContainerListViewModel(
    private val tokenSerial: String,
    private val tokenManager: TokenManager,
    private val appContext: Application
) : ViewModel() {
    /**
     * Carries no data; it only tells the observer to start the first search.
     */
    private val _initialFindContainers = MutableSingleLiveEvent<Unit>()
    val initialFindContainers: LiveData<Unit> = _initialFindContainers

    private val _progress = MutableLiveData<Boolean>(false)
    val progress: LiveData<Boolean> = _progress

    private val _result = MutableLiveData<Result<List<ContainerInfo>>>()
    val result: LiveData<Result<List<ContainerInfo>>> = _result
    /**
     * Watches result and emits the Throwable of a failed Result as a single event; it is closed in
     * onCleared.
     */
    private val _resultFailureEvent = SingleLiveFailureEventAdapter(result)
    val resultFailureEvent: LiveData<Throwable> = _resultFailureEvent

    /**
     * For example, progress false with a failed result gives true. A running search, a success, or
     * no result yet all give false.
     */
    val allowRetry: LiveData<Boolean> =
        CombinedLiveData(progress, result) { progressValue, resultValue ->
            progressValue != null && !progressValue && resultValue != null && resultValue.isFailure
        }

    init {
        // Find initially on first launch, but not after rotation, etc.
        _initialFindContainers.call()
    }

    fun findContainers(operationControl: OperationControl) {
        val job = viewModelScope.launch {
            pkcs11CallStrategy(_progress, _result) {
                // The token is looked up by serial on every call instead of being kept between
                // calls.
                tokenManager.requireTokenBySerial(tokenSerial).let { token ->
                    operationControl.useControlIf(token.info.model.isNfc()) { control ->
                        val pkcs11Token = token.getPkcs11Token() as RtPkcs11Token
                        // Progress on the control starts only after the token is found and cast,
                        // just before the session opens.
                        control.startProgress()
                        // use closes the session once the list is built, even if the search
                        // throws.
                        pkcs11Token.openSession(false).use { session ->
                            val list = mutableListOf<ContainerInfo>()
                            session.findContainers(appContext)
                                .forEach { container ->
                                    try {
                                        // A container that fails to parse is logged and skipped,
                                        // so one bad entry does not fail the whole load. The list
                                        // may end up empty.
                                        list.add(ContainerInfo.parse(container))
                                    } catch (e: Exception) {
                                        Logger.w(
                                            ContainerListViewModel::class.qualifiedName,
                                            e,
                                            LazyString { "Container parse error" }
                                        )
                                    }
                                }
                            // This list becomes the value of the use block, and through it the
                            // value handed to pkcs11CallStrategy as the result.
                            list
                        }
                    }
                }
            }
        }
        // Cancelling the operation cancels the launched job. This is registered only after launch,
        // because it needs the job.
        operationControl.onCancel { job.cancel() }
    }

    override fun onCleared() {
        super.onCleared()
        // Closing the adapter stops it from watching result after the ViewModel is cleared.
        _resultFailureEvent.close()
    }
}
