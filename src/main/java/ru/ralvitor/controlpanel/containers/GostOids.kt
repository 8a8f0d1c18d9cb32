/*
 * Holds fixed DER-encoded object identifiers of GOST R 34.11 hash algorithms, covering 1994 and
 * both 2012 digest lengths.
 */
package ru.ralvitor.controlpanel.containers

/**
 * The arrays are mutable and shared by all callers, so writing into one changes it everywhere.
 */
@Suppress("MemberVisibilityCanBePrivate")
object GostOids {

    // 1.2.643.7.1.1.2.3 GOSTR3411-2012-512
    val DER_OID_3411_2012_512: ByteArray = byteArrayOf(
        0x06, 0x08, 0x2A, 0x85.toByte(), 0x03, 0x07, 0x01, 0x01, 0x02, 0x03
    )

    // 1.2.643.7.1.1.2.2 GOSTR3411-2012-256
    val DER_OID_3411_2012_256: ByteArray = byteArrayOf(
        0x06, 0x08, 0x2A, 0x85.toByte(), 0x03, 0x07, 0x01, 0x01, 0x02, 0x02
    )

    // 1.2.643.2.2.30.1 GOSTR3411-1994
    val DER_OID_3411_1994: ByteArray = byteArrayOf(
        0x06, 0x07, 0x2A, 0x85.toByte(), 0x03, 0x02, 0x02, 0x1E, 0x01
    )
}
