/*
 * Routes keystore method calls: read-key and save-key requests get a handler built from the
 * marshaled payload, and processAsync turns it into the future result. Every other method is
 * rejected.
 */
package ru.ralvitor.service.network.api;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.methodhandler.Method;

public class KeystoreApi extends Api {

    public KeystoreApi(Parameters parameters) {
        super(parameters);
    }

    @Override
    public ListenableFuture<MessageLite> processMethodCall(Method method, ByteString marshaledData)
            throws UnsupportedMessageException {
        switch (method) {
            case KEYSTORE_READ_KEY:
            case KEYSTORE_SAVE_KEY:
                return processAsync(makeMethodHandler(method, marshaledData));
            // Other methods fail at once with UnsupportedMessageException rather than through a
            // failed future.
            default:
                throw new UnsupportedMessageException("Unsupported method: " + method);
        }
    }
}
