/*
 * Declares an empty internal class with no members, state or behaviour.
 */
package ru.ralvitor.controlpanel.token

internal class TokenModelCompanionExternalSyntheticBackport0
