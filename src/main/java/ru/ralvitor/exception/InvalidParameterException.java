/*
 * A PcscException whose getErrorCode returns the class's ERROR_CODE constant, so every instance
 * carries the same message and code.
 */
package ru.ralvitor.exception;

public class InvalidParameterException extends PcscException
{
    public InvalidParameterException()
    {
        super("Invalid parameter");
    }

    public static final int ERROR_CODE = 0x8010_0004;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
