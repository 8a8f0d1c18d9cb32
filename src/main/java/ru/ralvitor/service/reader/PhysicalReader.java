package ru.ralvitor.service.reader;

import java.nio.ByteBuffer;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.reader.card.Apdu;

/**
 * Represents the interface of the physical reader that could exchange with the card or reader with APDUs
 * (command - response).
 */
public interface PhysicalReader {
    /**
     * Owns an exchange channel and must be closed after use, e.g. with try-with-resources.
     */
    interface Transmitter extends AutoCloseable {
        ByteBuffer transmit(Apdu apdu) throws PcscException;

        /**
         * Narrows the checked exception to PcscException.
         */
        @Override
        void close() throws PcscException;
    }

    Transmitter openTransmitter() throws PcscException;
}
