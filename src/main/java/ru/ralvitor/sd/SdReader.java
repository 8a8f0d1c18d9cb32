package ru.ralvitor.sd;

import com.gotrust.gtsdupi.GTSDUpi;
import com.gotrust.gtsdupi.SDSCException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import ru.ralvitor.Reader;
import ru.ralvitor.exception.InternalErrorException;
import ru.ralvitor.exception.InvalidHandleException;
import ru.ralvitor.exception.NotTransactedException;
import ru.ralvitor.exception.PcscException;

/**
 * Internal class defining real external SD readers.
 *
 * For internal implementation only, should not be shown to library users.
 */
class SdReader extends Reader {

    private final GTSDUpi mGtsdupiObj;
    private final String mDeviceName;
    private int mConnection = -1;
    private static final int MAX_RESPONSE_SIZE = 258;

    // Expected ATR of the SD card
    private static final ByteBuffer ETALON_ATR = ByteBuffer.wrap(new byte[] {});

    /**
     * Creates SD reader on basis of provided {@link GTSDUpi} library object and native device name.
     * Also it checks whether connected SD card is Ralvitor Lite SD.
     *
     * @param gtsdupi - GTSDUpi library object.
     * @param deviceName - native device name.
     * @throws SdReaderException - thrown if SD reader can not be created.
     * @throws PcscException - thrown if a native error occurred.
     */
    SdReader(GTSDUpi gtsdupi, String deviceName) throws PcscException, SdReaderException {
        mGtsdupiObj = gtsdupi;
        mDeviceName = deviceName;
        init();
        if (!ETALON_ATR.equals(mAtr)) {
            throw new SdReaderException("Unknown sdcard");
        }
    }

    @Override
    protected synchronized ByteBuffer reset() throws PcscException {
        ByteBuffer response = transmit(ByteBuffer.wrap(new byte[] {}));
        if (response.limit() >= 17 && (byte) 0x90 == response.get(15) && 0x00 == response.get(16)) {
            ((Buffer) response).limit(15);
            notifyObservers();
            return response.slice();
        }

        throw new InternalErrorException();
    }

    @Override
    protected synchronized void doOpen() throws PcscException {

        try {
            mConnection = mGtsdupiObj.SDSCConnectDev2(mDeviceName, 1);
        } catch (SDSCException e) {
            throw new InternalErrorException();
        }
    }

    @Override
    protected synchronized void doClose() throws PcscException {
        if (mConnection == -1) {
            throw new InvalidHandleException();
        }
        try {
            mGtsdupiObj.SDSCDisconnectDev(mConnection);
        } catch (SDSCException e) {
            throw new InternalErrorException();
        }
    }

    @Override
    public synchronized ByteBuffer transmit(ByteBuffer request) throws PcscException {
        if (mConnection == -1) {
            throw new InvalidHandleException();
        }
        final ByteBuffer response;
        try {
            response = ByteBuffer.allocate(MAX_RESPONSE_SIZE);
            // Copy the request into a buffer with an accessible backing array
            // so it can be passed to the bindings
            final ByteBuffer req = ByteBuffer.allocate(request.limit());
            req.put(request);
            final int len =
                    mGtsdupiObj.SDSCTransmitEx(mConnection, req.array(), 0, req.limit(), 0,
                            response.array());
            // Response data is followed by the status word, both are returned
            if (len >= 0) {
                ((Buffer) response).limit(len);
            }
        } catch (SDSCException e) {
            throw new NotTransactedException();
        } catch (Exception e) {
            throw new InternalErrorException();
        }
        return response;
    }

    @Override
    public String getName() {
        return "Ralvitor lite SD " + mIndex;
    }

    /**
     * Returns device name, which is used in native GTSDUpi bindings.
     *
     * @return native device name
     */
    String getDeviceName() {
        return mDeviceName;
    }
}
