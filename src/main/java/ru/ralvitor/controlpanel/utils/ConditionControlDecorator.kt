/*
 * Wraps an OperationControl so each call is forwarded only when condition is true; when it is
 * false every method does nothing, so callers can drive it unconditionally.
 */
package ru.ralvitor.controlpanel.utils

internal class ConditionControlDecorator(
    private val condition: Boolean,
    private val operationControl: OperationControl
) : OperationControl {

    override fun onCancel(cancel: () -> Unit) {
        if (condition) {
            operationControl.onCancel(cancel)
        }
    }

    override fun init() {
        if (condition) {
            operationControl.init()
        }
    }

    override fun startProgress() {
        if (condition) {
            operationControl.startProgress()
        }
    }

    override fun complete() {
        if (condition) {
            operationControl.complete()
        }
    }
}
