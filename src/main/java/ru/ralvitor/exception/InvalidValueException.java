/*
 * A PcscException with a fixed message and a fixed code; getErrorCode returns ERROR_CODE for every
 * instance.
 */
package ru.ralvitor.exception;

public class InvalidValueException extends PcscException
{
    public InvalidValueException()
    {
        super("Invalid value");
    }

    public static final int ERROR_CODE = 0x8010_0011;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
