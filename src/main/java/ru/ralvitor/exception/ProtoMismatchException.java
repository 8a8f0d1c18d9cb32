/*
 * A no-argument PcscException that always reports the class constant ERROR_CODE through
 * getErrorCode.
 */
package ru.ralvitor.exception;

public class ProtoMismatchException extends PcscException
{
    public ProtoMismatchException()
    {
        super("Proto mismatch");
    }

    public static final int ERROR_CODE = 0x8010_000f;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
