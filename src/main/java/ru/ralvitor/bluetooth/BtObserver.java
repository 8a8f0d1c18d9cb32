/*
 * Callbacks for reader devices that become connected or disconnected.
 */
package ru.ralvitor.bluetooth;

public interface BtObserver {
    void deviceAdded(BtDevice dev);

    void deviceRemoved(BtDevice dev);
}
