package ru.ralvitor.controlpanel.pkcs11

/**
 * Pause between successive checks of the executor state.
 */
private const val EXECUTOR_STATE_CHECK_DELAY: Long = 100
