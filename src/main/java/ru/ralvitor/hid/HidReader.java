/*
 * Sends a request to a USB HID reader and reads its reply, each framed in a 320-byte report. A
 * report is a 10-byte header, holding a tag byte and a little-endian payload length, followed by
 * the payload. The connection and endpoints come from the UsbReader base. transmit is
 * synchronized, so each outgoing report is paired with the next incoming one.
 */
package ru.ralvitor.hid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ru.ralvitor.exception.InternalErrorException;
import ru.ralvitor.exception.InvalidHandleException;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.usb.UsbDeviceManager;
import ru.ralvitor.usb.UsbReader;

/**
 * Reader class.
 * <p>
 * Protocol requires to perform bulk data transfer to send requests and receive responses.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
class HidReader extends UsbReader
{
    HidReader(
        UsbDeviceManager usbDeviceManager,
        UsbDevice usbDevice,
        UsbInterface usbInterface) throws PcscException
    {
        super(usbDeviceManager, usbDevice, usbInterface);
        init();
    }

    @Override
    public synchronized ByteBuffer transmit(ByteBuffer request) throws PcscException
    {
        if (mUsbConnection == null)
            throw new InvalidHandleException();

        // Header and payload must fit in one report: a 310-byte request gives 320 and passes,
        // while 311 gives 321 and is rejected.
        if (MAX_REPORT_SIZE < HEADER_LENGTH + request.limit())
            throw new InternalErrorException();

        ByteBuffer response = ByteBuffer.allocate(MAX_REPORT_SIZE).order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer communication = ByteBuffer.allocate(MAX_REPORT_SIZE).
            order(ByteOrder.LITTLE_ENDIAN);
        // Byte 0 holds the tag and bytes 1 to 4 hold the request length in little-endian order;
        // bytes 5 to 9 stay zero.
        communication.put(OUT_TAG);
        communication.putInt(request.limit());
        ((Buffer) communication).position(HEADER_LENGTH);
        communication.put(request);

        // All 320 bytes are sent, because limit still equals capacity, so the bytes after the
        // payload are zero padding.
        int result = mUsbConnection.bulkTransfer(mOutputEndpoint, communication.array(),
            communication.limit(), TIMEOUT);
        if (result < 0)
            throw new InternalErrorException();

        result = mUsbConnection.bulkTransfer(mInputEndpoint, response.array(),
            response.limit(), TIMEOUT);
        if (result < 0)
            throw new InternalErrorException();

        // The reply must carry tag 0x80 and a length that fits in the buffer once the header is
        // added. For example, length 5 gives messageLength 15, and the returned slice shares the
        // array and holds bytes 10 to 14.
        if (response.get(0) != (byte) 0x80)
            throw new InternalErrorException();
        int messageLength = HEADER_LENGTH + response.getInt(1);
        if (messageLength > response.limit())
            throw new InternalErrorException();

        ((Buffer) response).position(HEADER_LENGTH);
        ((Buffer) response).limit(messageLength);

        return response.slice();
    }

    /**
     * Header for HidReader messages.
     * <p>
     * First byte: message tag.
     * Next four bytes (little endian): payload length in bytes, header not included.
     * Remaining bytes up to the header length are not used.
     */
    private final static int HEADER_LENGTH = 10;
    // 1000 ms * 60 * 10 = 600000 ms, that is ten minutes for each bulk transfer.
    private static final int TIMEOUT = 1000 * 60 * 10;
    private static final byte OUT_TAG = 111;
    private static final byte IN_TAG = -128;
    private static final int MAX_REPORT_SIZE = 320;
}
