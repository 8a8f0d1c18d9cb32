package ru.ralvitor.controlpanel.ui.detectnfc

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import ru.ralvitor.NavGraphDirections
import ru.ralvitor.controlpanel.ui.navigateNonNull
import ru.ralvitor.controlpanel.utils.OperationControl
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

/**
 * Элемент управления диалоговым окном поиска NFC метки.
 *
 */
class DetectNfcControl(fragment: Fragment) : OperationControl {
    /**
     * Process-wide unique id, passed to the dialog as its navigation argument so it can find this
     * control.
     */
    private val id = idCounter.getAndIncrement()

    private val init = MutableSingleLiveEvent<Int>()

    private val _workProgress = MutableLiveData<Unit>()
    val workProgress: LiveData<Unit> get() = _workProgress

    private val _dismissAction = MutableLiveData<Unit>()
    val dismissAction: LiveData<Unit> get() = _dismissAction

    var onCancel: () -> Unit = {}

    init {
        // The fragment's view must already exist, since viewLifecycleOwner is read here;
        // navigation runs only while that view is alive.
        init.observe(fragment.viewLifecycleOwner) {
            fragment.findNavController()
                .navigateNonNull(NavGraphDirections.toDetectNfcDialogFragment(it))
        }
    }

    override fun init() {
        // Registered before posting, so the dialog can take it by id once it opens.
        controls[id] = this
        init.postValue(id)
    }

    override fun startProgress() {
        _workProgress.postValue(Unit)
    }

    override fun complete() {
        _dismissAction.postValue(Unit)
    }

    override fun onCancel(cancel: () -> Unit) {
        onCancel = cancel
    }

    companion object {
        private val idCounter = AtomicInteger()
        private val controls: ConcurrentHashMap<Int, DetectNfcControl> = ConcurrentHashMap()

        /**
         * Получение и удаление экземпляра [DetectNfcControl] из внутреннего хранилища по
         * идентификатору.
         *
         * @param id Идентификатор, получаемый из [DetectNfcFragmentArgs.controlId]
         * @return null, если экземпляр элемента управления не записан во внутреннее хранилище
         * (диалог восстановлен в новом процессе)
         *
         */
        fun takeControl(id: Int): DetectNfcControl? {
            // The entry is removed, so each id can be taken only once; a second call gets null.
            return controls.remove(id)
        }
    }
}
