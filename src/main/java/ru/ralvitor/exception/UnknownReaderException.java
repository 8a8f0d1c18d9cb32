/*
 * A PcscException with a fixed message; getErrorCode reports the ERROR_CODE constant for each
 * instance.
 */
package ru.ralvitor.exception;

public class UnknownReaderException extends PcscException
{
    public UnknownReaderException()
    {
        super("Unknown reader");
    }

    public static final int ERROR_CODE = 0x8010_0009;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
