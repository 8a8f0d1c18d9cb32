package ru.ralvitor.service.reader;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.reader.card.Card;
import ru.ralvitor.service.reader.state.ReaderStateEvent;

/**
 * Managers find readers with equals and keep them in hash sets, so equals and hashCode define
 * reader identity.
 */
public interface PcscReader {
    /**
     * Gets reader state.
     * @return Reader state.
     */
    int getState();

    /**
     * Gets card status.
     * @return Card status.
     */
    int getStatus();

    /**
     * Checks if reader has card.
     * @return True if there is a card in reader. False otherwise.
     */
    boolean hasCard();

    /**
     * Closes reader resources.
     * @throws PcscException Can fail.
     */
    void closeResources() throws PcscException;

    /**
     * Gets card in reader.
     * @return Card in reader.
     * @throws PcscException Can fail.
     */
    Card getCard() throws PcscException;

    /**
     * Listener of reader state changes.
     */
    interface StateListener {
        /**
         * AbstractPcscReader passes itself as pcscReader and the handle of the card that was
         * reset.
         */
        void onReaderReset(PcscReader pcscReader, Handle card);
        void onReaderStateChanged(ReaderStateEvent readerStateEvent);
    }

    void addStateListener(StateListener listener);
    void removeStateListener(StateListener listener);

    /**
     * Gets reader name prefix (used to generate full reader name).
     * @return Reader name prefix.
     */
    String getReaderNamePrefix();
}
