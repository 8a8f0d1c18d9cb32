/*
 * Finds and opens a hidden volume on a token through extended PKCS#11 calls, running each public
 * call inside Pkcs11CallScope.withPkcs11CallContext. Both public functions list the slot's volumes
 * and take the first one with access mode 0 that is owned by PIN id 3. openPartition then changes
 * that volume's attributes using the given PIN, and throws if no such volume exists or the native
 * call fails.
 */
package ru.ralvitor.controlpanel.pkcs11

import com.sun.jna.NativeLong
import com.sun.jna.ptr.NativeLongByReference
import ru.ralvitor.pkcs11jna.CK_VOLUME_INFO_EXTENDED
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11ReturnValue
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Exception
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

/**
 * Used both as the PIN id for C_EX_ChangeVolumeAttributes and as the owner value to match when
 * searching volumes.
 */
private const val RALVITOR_DISK_PIN_ID = 3L

object RalvitorDisk {
    suspend fun openPartition(slot: Pkcs11Slot, pin: String) {
        Pkcs11CallScope.withPkcs11CallContext {
            val pkcs11 = (slot.module as RtPkcs11Module).pkcs11
            // error throws IllegalStateException, so no attribute change is attempted when nothing
            // matches.
            val hiddenVolumeId = getHiddenVolumeId(slot) ?: error("Hidden volume not found")
            val usualAttribute = 3L
            val openAfterMount: Byte = 0
            // The length passed below is the UTF-8 byte count, which can exceed the character
            // count for non-ASCII PINs.
            val pinBytes = pin.toByteArray()

            val changeAttributesRv = pkcs11.C_EX_ChangeVolumeAttributes(
                NativeLong(slot.id),
                NativeLong(RALVITOR_DISK_PIN_ID),
                pinBytes,
                NativeLong(pinBytes.size.toLong()),
                NativeLong(hiddenVolumeId),
                NativeLong(usualAttribute),
                openAfterMount
            )

            Pkcs11Exception.throwIfNotOk(
                IPkcs11ReturnValue.getInstance(changeAttributesRv.unsigned()),
                "Can not change volume attributes"
            )
        }
    }

    suspend fun isPartitioningCorrect(slot: Pkcs11Slot): Boolean {
        // Returns false only when no volume matches; listing failures propagate as exceptions.
        return Pkcs11CallScope.withPkcs11CallContext { getHiddenVolumeId(slot) != null }
    }

    private fun getHiddenVolumeId(slot: Pkcs11Slot): Long? {
        val volumeInfoList = getVolumeInfoList(slot)
        // Hidden volume: access mode 0, owned by the Ralvitor Disk PIN
        val hiddenVolumeInfo = volumeInfoList.find { volumeInfo ->
            volumeInfo.accessMode.toLong() == 0L &&
                    volumeInfo.volumeOwner.toLong() == RALVITOR_DISK_PIN_ID
        }
        return hiddenVolumeInfo?.idVolume?.toLong()
    }

    private fun getVolumeInfoList(slot: Pkcs11Slot): List<CK_VOLUME_INFO_EXTENDED> {
        val pkcs11 = (slot.module as RtPkcs11Module).pkcs11
        val volumesCountRef = NativeLongByReference()
        // The first call passes a null array so that only the volume count is written to
        // volumesCountRef.
        val rv = pkcs11
            .C_EX_GetVolumesInfo(NativeLong(slot.id), null, volumesCountRef)
            .unsigned()

        if (rv == Pkcs11ReturnValue.CKR_FUNCTION_NOT_SUPPORTED.asLong) {
            error("No partitions found")
        }

        Pkcs11Exception.throwIfNotOk(IPkcs11ReturnValue.getInstance(rv), "Can not get volumes info")

        // The native struct array is sized from the count reported by the first call, then filled
        // by the second call.
        val volumeInfoExtendedArray = CK_VOLUME_INFO_EXTENDED()
            .toArray(volumesCountRef.value.toInt()) as Array<CK_VOLUME_INFO_EXTENDED>
        val secondRv = pkcs11
            .C_EX_GetVolumesInfo(NativeLong(slot.id), volumeInfoExtendedArray, volumesCountRef)
            .unsigned()

        Pkcs11Exception.throwIfNotOk(IPkcs11ReturnValue.getInstance(secondRv), "Can not get volumes info")
        return volumeInfoExtendedArray.asList()
    }
}

/**
 * Reads the return code as unsigned, so on a 4-byte NativeLong a raw -1 becomes 4294967295, which
 * allows comparison with the constant long values.
 */
private fun NativeLong.unsigned() = NativeLong(this.toLong(), true).toLong()
