package ru.ralvitor.shared.utility

import android.os.Build
import java.nio.ByteBuffer

object Utils {
    /** XOR of the bytes at absolute indexes 0 until the limit; the position stays. */
    @JvmStatic
    fun calcLrc(buffer: ByteBuffer): Byte {
        var lrc = 0
        for (i in 0 until buffer.limit()) lrc = lrc xor buffer.get(i).toInt()
        return lrc.toByte()
    }

    /** True if every bit of [flag] is set in [value]. */
    @JvmStatic
    fun hasFlag(value: Byte, flag: Byte): Boolean = (value.toInt() and flag.toInt()) == flag.toInt()

    /** A byte with bit [bit] set (1-based, so 7 gives 0x40) if [value] is true, else 0. */
    @JvmStatic
    @JvmOverloads
    fun setBit(bit: Int, value: Boolean = true): Byte = if (value) (1 shl (bit - 1)).toByte() else 0

    /** [array] cut into chunks of at most [chunkSize] bytes; an empty array gives one empty chunk. */
    @JvmStatic
    fun splitByteArray(array: ByteArray, chunkSize: Int): List<ByteArray> {
        require(chunkSize > 0) { "Chunk size must be positive: $chunkSize" }
        if (array.isEmpty()) return listOf(array)
        return (array.indices step chunkSize).map { array.copyOfRange(it, minOf(it + chunkSize, array.size)) }
    }

    /** True if the build properties carry the usual marks of an emulator. */
    @JvmStatic
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.startsWith("unknown") ||
            Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("google_sdk") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for x86") ||
            Build.MANUFACTURER.contains("Genymotion") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
            Build.PRODUCT in setOf("google_sdk", "sdk", "sdk_x86", "vbox86p", "emulator", "simulator") ||
            Build.HARDWARE.contains("goldfish") ||
            Build.HARDWARE.contains("ranchu")
}
