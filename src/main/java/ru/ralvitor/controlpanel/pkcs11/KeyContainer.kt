/*
 * Pairs a key's id bytes with its algorithm, which may be null.
 */
package ru.ralvitor.controlpanel.pkcs11

class KeyContainer(val keyId: ByteArray, val algorithm: Algorithm?) : Container()
