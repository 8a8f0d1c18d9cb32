package ru.ralvitor.pnpnotification;

import java.util.Observable;

/** Implementation of Observable pattern. */
public class PnpNotifier extends java.util.Observable {
    public static final String READER_NAME = "\\\\?PnP?\\Notification";
    /** Override of {@link Observable#notifyObservers} that sets the changed flag first, so observers are always notified. */
    @Override
    public synchronized void notifyObservers(Object arg) {
        this.setChanged();
        super.notifyObservers(arg);
    }
}
