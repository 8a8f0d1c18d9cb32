/*
 * Talks to a USB CCID reader over bulk endpoints. Each operation builds a Command with the next
 * sequence number, sends it with send and collects the reply with receive. doOpen powers on after
 * the base class opens the device, and doClose powers off before the base class closes it.
 * transmit wraps a payload in a transmit command and returns the reply's data. mCcidSeq is shared
 * by every command and wraps around as a byte.
 */
package ru.ralvitor.ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.nio.ByteBuffer;

import ru.ralvitor.exception.InternalErrorException;
import ru.ralvitor.exception.InvalidHandleException;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.usb.UsbDeviceManager;
import ru.ralvitor.usb.UsbReader;

class CcidReader extends UsbReader {
    private static final int TIMEOUT = 600000;
    private byte mCcidSeq = 0;

    CcidReader(UsbDeviceManager usbDeviceManager, UsbDevice usbDevice, UsbInterface usbInterface) throws PcscException {
        super(usbDeviceManager, usbDevice, usbInterface);
        init();
    }

    private void send(Command command) throws PcscException {
        if (null == mUsbConnection) {
            throw new InvalidHandleException();
        }

        final ByteBuffer data = command.getBuffer();
        final int sent = mUsbConnection.bulkTransfer(mOutputEndpoint, data.array(), data.limit(), TIMEOUT);
        if (sent < 0) {
            throw new InternalErrorException();
        }
    }

    private Response receive() throws PcscException {
        if (null == mUsbConnection) {
            throw new InvalidHandleException();
        }

        int got;

        // Bytes read beyond the end of one response seed the next one, as when a STATUS_EXTENSION
        // reply and the following reply arrive in a single transfer.
        ByteBuffer previousRead = ByteBuffer.allocate(0);
        // Sized to MAX_SIZE, the header plus the largest data block, so one transfer can hold a
        // full response.
        ByteBuffer data = ByteBuffer.allocate(Message.MAX_SIZE);
        Response response;
        do {
            response = new Response();
            response.addData(previousRead);
            // Keeps reading until the Response has its header and all the data that header
            // declares.
            while (!response.isHeaderRead() || response.bytesLeft() > 0) {
                got = mUsbConnection.bulkTransfer(mInputEndpoint, data.array(), data.limit(), TIMEOUT);
                if (got == -1 || got > data.limit()) {
                    throw new InternalErrorException();
                }
                ByteBuffer read = data.slice();
                read.limit(got);
                response.addData(read);
                // остаток прочитанного, не вошедший в текущий ответ
                previousRead = read.slice();
            }

            if ((response.getStatus() & Response.STATUS_FAILED) != 0) {
                // команда завершилась с ошибкой
                throw new InternalErrorException();
            }
            // устройство запросило продление времени - ждём следующий ответ
        } while ((response.getStatus() & Response.STATUS_EXTENSION) != 0);

        return response;
    }

    private Response sendReceive(Command command) throws PcscException {
        send(command);
        return receive();
    }

    private ByteBuffer powerOn() throws PcscException {
        final Response response = sendReceive(Command.powerOnCommand(mCcidSeq++, Message.POWER_5V));
        return response.getData();
    }

    private void powerOff() throws PcscException {
        sendReceive(Command.powerOffCommand(mCcidSeq++));
    }

    @Override
    protected void doClose() throws PcscException {
        try {
            powerOff();
        }
        finally {
            // The base close runs even if powering off fails.
            super.doClose();
        }
    }

    @Override
    protected void doOpen() throws PcscException {
        super.doOpen();
        // The answer to power-on is discarded here.
        powerOn();
    }


    /**
     * Only this entry point is synchronized, so concurrent transmits do not interleave their send
     * and receive.
     */
    @Override
    public synchronized ByteBuffer transmit(ByteBuffer data) throws PcscException {
        send(Command.transmitCommand(mCcidSeq++, data));
        return receive().getData();
    }
}
