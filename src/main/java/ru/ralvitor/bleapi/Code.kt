package ru.ralvitor.bleapi

/**
 * Code of operations with the BLE token.
 */
enum class Code(val value: Int) {
    SUCCESS(0),
    FAILED(1);

    val isSuccess: Boolean get() = this == SUCCESS
    /**
     * FAILED and any future non-SUCCESS code count as failure, so isFailure is always the opposite
     * of isSuccess.
     */
    val isFailure: Boolean get() = this != SUCCESS
}
