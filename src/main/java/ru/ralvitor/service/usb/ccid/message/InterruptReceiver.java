package ru.ralvitor.service.usb.ccid.message;

import static ru.ralvitor.service.usb.ccid.message.CcidInterrupt.RDR_to_PC_NotifySlotChange;

import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.usb.UsbPcscReader;

/**
 * Queue for interrupt message
 */
public class InterruptReceiver implements AutoCloseable {
    private final UsbPcscReader.UsbPhysicalReader mUsbPhysicalReader;

    @NonNull
    private final UsbEndpoint mInterruptEndpoint;

    @NonNull
    private final UsbRequest mInterruptRequest = new UsbRequest();

    /**
     * Request UsbConnection and initialize interrupt request
     *
     * @param usbPhysicalReader Corresponding physical reader
     */
    public InterruptReceiver(UsbPcscReader.UsbPhysicalReader usbPhysicalReader)
            throws PcscException {
        mUsbPhysicalReader = Objects.requireNonNull(usbPhysicalReader);
        mInterruptEndpoint = Objects.requireNonNull(mUsbPhysicalReader.getInterruptEndpoint());

        // The connection acquired here is held for the receiver's lifetime and released by
        // close().
        mInterruptRequest.initialize(mUsbPhysicalReader.acquireUsbConnection(), mInterruptEndpoint);
    }

    /**
     * Initiate interrupt message receiving
     * <p>
     * This method blocks until message has been received or error has occurred
     *
     * @return Result of the operation, either message or error
     */
    @NonNull
    public ReceiveResult receiveInterrupt() {
        // One max-packet-size buffer per call, so a message is read from a single packet. Android
        // O and later queue the buffer alone; older versions need an explicit length, here the
        // whole buffer.
        ByteBuffer readBuffer = ByteBuffer.allocate(mInterruptEndpoint.getMaxPacketSize());

        // Queue interrupt request
        boolean queued = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                mInterruptRequest.queue(readBuffer) :
                mInterruptRequest.queue(readBuffer, readBuffer.limit());

        // A failed queue returns at once, so the wait below never blocks on a request that was
        // never submitted.
        if (!queued) {
            return ReceiveResult.error(new RuntimeException("Queueing operation failed"));
        }

        // Wait for request result
        if (!mInterruptRequest.equals(mUsbPhysicalReader.getUsbConnection().requestWait())) {
            // requestWait returns whichever request on the connection completes first. If it is
            // not this one, the call reports failure rather than waiting again.
            return ReceiveResult.error(new RuntimeException("Can not get request result"));
        }

        // Process received interrupt
        try {
            // The buffer position after completion is taken as the count of bytes received. An
            // empty read makes parse throw on bytes[0]. That error, like an unknown type or a
            // wrong size, comes back as an error result instead of propagating.
            Message message = Message.parse(Arrays.copyOf(readBuffer.array(), readBuffer.position()));
            return ReceiveResult.success(message);
        } catch (Exception e) {
            return ReceiveResult.error(e);
        }
    }

    @Override
    public void close() throws PcscException {
        mInterruptRequest.cancel();
        mInterruptRequest.close();
        mUsbPhysicalReader.releaseUsbConnection();
    }

    /**
     * Result of an interrupt receiving operation
     */
    public static class ReceiveResult {
        @Nullable
        private final Message mMessage;

        @Nullable
        private final RuntimeException mException;

        /**
         * Exactly one of the parameters must be not null
         *
         * @param message   Received message or null in case of error
         * @param exception Error occurred during message parsing, or null in case of success
         * @throws IllegalArgumentException Both message and exception are null
         */
        private ReceiveResult(@Nullable Message message, @Nullable Exception exception) {
            mMessage = message;
            // Every cause, even one already unchecked, is wrapped in a new RuntimeException so
            // getMessage can throw it without a throws clause.
            mException = (exception != null) ? new RuntimeException(exception) : null;

            // Only the both-null case is rejected. If both are given, getMessage throws the
            // exception and the message is never returned.
            if (message == null && exception == null) {
                throw new IllegalArgumentException("Both message end exception are null");
            }
        }

        /**
         * Initiate failed result with RuntimeException to be thrown later
         *
         * @param exception Error occurred during operation
         * @return Failed result with exception
         */
        public static ReceiveResult error(@NonNull Exception exception) {
            return new ReceiveResult(null, exception);
        }

        /**
         * Initiate successful result with given message
         *
         * @param message Received message
         * @return Successful result
         */
        public static ReceiveResult success(@NonNull Message message) {
            return new ReceiveResult(message, null);
        }

        /**
         * Get message from result
         * <p>
         * Gets a message contained in the result, or throws a corresponding exception if the operation
         * has failed
         *
         * @return Message contained in the result
         * @throws RuntimeException If the operation has failed
         */
        @NonNull
        public Message getMessage() {
            if (mException != null) {
                throw mException;
            } else {
                return Objects.requireNonNull(mMessage);
            }
        }
    }

    /**
     * Wrapper around interrupt message
     */
    @SuppressWarnings("WeakerAccess") // accessed via InterruptReceiver.Message
    public static class Message {
        /**
         * Bitmask to extract slot 0 card present bit
         *
         * @see #isSlot0Present()
         */
        public static final byte CURRENT_STATE_MASK = 0x01;

        /**
         * Bitmask to extract slot 0 changed bit
         *
         * @see #isSlot0StateChanged()
         */
        public static final byte CHANGED_STATUS_MASK = 0x02;

        @NonNull
        private final CcidInterrupt mType;

        @NonNull
        private final byte[] mBytes;

        /**
         * Initialize message bytes and type
         */
        private Message(@NonNull CcidInterrupt type, @NonNull byte[] bytes) {
            mType = Objects.requireNonNull(type);
            mBytes = Objects.requireNonNull(bytes);
        }

        /**
         * Parse message from raw bytes
         *
         * @param bytes Answer from the device
         * @return Parsed message
         */
        @NonNull
        public static Message parse(byte[] bytes) {
            // bytes[0] is the interrupt type, and a zero-length array throws
            // ArrayIndexOutOfBoundsException before any check. NotifySlotChange must be exactly 2
            // bytes and HardwareError exactly 4.
            CcidInterrupt interruptType = CcidInterrupt.fromValue(bytes[0]);
            if (interruptType.getMessageSize() != bytes.length) {
                throw new IllegalArgumentException(
                        "Can not parse interrupt message: " + interruptType);
            }
            return new Message(interruptType, bytes);
        }

        /**
         * Get message type
         *
         * @return Message type
         */
        @NonNull
        public CcidInterrupt getType() {
            return mType;
        }

        /**
         * Check that card is inserted to slot 0
         *
         * @return true if inserted, false otherwise
         */
        public boolean isSlot0Present() {
            // Only NotifySlotChange carries the slot bitmap; calling this on a HardwareError
            // message throws.
            if (RDR_to_PC_NotifySlotChange != getType()) {
                throw new IllegalStateException("Wrong message type: " + getType());
            }
            // Byte 1 is the slot bitmap. For 0x03, slot 0 is both present and changed; for 0x02,
            // it changed to empty.
            return (mBytes[1] & CURRENT_STATE_MASK) != 0;
        }

        /**
         * Check that slot 0 state has been changed since last message
         *
         * @return true if changed, false otherwise
         */
        public boolean isSlot0StateChanged() {
            if (RDR_to_PC_NotifySlotChange != getType()) {
                throw new IllegalStateException("Wrong message type: " + getType());
            }
            return (mBytes[1] & CHANGED_STATUS_MASK) != 0;
        }
    }
}
