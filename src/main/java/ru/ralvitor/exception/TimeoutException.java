/*
 * A no-argument PcscException whose getErrorCode always returns the class's ERROR_CODE.
 */
package ru.ralvitor.exception;

public class TimeoutException extends PcscException
{
    public TimeoutException()
    {
        super("Timeout");
    }

    public static final int ERROR_CODE = 0x8010_000a;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
