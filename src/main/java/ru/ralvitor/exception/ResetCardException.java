/*
 * A PcscException whose getErrorCode returns the class constant ERROR_CODE; its constructor takes
 * no arguments.
 */
package ru.ralvitor.exception;

public class ResetCardException extends PcscException
{
    public ResetCardException()
    {
        super("Proto mismatch");
    }

    public static final int ERROR_CODE = 0x8010_0068;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
