/*
 * Lifecycle callbacks for an operation; useControlIf brackets a block with init and complete, and
 * a false condition silences both.
 */
package ru.ralvitor.controlpanel.utils

interface OperationControl {
    fun onCancel(cancel: () -> Unit)
    fun init()
    fun startProgress()
    fun complete()
}

suspend fun <R> OperationControl.useControlIf(condition: Boolean, block: suspend (OperationControl) -> R): R {
    val decoratedOperationControl = ConditionControlDecorator(condition, this)

    try {
        decoratedOperationControl.init()
        return block(decoratedOperationControl)
    } finally {
        decoratedOperationControl.complete()
    }
}
