/*
 * A listener action that does nothing, for notifications needing no callback.
 */
package ru.ralvitor.controlpanel.tokenmanager

internal val EmptyListenerAction: (TokenManager.Listener) -> Unit = { }
