package ru.ralvitor;

import java.util.Observable;

/**
 * Subscribes to observable objects and removes all subscriptions at once.
 */
public interface Subscriber {
    public void subscribe(Observable reader);
    public void unsubscribeAll();
}
