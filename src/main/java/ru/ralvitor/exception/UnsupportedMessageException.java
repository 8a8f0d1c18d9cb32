package ru.ralvitor.exception;

/**
 * Unsupported message received.
 * Not realization of PcscException.
 */
public class UnsupportedMessageException extends Exception
{
    /**
     * Extends Exception directly and carries no code, so PcscException handlers miss it.
     */
    public UnsupportedMessageException()
    {
        super("Unsupported message");
    }
}
