/*
 * A PcscException whose getErrorCode always reports ERROR_CODE; HidReader throws it on every
 * failed or malformed transfer.
 */
package ru.ralvitor.exception;

public class InternalErrorException extends PcscException
{
    public InternalErrorException()
    {
        super("Internal error");
    }

    public static final int ERROR_CODE = 0x8010_0001;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
