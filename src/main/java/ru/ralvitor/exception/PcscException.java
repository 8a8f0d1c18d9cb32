package ru.ralvitor.exception;

/**
 * Base class for all PC/SC exceptions.
 */
@SuppressWarnings("WeakerAccess")
public abstract class PcscException extends Exception
{
    /**
     * Package-private, so every subclass lives in this package and supplies its own fixed code.
     */
    PcscException(String message)
    {
        super(message);
    }

    /**
     * Lets callers recover the numeric code from a caught exception.
     */
    public abstract int getErrorCode();
}
