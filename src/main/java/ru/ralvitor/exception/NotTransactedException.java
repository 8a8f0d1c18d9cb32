/*
 * A PcscException whose getErrorCode returns ERROR_CODE whatever the instance; the constructor
 * takes no details.
 */
package ru.ralvitor.exception;

/**
 * No transaction was established.
 */
public class NotTransactedException extends PcscException
{
    public NotTransactedException()
    {
        super("Not transacted");
    }

    public static final int ERROR_CODE = 0x8010_0016;
    @Override
    public int getErrorCode()
    {
        return ERROR_CODE;
    }
}
