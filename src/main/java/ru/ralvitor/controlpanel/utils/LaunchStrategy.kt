package ru.ralvitor.controlpanel.utils

/**
 * The when in DemandChainStorage must stay exhaustive, so a new value needs a branch there.
 */
enum class LaunchStrategy {
    IGNORE_IF_BUSY
}
