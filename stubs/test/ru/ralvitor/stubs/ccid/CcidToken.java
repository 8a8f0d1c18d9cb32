package ru.ralvitor.stubs.ccid;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a USB smart-card token: a CCID reader (interface class 0x0B, bulk endpoints, no
 * interrupt endpoint) with its card, written from what CcidTransmitter and the tpdut1 classes send.
 * It answers PC_to_RDR_IccPowerOn with an ATR offering T=1 (IFSC 254), SetParameters, PowerOff,
 * and XfrBlock carrying a PPS request or a T=1 block: chained I-blocks both ways within the IFSD the
 * reader announced, R-blocks, and the S-blocks IFS, WTX, RESYNCH and ABORT.
 * <p>
 * The card computes each response APDU from the command: INS 01 echoes the command data with
 * 90 00, INS 03 does the same after asking for more time (S(WTX)), any other instruction gives
 * 6D 00, and a command shorter than its header gives 67 00.
 * <p>
 * {@link ShadowCcidUsbDeviceConnection} routes the bulk transfers of a connection to the token of
 * its device; {@link ShadowTokenUsbManager} answers permission requests.
 */
public class CcidToken {
    public static final byte INS_ECHO = 0x01;
    public static final byte INS_ECHO_AFTER_WTX = 0x03;

    private static final Map<String, CcidToken> TOKENS = new ConcurrentHashMap<>();

    /**
     * TS, T0 (TA1, TD1, 4 historical bytes), TA1 = 95 (F 512, D 16), TD1 = 81 (T=1, TD2 follows),
     * TD2 = 31 (T=1, TA3 and TB3 follow), TA3 = FE (IFSC 254), TB3 = 45, historical bytes, TCK.
     */
    private static final byte[] ATR = withTck(new byte[]{
            0x3B, (byte) 0x94, (byte) 0x95, (byte) 0x81, 0x31, (byte) 0xFE, 0x45, 'T', 'O', 'K', 'N', 0});

    private static final byte PC_TO_RDR_SET_PARAMETERS = 0x61;
    private static final byte PC_TO_RDR_ICC_POWER_ON = 0x62;
    private static final byte PC_TO_RDR_ICC_POWER_OFF = 0x63;
    private static final byte PC_TO_RDR_XFR_BLOCK = 0x6F;
    private static final byte RDR_TO_PC_DATA_BLOCK = (byte) 0x80;
    private static final byte RDR_TO_PC_SLOT_STATUS = (byte) 0x81;
    private static final byte RDR_TO_PC_PARAMETERS = (byte) 0x82;
    private static final int HEADER = 10;

    private final UsbDevice mDevice;
    private final ArrayDeque<Byte> mToHost = new ArrayDeque<>();

    // Card state, reset by power on
    private boolean mPowered = false;
    private int mIfsd = 32;
    private boolean mCardSendSequence = false;
    private final ByteArrayOutputStream mCommand = new ByteArrayOutputStream();
    private byte[] mReply;
    private int mReplySent;
    private byte[] mLastBlock;
    private boolean mWaitingForWtx = false;

    public CcidToken(String deviceName) {
        final UsbInterface usbInterface = new UsbInterface(0, 0, "CCID", UsbConstants.USB_CLASS_CSCID, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        final UsbConfiguration configuration = new UsbConfiguration(1, "token", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        mDevice = new UsbDevice.Builder(deviceName, 0x0A89, 0x0030, 0, 0, 0, "Maker", "Token", "1.00",
                new UsbConfiguration[]{configuration}, "0000001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0000001";
                    }
                });
        TOKENS.put(deviceName, this);
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    public static byte[] getAtr() {
        return ATR.clone();
    }

    static CcidToken forDevice(UsbDevice device) {
        return TOKENS.get(device.getDeviceName());
    }

    /**
     * Device, configuration, interface, CCID class and endpoint descriptors, as the connection's
     * getRawDescriptors gives them.
     */
    byte[] rawDescriptors() {
        final ByteBuffer ccid = ByteBuffer.allocate(0x36).order(ByteOrder.LITTLE_ENDIAN);
        ccid.put((byte) 0x36).put((byte) 0x21).putShort((short) 0x0110).put((byte) 0).put((byte) 0x07)
                .putInt(0x03)           // dwProtocols: T=0 and T=1
                .putInt(4000)           // dwDefaultClock, kHz
                .putInt(4000)           // dwMaximumClock
                .put((byte) 0)
                .putInt(10752)          // dwDataRate
                .putInt(344086)         // dwMaxDataRate
                .put((byte) 0)
                .putInt(254)            // dwMaxIFSD
                .putInt(0).putInt(0)
                .putInt(0x00010030)     // dwFeatures: TPDU level exchange, automatic clock and baud rate
                .putInt(HEADER + 261)   // dwMaxCCIDMessageLength
                .put((byte) 0xFF).put((byte) 0xFF).putShort((short) 0).put((byte) 0).put((byte) 1);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{18, 1, 0x00, 0x02, 0, 0, 0, 64, (byte) 0x89, 0x0A, 0x30, 0, 0, 1, 1, 2, 3, 1}, 0, 18);
        out.write(new byte[]{9, 2, 93, 0, 1, 1, 0, (byte) 0x80, 50}, 0, 9);
        out.write(new byte[]{9, 4, 0, 0, 2, 0x0B, 0, 0, 0}, 0, 9);
        out.write(ccid.array(), 0, 0x36);
        out.write(new byte[]{7, 5, (byte) 0x81, 2, 64, 0, 0}, 0, 7);
        out.write(new byte[]{7, 5, 0x02, 2, 64, 0, 0}, 0, 7);
        return out.toByteArray();
    }

    /**
     * A bulk OUT transfer: one whole CCID message, answered at once.
     */
    synchronized void fromHost(byte[] data, int offset, int length) {
        final ByteBuffer message = ByteBuffer.wrap(data, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
        final byte type = message.get(0);
        final byte slot = message.get(5);
        final byte sequence = message.get(6);
        final byte[] payload = Arrays.copyOfRange(data, offset + HEADER, offset + HEADER + message.getInt(1));
        switch (type) {
            case PC_TO_RDR_ICC_POWER_ON:
                powerOn();
                toHost(RDR_TO_PC_DATA_BLOCK, slot, sequence, false, 0, 0, ATR);
                break;
            case PC_TO_RDR_ICC_POWER_OFF:
                mPowered = false;
                toHost(RDR_TO_PC_SLOT_STATUS, slot, sequence, false, 0, 0, new byte[0]);
                break;
            case PC_TO_RDR_SET_PARAMETERS:
                final boolean valid = mPowered && message.get(7) == 1 && payload.length == 7;
                // ICC_PROTOCOL_NOT_SUPPORTED unless T=1 parameters
                toHost(RDR_TO_PC_PARAMETERS, slot, sequence, !valid, valid ? 0 : 0xF6, 1, payload);
                break;
            case PC_TO_RDR_XFR_BLOCK:
                if (!mPowered) {
                    // ICC_MUTE
                    toHost(RDR_TO_PC_DATA_BLOCK, slot, sequence, true, 0xFE, 0, new byte[0]);
                } else if (payload.length > 0 && payload[0] == (byte) 0xFF) {
                    // PPS: the requested parameters are accepted by echoing the request
                    toHost(RDR_TO_PC_DATA_BLOCK, slot, sequence, false, 0, 0, payload);
                } else {
                    toHost(RDR_TO_PC_DATA_BLOCK, slot, sequence, false, 0, 0, onBlock(payload));
                }
                break;
            default:
                // COMMAND_NOT_SUPPORTED
                toHost(RDR_TO_PC_SLOT_STATUS, slot, sequence, true, 0, 0, new byte[0]);
        }
    }

    /**
     * A bulk IN transfer: what the token has to say, at most length bytes; -1 if nothing.
     */
    synchronized int toHost(byte[] buffer, int offset, int length) {
        if (mToHost.isEmpty()) {
            return -1;
        }
        int count = 0;
        while (count < length && !mToHost.isEmpty()) {
            buffer[offset + count++] = mToHost.remove();
        }
        return count;
    }

    private void powerOn() {
        mPowered = true;
        mIfsd = 32;
        mCardSendSequence = false;
        mCommand.reset();
        mReply = null;
        mLastBlock = null;
        mWaitingForWtx = false;
    }

    /**
     * One T=1 block from the reader; returns the card's block.
     */
    private byte[] onBlock(byte[] block) {
        byte lrc = 0;
        for (byte b : block) {
            lrc ^= b;
        }
        if (block.length < 4 || lrc != 0 || (block[2] & 0xFF) != block.length - 4) {
            return send(rBlock(false, 0x02));
        }
        final int pcb = block[1] & 0xFF;
        final byte[] info = Arrays.copyOfRange(block, 3, block.length - 1);
        if ((pcb & 0x80) == 0) {
            // I-block: a part of the command, chained while M (0x20) is set
            mCommand.write(info, 0, info.length);
            if ((pcb & 0x20) != 0) {
                return send(rBlock((pcb & 0x40) == 0, 0));
            }
            final byte[] command = mCommand.toByteArray();
            mCommand.reset();
            mReply = respond(command);
            mReplySent = 0;
            if (command.length > 1 && command[1] == INS_ECHO_AFTER_WTX) {
                mWaitingForWtx = true;
                return send(block(0xC3, new byte[]{1}));
            }
            return nextReplyBlock();
        }
        if ((pcb & 0xC0) == 0x80) {
            // R-block: an acknowledgement asks for the next part of the reply, an error or the
            // sequence number of the last block for that block again
            final boolean requested = (pcb & 0x10) != 0;
            if ((pcb & 0x0F) == 0 && requested == mCardSendSequence && mReply != null
                    && mReplySent < mReply.length) {
                return nextReplyBlock();
            }
            return mLastBlock != null ? mLastBlock : send(rBlock(false, 0x02));
        }
        switch (pcb) {
            case 0xC1: // IFS request
                mIfsd = info[0] & 0xFF;
                return send(block(0xE1, info));
            case 0xE3: // WTX response
                if (mWaitingForWtx) {
                    mWaitingForWtx = false;
                    return nextReplyBlock();
                }
                break;
            case 0xC0: // RESYNCH request
                powerOn();
                return send(block(0xE0, new byte[0]));
            case 0xC2: // ABORT request
                mCommand.reset();
                mReply = null;
                return send(block(0xE2, new byte[0]));
            default:
                break;
        }
        return send(rBlock(false, 0x02));
    }

    private byte[] nextReplyBlock() {
        final int size = Math.min(mIfsd, mReply.length - mReplySent);
        final boolean more = mReplySent + size < mReply.length;
        final byte[] info = Arrays.copyOfRange(mReply, mReplySent, mReplySent + size);
        mReplySent += size;
        final byte[] block = block((mCardSendSequence ? 0x40 : 0) | (more ? 0x20 : 0), info);
        mCardSendSequence = !mCardSendSequence;
        return send(block);
    }

    /**
     * The response APDU, computed from the command.
     */
    public static byte[] respond(byte[] command) {
        if (command.length < 4) {
            return new byte[]{0x67, 0x00};
        }
        if (command[1] != INS_ECHO && command[1] != INS_ECHO_AFTER_WTX) {
            return new byte[]{0x6D, 0x00};
        }
        // Short APDU: a body of one byte is Le (no data); otherwise Lc and the data (and maybe Le)
        final int dataLength = command.length > 5 ? command[4] & 0xFF : 0;
        if (command.length > 5 && command.length != 5 + dataLength && command.length != 6 + dataLength) {
            return new byte[]{0x67, 0x00};
        }
        final byte[] response = new byte[dataLength + 2];
        if (dataLength > 0) {
            System.arraycopy(command, 5, response, 0, dataLength);
        }
        response[dataLength] = (byte) 0x90;
        response[dataLength + 1] = 0x00;
        return response;
    }

    private byte[] send(byte[] block) {
        mLastBlock = block;
        return block;
    }

    private static byte[] rBlock(boolean sequence, int error) {
        return block(0x80 | (sequence ? 0x10 : 0) | error, new byte[0]);
    }

    private static byte[] block(int pcb, byte[] info) {
        final byte[] block = new byte[info.length + 4];
        block[1] = (byte) pcb;
        block[2] = (byte) info.length;
        System.arraycopy(info, 0, block, 3, info.length);
        byte lrc = 0;
        for (int i = 0; i < block.length - 1; ++i) {
            lrc ^= block[i];
        }
        block[block.length - 1] = lrc;
        return block;
    }

    /**
     * Queues a response; bStatus tells a failed command (0x40) and an active or inactive card.
     */
    private void toHost(byte type, byte slot, byte sequence, boolean failed, int error, int specific, byte[] data) {
        final ByteBuffer message = ByteBuffer.allocate(HEADER + data.length).order(ByteOrder.LITTLE_ENDIAN);
        message.put(type).putInt(data.length).put(slot).put(sequence)
                .put((byte) ((failed ? 0x40 : 0) | (mPowered ? 0 : 1))).put((byte) error).put((byte) specific)
                .put(data);
        for (byte b : message.array()) {
            mToHost.add(b);
        }
    }

    private static byte[] withTck(byte[] atr) {
        byte tck = 0;
        for (int i = 1; i < atr.length - 1; ++i) {
            tck ^= atr[i];
        }
        atr[atr.length - 1] = tck;
        return atr;
    }
}
