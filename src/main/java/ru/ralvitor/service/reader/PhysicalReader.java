package ru.ralvitor.service.reader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import ru.ralvitor.service.exception.pcsc.InternalErrorException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.reader.card.Apdu;
import ru.ralvitor.service.reader.card.ApduExchange;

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
         * The card's answer to reset. A transmitter that does not get it from powering the card
         * asks the card itself: the tokens answer an empty command with their ATR and 90 00.
         */
        default ByteBuffer getAtr() throws PcscException {
            final ByteBuffer response = transmit(Apdu.wrap(ByteBuffer.allocate(0)));
            if (ApduExchange.isFailedSw(response)) {
                throw new InternalErrorException("The card gives no ATR");
            }
            final ByteBuffer atr = response.slice();
            ((Buffer) atr).limit(atr.limit() - 2);
            return atr;
        }

        /**
         * Narrows the checked exception to PcscException.
         */
        @Override
        void close() throws PcscException;
    }

    Transmitter openTransmitter() throws PcscException;
}
