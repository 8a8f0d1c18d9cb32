/*
 * Exception carrying a numeric KeyStorage error code, returned by getErrorCode and shown in hex in
 * the message, such as "KeyStorage error 8FEE".
 */
package ru.ralvitor.service.exception;

public class KeyStorageException extends ApiException {
    public static final int ERROR_CODE_GENERAL = 0x8FF1;

    /**
     * This has the same value as the general code, so a caller cannot tell a duplicate entry apart
     * from other failures by code alone.
     */
    public static final int ERROR_KEY_ALREADY_EXIST = ERROR_CODE_GENERAL;

    public static final int ERROR_KEY_NOT_FOUND = 0x8FEE;

    public KeyStorageException(int errorCode) {
        super(String.format("KeyStorage error %X", errorCode));
        mErrorCode = errorCode;
    }

    public KeyStorageException() {
        this(ERROR_CODE_GENERAL);
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    private final int mErrorCode;
}
