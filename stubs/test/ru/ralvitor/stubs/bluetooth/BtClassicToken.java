package ru.ralvitor.stubs.bluetooth;

import android.bluetooth.BluetoothDevice;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import ru.ralvitor.stubs.token.TokenCard;

/**
 * Stand-in for a Bluetooth classic token, written from what BtConnection and its Message and
 * Header send over RFCOMM: frames of ':' + escaped (16-byte little-endian header + data) + '\n'.
 * It answers SYNCHRONIZE with an empty packet and TRANSMIT with the response of its card
 * ({@link TokenCard}), echoing the packet number and pid and sealing each reply with the header's
 * CRC32. {@link #takeAway} puts it out of reach (until {@link #bringBack}): the open link breaks at
 * the next packet and new connections fail. {@link #sendNoise} puts line noise before its next reply.
 */
public class BtClassicToken implements ShadowTokenBluetoothDevice.Token {
    private static final int HEADER_SIZE = 16;
    private static final byte PID_TRANSMIT = 0x02;

    private final BluetoothDevice mDevice;
    private volatile boolean mInReach = true;
    private volatile int mNoise = 0;

    /**
     * A bonded classic device with this address and name, answering as this token.
     */
    public BtClassicToken(String address, String name) {
        mDevice = ShadowBluetoothDevice.newInstance(address);
        final ShadowBluetoothDevice shadow = Shadow.extract(mDevice);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        ShadowTokenBluetoothDevice.attach(mDevice, this);
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void takeAway() {
        mInReach = false;
    }

    public void bringBack() {
        mInReach = true;
    }

    /**
     * The next reply comes after this many bytes that hold no frame start.
     */
    public void sendNoise(int count) {
        mNoise = count;
    }

    @Override
    public TokenLink.Peer accept() {
        if (!mInReach) {
            return null;
        }
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        return data -> {
            if (!mInReach) {
                return null;
            }
            received.write(data, 0, data.length);
            final ByteArrayOutputStream replies = new ByteArrayOutputStream();
            for (; mNoise > 0; --mNoise) {
                replies.write('U');
            }
            byte[] bytes = received.toByteArray();
            int start = indexOf(bytes, ':', 0);
            int end = start < 0 ? -1 : indexOf(bytes, '\n', start);
            while (end >= 0) {
                final byte[] reply = onPacket(unescape(Arrays.copyOfRange(bytes, start + 1, end)));
                replies.write(reply, 0, reply.length);
                bytes = Arrays.copyOfRange(bytes, end + 1, bytes.length);
                start = indexOf(bytes, ':', 0);
                end = start < 0 ? -1 : indexOf(bytes, '\n', start);
            }
            received.reset();
            received.write(bytes, 0, bytes.length);
            return replies.toByteArray();
        };
    }

    private static byte[] onPacket(byte[] packet) {
        final ByteBuffer header = ByteBuffer.wrap(packet, 0, HEADER_SIZE).slice().order(ByteOrder.LITTLE_ENDIAN);
        final byte pid = header.get(3);
        final byte[] data = Arrays.copyOfRange(packet, HEADER_SIZE, packet.length);
        final byte[] replyData = pid == PID_TRANSMIT ? TokenCard.respond(data) : new byte[0];
        final ByteBuffer reply = ByteBuffer.allocate(HEADER_SIZE + replyData.length).order(ByteOrder.LITTLE_ENDIAN);
        reply.put((byte) HEADER_SIZE).put((byte) 1).put((byte) 1).put(pid)
                .putInt(0).putShort(header.getShort(8)).putShort((short) replyData.length).put((byte) 0)
                .put(new byte[3]).put(replyData);
        reply.putInt(4, crc32(crc32(0, reply.array(), 0, HEADER_SIZE), replyData, 0, replyData.length));
        return frame(reply.array());
    }

    /**
     * The header's CRC32: each bit shifted in, most significant first, after XORing 0xDEBB20E3
     * whenever the top bit is set.
     */
    private static int crc32(int crc, byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; ++i) {
            int b = data[i];
            for (int j = 0; j < 8; ++j) {
                if ((crc & 0x80000000) != 0) {
                    crc ^= 0xDEBB20E3;
                }
                crc <<= 1;
                if ((b & 0x80) != 0) {
                    crc++;
                }
                b <<= 1;
            }
        }
        return crc;
    }

    private static byte[] frame(byte[] packet) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(':');
        for (byte b : packet) {
            if (b == ':' || b == '\n' || b == '\\' || b == '$') {
                out.write('\\');
            }
            out.write(b == ':' ? 'c' : b == '\n' ? 'n' : b);
        }
        out.write('\n');
        return out.toByteArray();
    }

    private static byte[] unescape(byte[] escaped) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < escaped.length; ++i) {
            byte b = escaped[i];
            if (b == '\\' && ++i < escaped.length) {
                b = escaped[i] == 'c' ? (byte) ':' : escaped[i] == 'n' ? (byte) '\n' : escaped[i];
            }
            out.write(b);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] bytes, char c, int from) {
        for (int i = from; i < bytes.length; ++i) {
            if (bytes[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
