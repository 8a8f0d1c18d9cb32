/*
 * A PcscException reporting the constant ERROR_CODE; HidReader.transmit throws it when its
 * inherited connection is null.
 */
package ru.ralvitor.exception;

public class InvalidHandleException extends PcscException
{
    public InvalidHandleException()
    {
        super("Invalid handle");
    }

    public static final int ERROR_CODE = 0x8010_0003;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
