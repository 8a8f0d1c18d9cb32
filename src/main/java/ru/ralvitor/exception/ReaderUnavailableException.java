/*
 * A PcscException with a fixed message, and getErrorCode always yields the ERROR_CODE constant
 * declared below.
 */
package ru.ralvitor.exception;

public class ReaderUnavailableException extends PcscException
{
    public ReaderUnavailableException()
    {
        super("Reader unavailable");
    }

    public static final int ERROR_CODE = 0x8010_0017;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
