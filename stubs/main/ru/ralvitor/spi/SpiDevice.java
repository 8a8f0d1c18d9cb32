package ru.ralvitor.spi;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for an opened SPI device of the device maker's SPI service, written from
 * SpiPhysicalReader's and SpiPhysicalTransport's calls. The bus settings are kept as set; write
 * sends bytes and drops what comes back, read sends zeros and keeps what comes back, transfer does
 * both. A closed device fails every exchange.
 */
public class SpiDevice implements Closeable {
    private final String mName;
    private final SpiManager.Bus mBus;
    private int mMode;
    private int mBitsPerWord;
    private int mDelayMicros;
    private int mFrequencyHz;
    private int mBitJustification;
    private boolean mClosed = false;

    SpiDevice(String name, SpiManager.Bus bus) {
        mName = name;
        mBus = bus;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setBitsPerWord(int bitsPerWord) {
        mBitsPerWord = bitsPerWord;
    }

    public void setDelay(int delayMicros) {
        mDelayMicros = delayMicros;
    }

    public void setFrequency(int frequencyHz) {
        mFrequencyHz = frequencyHz;
    }

    public void setBitJustification(int bitJustification) {
        mBitJustification = bitJustification;
    }

    public void write(byte[] buffer, int length) throws IOException {
        transfer(buffer, new byte[length], length);
    }

    public void read(byte[] buffer, int length) throws IOException {
        transfer(new byte[length], buffer, length);
    }

    public synchronized void transfer(byte[] txBuffer, byte[] rxBuffer, int length) throws IOException {
        if (mClosed) {
            throw new IOException("SPI device " + mName + " is closed");
        }
        mBus.transfer(txBuffer, rxBuffer, length);
    }

    @Override
    public synchronized void close() {
        mClosed = true;
    }

    @Override
    public String toString() {
        return "SpiDevice(" + mName + ")";
    }
}
