/*
 * Common base for keystore handlers that binds them to KeystoreApi and fixes their default error
 * code at KeyStorageException's general code, 0x8FF1.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.MessageLite;

import ru.ralvitor.service.exception.KeyStorageException;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.network.api.KeystoreApi;

abstract class KeystoreMethodHandler<C extends MessageLite, R extends MessageLite>
        extends AbstractMethodHandler<C, R, KeystoreApi> {
    KeystoreMethodHandler(C request, Api api) {
        super(request, api);
    }

    /**
     * Final, so subclasses cannot change it.
     */
    @Override
    public final int getDefaultErrorCode() {
        return KeyStorageException.ERROR_CODE_GENERAL;
    }
}
