/*
 * Immutable notice pairing a reader, which must not be null, with its new state flags, which
 * ReaderStateMonitor compares to a stored state.
 */
package ru.ralvitor.service.reader.state;

import java.util.Objects;

import ru.ralvitor.service.reader.PcscReader;

public class ReaderStateEvent
{
    public final PcscReader reader;
    public final int state;

    public ReaderStateEvent(final PcscReader reader, final int state)
    {
        this.reader = Objects.requireNonNull(reader);
        this.state = state;
    }
}
