/*
 * Declares a single update callback taking the observable source and its payload.
 */
package ru.ralvitor.service.reader.state;

import java.util.Observable;

public interface Observer
{
    void update(final Observable observable, final Object data);
}
