/*
 * Picks the string resource for a card's identifier label: container_name when a CryptoPro
 * container type is present, identifier when it is null.
 */
@file:JvmName("ContainerListAdapterKt")

package ru.ralvitor.controlpanel.ui.containerlist

import androidx.annotation.StringRes
import ru.ralvitor.R
import ru.ralvitor.cryptoproapi.CryptoProContainerType

@StringRes
internal fun getIdentifierTitleText(cryptoProContainerType: CryptoProContainerType?): Int {
    return if (cryptoProContainerType != null) {
        R.string.container_name
    } else {
        R.string.identifier
    }
}
