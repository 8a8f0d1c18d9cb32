package ru.ralvitor.service.usb.ccid.tpdut1;

import java.nio.ByteBuffer;
import java.util.List;

import ru.ralvitor.service.reader.card.Apdu;

public final class TpduT1$_CC {

    /**
     * Forwards to the instance method, so the result is always an SBlockType.
     */
    public static ITpduT1.ISBlockType $default$getSBlockType(TpduT1 tpdu) {
        return tpdu.getSBlockType();
    }

    public static List<TpduT1> buildIBlocks(Apdu apdu, ParametersT1 parameters) {
        return TpduT1Impl.buildIBlocks(apdu.asBytes(), parameters);
    }

    /**
     * No-info form, for RESYNCH and ABORT. IFS and WTX need the one-byte overload, otherwise
     * checkSBlockInformationLength throws.
     */
    public static TpduT1 buildSBlock(boolean response, ITpduT1.SBlockType sblockType) {
        return TpduT1Impl.buildSBlock(new byte[0], response, sblockType);
    }

    /**
     * For IFS and WTX, where the single byte must not be 0x00 or 0xFF.
     */
    public static TpduT1 buildSBlock(byte info, boolean response, ITpduT1.SBlockType sblockType) {
        return TpduT1Impl.buildSBlock(new byte[]{info}, response, sblockType);
    }

    public static TpduT1 buildRBlock(boolean sequenceNumber, ITpduT1.RBlockType rblockInf) {
        return TpduT1Impl.buildRBlock(sequenceNumber, rblockInf);
    }

    public static TpduT1 parse(ByteBuffer buffer) {
        return TpduT1Impl.parse(buffer);
    }
}
