package ru.ralvitor.controlpanel.pkcs11

/**
 * Each array is a complete DER element: tag 0x06, then a length byte equal to the number of bytes
 * after it.
 */
object GostOids {

    // Result of encoding OID 1.2.643.7.1.1.2.3 by ASN1.
    val DER_OID_3411_2012_512 = byteArrayOf(0x06, 0x08, 0x2A, 0x85.toByte(), 0x03,
            0x07, 0x01, 0x01, 0x02, 0x03)

    // Result of encoding OID 1.2.643.7.1.1.2.2 by ASN1.
    val DER_OID_3411_2012_256 = byteArrayOf(0x06, 0x08, 0x2A, 0x85.toByte(), 0x03,
            0x07, 0x01, 0x01, 0x02, 0x02)

    // Result of encoding OID 1.2.643.2.2.30.1 by ASN1.
    val DER_OID_3411_1994 = byteArrayOf(0x06, 0x07, 0x2A, 0x85.toByte(), 0x03,
            0x02, 0x02, 0x1E, 0x01)

}
