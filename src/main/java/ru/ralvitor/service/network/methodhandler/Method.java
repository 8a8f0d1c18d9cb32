/*
 * Maps each wire call type to the handler class that serves it and to the API class that handler
 * needs. fromCallType resolves an incoming type to its entry, and callers then read
 * getMethodHandlerClass and getApiClass from that entry. Eleven entries are PC/SC calls bound to
 * PcscApi, and two are keystore calls bound to KeystoreApi.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import java.util.Objects;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.network.api.KeystoreApi;
import ru.ralvitor.service.network.api.PcscApi;

public enum Method {
    SCARD_CONNECT(PcscCall.Call.CallType.Connect, ConnectMethodHandler.class, PcscApi.class),
    SCARD_RECONNECT(PcscCall.Call.CallType.Reconnect, ReconnectMethodHandler.class, PcscApi.class),
    SCARD_DISCONNECT(PcscCall.Call.CallType.Disconnect, DisconnectMethodHandler.class, PcscApi.class),
    SCARD_BEGIN_TRANSACTION(PcscCall.Call.CallType.BeginTransaction, BeginTransactionMethodHandler.class, PcscApi.class),
    SCARD_END_TRANSACTION(PcscCall.Call.CallType.EndTransaction, EndTransactionMethodHandler.class, PcscApi.class),
    SCARD_STATUS(PcscCall.Call.CallType.Status, StatusMethodHandler.class, PcscApi.class),
    SCARD_GET_STATUS_CHANGE(PcscCall.Call.CallType.GetStatusChange, GetStatusChangeMethodHandler.class, PcscApi.class),
    SCARD_GET_ATTRIB(PcscCall.Call.CallType.GetAttrib, GetAttribMethodHandler.class, PcscApi.class),
    SCARD_TRANSMIT(PcscCall.Call.CallType.Transmit, TransmitMethodHandler.class, PcscApi.class),
    SCARD_LIST_READERS(PcscCall.Call.CallType.ListReaders, ListReadersMethodHandler.class, PcscApi.class),
    SCARD_CANCEL(PcscCall.Call.CallType.Cancel, CancelMethodHandler.class, PcscApi.class),
    KEYSTORE_SAVE_KEY(PcscCall.Call.CallType.SaveKey, SaveKeyMethodHandler.class, KeystoreApi.class),
    KEYSTORE_READ_KEY(PcscCall.Call.CallType.ReadKey, ReadKeyMethodHandler.class, KeystoreApi.class);

    /**
     * The constructor checks each field for null, so neither getter ever returns null.
     */
    private final PcscCall.Call.CallType mCallType;
    private final Class<? extends MethodHandler<?, ?>> mMethodHandlerClass;
    private final Class<? extends Api> mApiClass;

    Method(@NonNull PcscCall.Call.CallType callType, @NonNull Class<? extends MethodHandler<?, ?>> methodHandlerClass,
            @NonNull Class<? extends Api> apiClass) {
        mCallType = Objects.requireNonNull(callType);
        mMethodHandlerClass = Objects.requireNonNull(methodHandlerClass);
        mApiClass = Objects.requireNonNull(apiClass);
    }

    public static Method fromCallType(@NonNull PcscCall.Call.CallType callType) throws UnsupportedMessageException {
        // A linear scan in declaration order. Each call type appears in exactly one of the
        // thirteen entries, so the first match is the only match.
        for (Method method: values()) {
            if (method.mCallType == callType) {
                return method;
            }
        }
        // A call type with no entry here ends in UnsupportedMessageException rather than a null
        // return.
        throw new UnsupportedMessageException("Unsupported call type: " + callType);
    }

    @NonNull
    public Class<? extends MethodHandler<?, ?>> getMethodHandlerClass() {
        return mMethodHandlerClass;
    }

    @NonNull
    public Class<? extends Api> getApiClass() {
        return mApiClass;
    }
}
