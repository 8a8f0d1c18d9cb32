/*
 * A PcscException whose getErrorCode always returns the ERROR_CODE constant, so callers can match
 * it by code as well as by type.
 */
package ru.ralvitor.exception;

/**
 * Action was cancelled by SCardCancel.
 */
public class ActionCancelledException extends PcscException
{
    public ActionCancelledException()
    {
        super("Action was cancelled by SCardCancel");
    }

    public static final int ERROR_CODE = 0x8010_0002;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
