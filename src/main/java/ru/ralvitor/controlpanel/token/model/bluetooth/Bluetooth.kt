/*
 * Sealed, so every implementation sits in this module and package.
 */
package ru.ralvitor.controlpanel.token.model.bluetooth

import ru.ralvitor.controlpanel.token.model.BaseTokenModel

sealed interface Bluetooth : BaseTokenModel
