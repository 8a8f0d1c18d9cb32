/*
 * An IOException that carries only the caller's message and no error code.
 */
package ru.ralvitor.exception;

import java.io.IOException;

public class ConnectionClosedException extends IOException
{
    public ConnectionClosedException(String message)
    {
        super(message);
    }
}
