/*
 * A notification that does nothing, for when a notifier is required but no callback is wanted.
 */
package ru.ralvitor.controlpanel.tokenmanager

internal object NoOpNotification : (TokenManager.Listener) -> Unit {
    override fun invoke(listener: TokenManager.Listener) = Unit
}
