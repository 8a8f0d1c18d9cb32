/*
 * Sends a framed command over a BtConnection and waits for the matching reply. receive gathers
 * incoming bytes in an overhead buffer, asks Message.checkStartEnd for a complete frame and polls
 * the socket between tries. A wait packet restarts the search; any other frame is checked with
 * checkCrc32 and checkRet and returned.
 */
package ru.ralvitor.service.bluetooth.classic.device;

import java.nio.ByteBuffer;

import ru.ralvitor.service.bluetooth.classic.device.exception.BadDataBtException;
import ru.ralvitor.service.bluetooth.classic.device.exception.BrokenStreamBtException;
import ru.ralvitor.service.bluetooth.classic.device.exception.BtException;

/**
 * Static methods for BT device communication.
 */
final class BtTransport {

    private BtTransport() {
    }

    static void interruptibleSleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so polling continues and the
            // interrupt stays visible.
            Thread.currentThread().interrupt();
        }
    }

    static Message transmit(BtConnection connection, Message command) throws BtException {
        send(connection, command);
        return receive(connection, command);
    }

    private static void send(BtConnection connection, Message command) throws BrokenStreamBtException {
        ByteBuffer buffer = command.getBuffer();
        // Requires the buffer's position to be zero, otherwise get throws
        // BufferUnderflowException.
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(bytes, 0, bytes.length);
        connection.write(bytes);
    }

    private static final int MIN_RECEIVE_TIME_MS = 15;
    private static final int EXPECTED_RECEIVE_TIME_MS = 255;
    private static final int MAX_RECEIVE_TIME_MS = 2047;
    private static final int TIME_TO_WAIT_MS = 10;

    private static Message receive(BtConnection connection, Message expected) throws BtException {
        ByteBuffer overhead = ByteBuffer.allocate(1024);
        while (true) {
            boolean firstWait = true;
            while (true) {
                ByteBuffer tmp = ByteBuffer.allocate(1024);
                // A null result means no complete frame yet, so control falls through to reading
                // more bytes.
                ByteBuffer packet = Message.checkStartEnd(overhead, tmp);
                if (packet != null) {
                    if (packet.limit() < Header.HEADER_SIZE) {
                        throw new BadDataBtException("Wrong header size");
                    }
                    Message reply;
                    try {
                        // Any runtime error while parsing the frame becomes bad data, so
                        // innerTransmit resends the command.
                        reply = Message.makeReplyMessage(packet, expected);
                    } catch (RuntimeException e) {
                        throw new BadDataBtException("Wrong packet size");
                    }
                    if (reply.isWaitPacket()) {
                        overhead = tmp;
                        // Breaking to the outer loop resets firstWait, so waiting starts again
                        // with a 15 ms sleep.
                        break;
                    }
                    reply.checkCrc32();
                    reply.checkRet();
                    return reply;
                }
                int available = connection.getBytesAvailable();
                final long startTime = System.currentTimeMillis();
                // Polls with one 15 ms sleep, then yields up to 255 ms, then 10 ms sleeps until
                // 2047 ms pass without data.
                while (available == 0) {
                    if (firstWait) {
                        interruptibleSleep(MIN_RECEIVE_TIME_MS);
                        firstWait = false;
                    }
                    long receiveTime = System.currentTimeMillis() - startTime;
                    if (receiveTime > EXPECTED_RECEIVE_TIME_MS) {
                        if (receiveTime > MAX_RECEIVE_TIME_MS) {
                            break;
                        }
                        interruptibleSleep(TIME_TO_WAIT_MS);
                    } else {
                        Thread.yield();
                    }
                    available = connection.getBytesAvailable();
                }
                if (available == 0) {
                    // The socket is replaced before bad data is reported, so the retry in
                    // innerTransmit uses a fresh socket.
                    connection.reconnect();
                    throw new BadDataBtException("No data available");
                }
                // At most 512 bytes per read, appended to overhead. Bytes that no longer
                // fit in it are reported as bad data, so the command is sent again.
                byte[] inbuf = new byte[512];
                int readBytes = connection.read(inbuf);
                if (readBytes > overhead.remaining()) {
                    throw new BadDataBtException("Too much data without a frame");
                }
                overhead.put(inbuf, 0, readBytes);
            }
        }
    }
}
