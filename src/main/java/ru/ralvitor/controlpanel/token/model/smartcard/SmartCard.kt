/*
 * Sealed, so every smart-card model sits in this module and package.
 */
package ru.ralvitor.controlpanel.token.model.smartcard

import ru.ralvitor.controlpanel.token.model.BaseTokenModel

sealed interface SmartCard : BaseTokenModel
