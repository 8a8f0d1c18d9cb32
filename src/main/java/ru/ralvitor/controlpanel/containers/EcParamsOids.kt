/*
 * Holds fixed DER-encoded object identifiers of elliptic curves, one array per curve, with the
 * dotted form above each.
 */
package ru.ralvitor.controlpanel.containers

/**
 * Each value is a mutable ByteArray shared by all callers, so writing into one changes it
 * everywhere.
 */
@Suppress("MemberVisibilityCanBePrivate")
object EcParamsOids {

    // 1.2.840.10045.3.1.7
    val DER_OID_SECP256R1: ByteArray = byteArrayOf(
        0x06, 0x08, 0x2A, 0x86.toByte(), 0x48, 0xCE.toByte(), 0x3D, 0x03, 0x01, 0x07
    )

    // 1.3.132.0.10
    val DER_OID_SECP256K1: ByteArray = byteArrayOf(
        0x06, 0x05, 0x2B, 0x81.toByte(), 0x04, 0x00, 0x0A
    )

    // 1.3.132.0.34
    val DER_OID_SECP384R1: ByteArray = byteArrayOf(
        0x06, 0x05, 0x2B, 0x81.toByte(), 0x04, 0x00, 0x22
    )

    // 1.3.132.0.35
    val DER_OID_SECP521R1: ByteArray = byteArrayOf(
        0x06, 0x05, 0x2B, 0x81.toByte(), 0x04, 0x00, 0x23
    )
}
