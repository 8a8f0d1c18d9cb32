/*
 * A PcscException whose getErrorCode always returns ERROR_CODE, so every instance has the same
 * code and message.
 */
package ru.ralvitor.exception;

public class UnsupportedFeatureException extends PcscException
{
    public UnsupportedFeatureException()
    {
        super("Unsupported feature");
    }

    public static final int ERROR_CODE = 0x8010_001f;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
