package ru.ralvitor.service.reader;

import java.util.List;
import java.util.Map;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.reader.state.ReaderState;

/**
 * Contains all information about all readers present in OS.
 */
public interface AllPcscReaderManager extends PcscReaderManager.Listener {

    /**
     * Get human readable names of available readers
     *
     * @return Notice: while you see the reader name, it may be already removed.
     */
    List<String> getReadersNames();

    /**
     * Queries for the name of a particular device.
     *
     * @param reader Underlying device.
     * @return Device name.
     *
     * @throws PcscException PCSC fails.
     */
    String getReaderName(PcscReader reader) throws PcscException;

    /**
     * Gets readers's info by the name. Notice: reader may be already removed.
     *
     * @param pcscReaderName A readers's name.
     * @return readers's info by the name.
     *
     * @throws PcscException if cannot find reader by name
     */
    PcscReader getReader(String pcscReaderName) throws PcscException;

    /**
     * Open a connection to a found reader.
     *
     * @param readerName human readable reader name
     * @param shareMode mode of connection
     * @param preferredProtocols preferred connection protocol
     * @return Handle corresponding to reader and card.
     *
     * @throws PcscException state of pcsc
     */
    Handle open(String readerName, Handle.ShareMode shareMode, int preferredProtocols)
            throws PcscException;

    /**
     * This function blocks until the status of a reader changes.
     *
     * @param readerStates List containing current reader states.
     * @param states List with changed reader states.
     * @param timeout Timeout.
     * @param cancelId Client call identifier.
     * @throws PcscException PCSC fails.
     */
    void getStatusChange(Map<String, Integer> readerStates, Map<String, ReaderState> states, int timeout, long cancelId)
            throws PcscException;

    /**
     * Cancel a call to SCardGetStatusChange.
     *
     * @param cancelId Client call identifier.
     */
    void cancel(long cancelId);
}
