/*
 * A PcscException carrying one fixed message, and its getErrorCode returns the ERROR_CODE constant
 * for every instance.
 */
package ru.ralvitor.exception;

public class SharingViolationException extends PcscException
{
    public SharingViolationException()
    {
        super("Sharing violation");
    }

    public static final int ERROR_CODE = 0x8010_000b;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
