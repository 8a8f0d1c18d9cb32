/*
 * Reads the extended volume table of one token slot and keeps it as a fixed list. The table comes
 * from a two-call query: the first call gets the count, and the second fills a native structure
 * array. The constructor rejects any slot whose layout fails the partitioning check, so every
 * later method can rely on a valid hidden partition index. openPartition then switches that hidden
 * partition to read-write access, authenticating with the given PIN.
 */
package ru.ralvitor.pkcs11caller.rutokendisk;

import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.util.Arrays;
import java.util.List;

import ru.ralvitor.pkcs11caller.RtPkcs11Library;
import ru.ralvitor.pkcs11caller.exception.Pkcs11Exception;
import ru.ralvitor.pkcs11jna.CK_VOLUME_INFO_EXTENDED;
import ru.ralvitor.pkcs11jna.Pkcs11Constants;

/**
 * Class providing access to partitions
 */
public final class RalvitorDiskHelper {
    /**
     * Owner identifier matched against volumeOwner in the hidden-partition search and passed as
     * the authenticating identity when volume attributes are changed.
     */
    private static final int RALVITOR_DISK_PIN_ID = 3;
    /**
     * Sentinel returned by the index searches; real indices are 1-based, so -1 cannot collide with
     * a found partition.
     */
    private static final int RALVITOR_DISK_INVALID_INDEX = -1;
    /**
     * Fixed-size list backed by the array returned from the native query.
     */
    private final List<CK_VOLUME_INFO_EXTENDED> mVolumes;
    private final int mSlotId;

    public RalvitorDiskHelper(int slotId) throws Pkcs11Exception, RalvitorDiskException {
        // Must be assigned before getVolumeInfos runs, because that method passes mSlotId to both
        // native calls.
        mSlotId = slotId;
        mVolumes = Arrays.asList(getVolumeInfos());
        if (!isPartitioningCorrect()) {
            throw new RalvitorDiskException("Partitioning is not supported");
        }
    }

    //@formatter:off
   /* Exactly two volumes are expected: a CD partition and a hidden partition
    * owned by the user PIN; any other partitioning is not supported
    */
    private boolean isPartitioningCorrect() {
        return mVolumes.size() == 2
                && getRalvitorDiskCdPartitionIndex() != RALVITOR_DISK_INVALID_INDEX
                && getRalvitorDiskHiddenPartitionIndex() != RALVITOR_DISK_INVALID_INDEX;
    }
    //@formatter:on

    private int getRalvitorDiskCdPartitionIndex() {
        // The first matching volume wins and its position is returned 1-based, so a CD volume at
        // array slot 0 yields 1.
        for (int i = 0; i < mVolumes.size(); i++) {
            if (mVolumes.get(i).accessMode.equals(Pkcs11Constants.ACCESS_MODE_CD)) {
                return i + 1;
            }
        }
        return RALVITOR_DISK_INVALID_INDEX;
    }

    private int getRalvitorDiskHiddenPartitionIndex() {
        for (int i = 0; i < mVolumes.size(); i++) {
            // Both conditions are required, so a hidden volume owned by any other identity is
            // skipped.
            if (mVolumes.get(i).accessMode.equals(Pkcs11Constants.ACCESS_MODE_HIDDEN)
                    && mVolumes.get(i).volumeOwner.equals(new NativeLong(RALVITOR_DISK_PIN_ID))) {
                return i + 1;
            }
        }
        return RALVITOR_DISK_INVALID_INDEX;
    }

    // First call with null array gets the volume count, second call fills the array
    private CK_VOLUME_INFO_EXTENDED[] getVolumeInfos()
            throws Pkcs11Exception, RalvitorDiskException {
        NativeLong rv;

        // Receives the volume count from the first call, which passes a null buffer.
        final NativeLongByReference pulCount = new NativeLongByReference();
        rv = RtPkcs11Library.getInstance()
                .C_EX_GetVolumesInfo(new NativeLong(mSlotId), null, pulCount);
        // An unsupported function is reported as a disk exception rather than a PKCS#11 error, so
        // callers can handle devices without partitions separately.
        if (rv.equals(Pkcs11Constants.CKR_FUNCTION_NOT_SUPPORTED)) {
            throw new RalvitorDiskException("No partitions found");
        }
        if (!rv.equals(Pkcs11Constants.CKR_OK)) {
            throw Pkcs11Exception.exceptionWithCode(rv);
        }

        final int partitionsNumber = pulCount.getValue().intValue();
        // JNA Structure.toArray allocates the structures contiguously in native memory, so the
        // library can write them all in one call; a count of 2 gives two adjacent structures.
        final CK_VOLUME_INFO_EXTENDED[] volumes =
                (CK_VOLUME_INFO_EXTENDED[]) new CK_VOLUME_INFO_EXTENDED().toArray(partitionsNumber);

        rv = RtPkcs11Library.getInstance()
                .C_EX_GetVolumesInfo(new NativeLong(mSlotId), volumes, pulCount);
        if (!rv.equals(Pkcs11Constants.CKR_OK)) {
            throw Pkcs11Exception.exceptionWithCode(rv);
        }

        // A count that differs between the two calls means the volumes changed in between, and the
        // filled array is rejected.
        if (pulCount.getValue().intValue() != partitionsNumber) {
            throw new RalvitorDiskException("Partitioning changed");
        }

        return volumes;
    }

    public void openPartition(String pin) throws Pkcs11Exception {
        // String.getBytes with no argument encodes with the platform default charset.
        final byte[] pinBytes = pin.getBytes();
        // The hidden partition index is recomputed from the cached volume list; the constructor
        // has already guaranteed that it is not the sentinel.
        NativeLong rv = RtPkcs11Library.getInstance().C_EX_ChangeVolumeAttributes(
                new NativeLong(mSlotId), new NativeLong(RALVITOR_DISK_PIN_ID), pinBytes,
                new NativeLong(pinBytes.length), new NativeLong(getRalvitorDiskHiddenPartitionIndex()),
                Pkcs11Constants.ACCESS_MODE_RW, (byte) 0);
        if (!rv.equals(Pkcs11Constants.CKR_OK)) {
            throw Pkcs11Exception.exceptionWithCode(rv);
        }
    }
}
