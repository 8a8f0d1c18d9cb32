/*
 * Models a PKCS#11 key on its own, with an optional ID and algorithm.
 */
package ru.ralvitor.controlpanel.containers

class Pkcs11KeyContainer(
    val keyId: ByteArray?,
    val algorithm: Algorithm?
) : Container()
