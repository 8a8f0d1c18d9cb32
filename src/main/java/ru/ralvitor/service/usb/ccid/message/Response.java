package ru.ralvitor.service.usb.ccid.message;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ru.ralvitor.service.exception.CcidException;

/**
 * Generic wrapper around response message
 */
public class Response extends Message {
    /**
     * Create empty response instance
     */
    public Response() {
        // Starts with room for the header only; the buffer is replaced once the data length is
        // known.
        mBuffer = ByteBuffer.allocate(HEADER_SIZE);
    }

    /**
     * Read data from buffer to the inner buffer
     *
     * @param src Buffer to read data from
     * @throws CcidException Data length is negative or too large, can not parse response
     */
    public void addData(@NonNull ByteBuffer src) throws CcidException {
        if (!isHeaderRead()) {
            // Assumes src's position is 0, since the total uses its limit and src is later
            // repositioned to the header part's limit. A chunk too short to finish the header is
            // copied whole, and the rest waits for the next call.
            if (mBuffer.position() + src.limit() < HEADER_SIZE) {
                mBuffer.put(src);
                return;
            }

            // Doesn't modify src buffer
            ByteBuffer headerPart = src.slice();
            ((Buffer) headerPart).limit(HEADER_SIZE - mBuffer.position());

            // modifies src buffer
            ((Buffer) src).position(headerPart.limit());

            mBuffer.put(headerPart);
            // Needed before getDataLength below; copying the header bytes does not depend on the
            // order.
            mBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // Rejects a length outside 0..65546 before allocating, so a corrupt header cannot
            // cause a huge allocation.
            if (getDataLength() < 0 || getDataLength() > MAX_BLOCK_SIZE) {
                throw new CcidException("Bad data length: " + getDataLength());
            }

            // Append data buffer to existing one
            ByteBuffer oldBuffer = mBuffer;
            ((Buffer) oldBuffer).position(0);
            // Example: 4 bytes are held and a 20-byte chunk arrives. 6 bytes complete the header
            // and the remaining 14 go to the data below.
            mBuffer = ByteBuffer.allocate(HEADER_SIZE + getDataLength()).order(ByteOrder.LITTLE_ENDIAN);
            mBuffer.put(oldBuffer);
        }

        // Doesn't modify src buffer
        ByteBuffer dataPart = src.slice();

        // Limit data reading to the provided buffer size if needed
        if (dataPart.limit() > bytesLeft()) {
            ((Buffer) dataPart).limit(bytesLeft());
        }

        // modifies src buffer
        ((Buffer) src).position(src.position() + dataPart.limit());
        // Takes at most bytesLeft() bytes. Any surplus stays in src past its new position for the
        // caller.
        mBuffer.put(dataPart);
    }

    public boolean isHeaderRead() {
        return mBuffer.position() >= HEADER_SIZE;
    }

    public int bytesLeft() {
        return mBuffer.remaining();
    }

    @NonNull
    public CcidResponse getCcidResponse() {
        return CcidResponse.fromValue(mBuffer.get(MESSAGE_TYPE_OFFSET));
    }
}
