/*
 * A key-storage exception that extends Exception directly, unlike the PC/SC exceptions, and
 * carries an integer code. The message shows the code in uppercase hex: code 0x8FEE gives
 * "KeyStorage error 8FEE".
 */
package ru.ralvitor.exception;

/**
 * Key storage error.
 */
public class KeyStorageException extends Exception
{
    private int mErrorCode;

    public KeyStorageException()
    {
        this(ERROR_CODE_GENERAL);
    }

    public KeyStorageException(int errorCode)
    {
        super(String.format("KeyStorage error %X", errorCode));
        mErrorCode = errorCode;
    }

    public static final int ERROR_CODE_GENERAL = 0x8FF1;

    /**
     * This has the same value as ERROR_CODE_GENERAL, so an exception made with the no-argument
     * constructor also reports this code.
     */
    public static final int ERROR_KEY_ALREADY_EXIST = ERROR_CODE_GENERAL;
    public static final int ERROR_KEY_NOT_FOUND = 0x8FEE;

    public int getErrorCode()
    {
        return mErrorCode;
    }
}
