package ru.ralvitor.service.reader;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;

/**
 * Manages readers and opens handles to them.
 */
public interface PcscReaderManager {
    /**
     * Adds a listener notified when readers are added or removed.
     */
    void addListener(Listener listener);

    /**
     * Open a session to work with pcscReader.
     * @return a logical handle which connected with the pcscReader.
     * @throws PcscException If can't open a session.
     */
    Handle open(AllPcscReaderManager allPcscReaderManager, PcscReader pcscReader, Handle.ShareMode shareMode, int preferredProtocols)
            throws PcscException;

    /**
     * AllPcscReaderManagerImpl throws unchecked exceptions from onReaderAdded for a reader already
     * registered or whose card cannot be read; onReaderRemoved ignores unknown readers.
     */
    interface Listener {
        void onReaderAdded(PcscReader pcscReader, PcscReaderManager pcscReaderManager);
        void onReaderRemoved(PcscReader pcscReader);
    }
}
