/*
 * Public entry points for T=1 blocks, which hand construction and parsing to TpduT1Impl.
 */
package ru.ralvitor.service.usb.ccid.tpdut1;

import java.nio.ByteBuffer;
import java.util.List;

import ru.ralvitor.service.reader.card.Apdu;

public interface TpduT1 extends ITpduT1 {

    int MAX_INFORMATION_LENGTH = 254;

    /**
     * Narrows the return type to the concrete SBlockType enum.
     */
    TpduT1.SBlockType getSBlockType();

    static List<TpduT1> buildIBlocks(Apdu apdu, ParametersT1 parameters) {
        return TpduT1Impl.buildIBlocks(apdu.asBytes(), parameters);
    }

    /**
     * Empty information is accepted only for RESYNCH and ABORT; any other type throws
     * IllegalArgumentException.
     */
    static TpduT1 buildSBlock(boolean response, ITpduT1.SBlockType sblockType) {
        return TpduT1Impl.buildSBlock(new byte[0], response, sblockType);
    }

    /**
     * One information byte is accepted only for IFS and WTX, and that byte must be neither 0x00
     * nor 0xFF.
     */
    static TpduT1 buildSBlock(byte info, boolean response, ITpduT1.SBlockType sblockType) {
        return TpduT1Impl.buildSBlock(new byte[]{info}, response, sblockType);
    }

    static TpduT1 buildRBlock(boolean sequenceNumber, ITpduT1.RBlockType rblockInf) {
        return TpduT1Impl.buildRBlock(sequenceNumber, rblockInf);
    }

    static TpduT1 parse(ByteBuffer buffer) {
        return TpduT1Impl.parse(buffer);
    }
}
