/*
 * Models a CryptoPro key-only container with no certificate; the algorithm may be null.
 */
package ru.ralvitor.controlpanel.containers

import ru.ralvitor.cryptoproapi.CryptoProContainerType

class CryptoProKeyContainer(
    val type: CryptoProContainerType,
    val alias: String,
    val algorithm: Algorithm?
) : Container()
