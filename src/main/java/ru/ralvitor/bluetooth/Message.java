/*
 * Frames a Bluetooth protocol packet as a start byte, the escaped header and command bytes, and an
 * end byte, and parses such frames back. The outgoing constructor fills a Header, stamps its CRC
 * over header and command, then builds the frame in makePacket. The incoming constructor unescapes
 * a frame and splits it into header and command. checkStartEnd locates a complete frame in a
 * receive buffer. The check methods validate a parsed message against the expected packet number
 * and pid, its CRC and its ret byte.
 */
package ru.ralvitor.bluetooth;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;

class Message {

    private static final byte FIRST_BYTE                    = 0x3A;
    private static final byte LAST_BYTE                     = 0x0A;
    private static final byte LAST_BYTE_IMAGE_WTF           = 0x6e;
    private static final byte FIRST_BYTE_IMAGE_WTF          = 0x63;
    private static final byte DOLLAR_BYTE                   = 0x24;
    private static final byte SLASH_BYTE                    = 0x5C;

    /**
     * These are the bytes that escape prefixes with SLASH_BYTE; FIRST_BYTE and LAST_BYTE are also
     * replaced by their image bytes, so neither appears inside a frame.
     */
    private static final HashSet<Byte> ESCAPE_SYMBOLS = new HashSet<Byte>(Arrays
            .asList(new Byte[] {
                    FIRST_BYTE,
                    LAST_BYTE,
                    SLASH_BYTE,
                    DOLLAR_BYTE
            }));

    private ByteBuffer mData;
    private ByteBuffer mCommand;
    private Header mHeader;

    Message(ByteBuffer command, short packetNumber, byte pid) {
        mCommand = command;
        mHeader = new Header();
        mHeader.setDataLength((short)mCommand.limit());
        mHeader.setPacketNumber(packetNumber);
        mHeader.setPid(pid);
        // The CRC is set last because crc32 covers the other header fields.
        mHeader.setCrc32(Header.crc32(mHeader, mCommand));
        makePacket();
    }

    /**
     * Expects a whole frame including its start and end bytes. After unescaping, byte 0 is the
     * start byte, bytes 1..16 are the header and the last byte is the end byte. So for 21
     * unescaped bytes the command is 3 bytes taken from offset 17.
     */
    Message(ByteBuffer packet) throws CrcErrorException {
        mData = ByteBuffer.allocate(packet.limit());
        unescape(packet, mData);
        int dataLength = mData.limit();
        byte[] temp = new byte[Header.HEADER_SIZE];
        mData.position(1);
        mData.get(temp, 0, temp.length);
        mHeader = new Header(temp);
        mCommand = ByteBuffer.allocate(dataLength - Header.HEADER_SIZE - 2);
        mCommand.put(mData.array(), Header.HEADER_SIZE + 1, mCommand.limit());
    }

    /**
     * Example: a byte equal to FIRST_BYTE is written as SLASH_BYTE followed by
     * FIRST_BYTE_IMAGE_WTF, while SLASH_BYTE and DOLLAR_BYTE are written as SLASH_BYTE followed by
     * themselves.
     */
    private static void escape(ByteBuffer from, ByteBuffer to) {
        for(int i = 0; i < from.limit(); ++i) {
            byte current = from.get(i);
            if (ESCAPE_SYMBOLS.contains(current)) {
                to.put(SLASH_BYTE);
            }
            if (FIRST_BYTE == current) {
                to.put(FIRST_BYTE_IMAGE_WTF);
            }
            else if (LAST_BYTE == current) {
                to.put(LAST_BYTE_IMAGE_WTF);
            }
            else {
                to.put((byte)current);
            }
        }
    }

    /**
     * A SLASH_BYTE with nothing after it raises CrcErrorException. The limit is then cut to the
     * bytes written, so to.limit() gives the unescaped length.
     */
    private static void unescape(ByteBuffer from, ByteBuffer to) throws CrcErrorException {
        for(int i = 0; i < from.limit(); ++i) {
            Byte current = from.get(i);
            if (SLASH_BYTE == current) {
                ++i;
                if (i == from.limit()) {
                    throw new CrcErrorException();
                }
                Byte next = from.get(i);
                if (FIRST_BYTE_IMAGE_WTF == next) {
                    to.put(FIRST_BYTE);
                }
                else if (LAST_BYTE_IMAGE_WTF == next) {
                    to.put(LAST_BYTE);
                }
                else {
                    to.put(next);
                }
            }
            else {
                to.put((byte) current);
            }
        }
        to.limit(to.position());
    }

    /**
     * Starts from the header, the command and the two frame bytes, then adds one for each byte of
     * the header and command backing arrays that escape will double. Example: a 3-byte command
     * holding one SLASH_BYTE, with no escapable header byte, gives 16 + 2 + 3 + 1 = 22.
     */
    private void makePacket() {
        int length = mHeader.limit() + 2 + mCommand.limit();
        byte [] temp = mHeader.array();
        for (byte current : temp) {
            if (ESCAPE_SYMBOLS.contains(current)) {
                ++length;
            }
        }

        temp = mCommand.array();
        for (byte current : temp) {
            if (ESCAPE_SYMBOLS.contains(current)) {
                ++length;
            }
        }

        mData = ByteBuffer.allocate(length);
        mData.put(FIRST_BYTE);
        escape(mHeader.getBuffer(), mData);
        escape(mCommand, mData);
        mData.put(LAST_BYTE);
    }

    /**
     * Scans 0..limit for the last 0x0A seen after a 0x3A and the last 0x3A before it. Returns a shared view
     * of that frame, or null. The bytes after the frame are copied into temp, and buffer's
     * position is left after the frame.
     */
    public static ByteBuffer checkStartEnd(ByteBuffer buffer, ByteBuffer temp) {

        Integer oldPosition = buffer.position();
        ByteBuffer result = null;
        Integer start = null;
        Integer end = null;
        Integer candidate = null;
        for (int i = 0; i < buffer.limit(); ++i) {
            final byte item = buffer.get(i);
            if (FIRST_BYTE == item) {
                candidate = i;
            }
            else if (null != candidate && LAST_BYTE == item) {
                start = candidate;
                end = i;
            }
        }

        if (null != start && null != end) {
            ByteBuffer duplicate = buffer.duplicate();
            duplicate.position(start);
            result = duplicate.slice();
            // The view includes both frame bytes and shares buffer's content: start 2 and end 9
            // give an 8-byte view.
            result.limit(end - start + 1);
            buffer.position(end + 1);
            // Whatever follows the frame, from end + 1 to the limit, is copied into temp.
            temp.put(buffer.slice());
            temp.position(oldPosition - end - 1);
        }

        return result;
    }

    public void checkConsistency(int packetNumber, int pid) throws CrcErrorException {
        if (Header.HEADER_VERSION != mHeader.getVersion()
            || Header.PROTOCOL_VERSION  != mHeader.getProtocolVersion() ) {
            throw new CrcErrorException();
        }

        if (packetNumber != mHeader.getPacketNumber() || pid != mHeader.getPid()
            || mCommand.limit() != mHeader.getDataLength()) {
                throw new CrcErrorException();
        }
    }

    public void checkCrc32() throws CrcErrorException {
        if (Header.crc32(mHeader, mCommand) != mHeader.getCrc32()) {
            throw new CrcErrorException();
        }
    }

    /**
     * A wait packet carries a non-zero ret, so it also fails this check.
     */
    public void checkRet() throws CrcErrorException {
        if (mHeader.getRet() != 0) {
            throw new CrcErrorException();
        }
    }

    public boolean isWaitPacket() {
        return Header.WAIT_PACKET_ID == mHeader.getRet();
    }

    /**
     * Returns the message's own buffer rewound, not a copy, so reads by the caller move its
     * position.
     */
    public ByteBuffer getBuffer() {
        mData.position(0);
        return mData;
    }

    public ByteBuffer getCommand() {
        mCommand.position(0);
        return mCommand.asReadOnlyBuffer();
    }
}
