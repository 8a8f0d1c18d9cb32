/*
 * Mutable snapshot of one reader: its name and ATR buffer are fixed, and ReaderStateMonitor
 * rewrites the state flags in place.
 */
package ru.ralvitor.service.reader.state;

import java.nio.ByteBuffer;

public class ReaderState
{
    public final String readerName;
    public final ByteBuffer atr;
    public int state;

    public ReaderState(final String readerName, final ByteBuffer atr, final int state)
    {
        this.readerName = readerName;
        this.atr = atr;
        this.state = state;
    }
}
