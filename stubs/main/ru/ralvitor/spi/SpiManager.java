package ru.ralvitor.spi;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the device maker's SPI system service (Context.getSystemService("spi")), written
 * from SpiDeviceManagerImpl's calls: it lists the SPI buses that carry a token and opens a
 * {@link SpiDevice} on one of them. What sits at the other end of each bus is a {@link Bus} given
 * to the constructor.
 */
public class SpiManager {
    /**
     * The far end of an SPI bus. SPI is full duplex: every transfer clocks as many bytes in as out.
     */
    public interface Bus {
        void transfer(byte[] mosi, byte[] miso, int length) throws IOException;
    }

    private final Map<String, Bus> mBuses;

    public SpiManager(Map<String, Bus> buses) {
        mBuses = new TreeMap<>(buses);
    }

    /**
     * The names of the buses a token answers on, in name order.
     */
    public String[] getRalvitorDevices() {
        return mBuses.keySet().toArray(new String[0]);
    }

    public SpiDevice openSpiDevice(String name) throws IOException {
        final Bus bus = mBuses.get(Objects.requireNonNull(name));
        if (bus == null) {
            throw new IOException("No SPI device " + name);
        }
        return new SpiDevice(name, bus);
    }
}
