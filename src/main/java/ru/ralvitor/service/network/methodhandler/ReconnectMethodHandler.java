/*
 * Answers a reconnect call. checkRequest validates the share mode, preferred protocols and
 * disposition. doProcess looks up the card handle in the caller's context and reconnects it with
 * those values. It returns the protocol the handle reports after reconnecting.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.InvalidValueException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.network.api.Api;

class ReconnectMethodHandler extends PcscMethodHandler<PcscCall.ReconnectCall, PcscResult.ReconnectResult> {
    ReconnectMethodHandler(@NonNull ByteString data, @NonNull Api api) throws InvalidProtocolBufferException {
        super(PcscCall.ReconnectCall.parseFrom(data), api);
    }

    @Override
    public PcscResult.ReconnectResult doProcess() throws PcscException {
        int shareMode = mRequest.getShareMode();
        int preferredProtocols = mRequest.getPreferredProtocols();
        // The request's initialization field carries the disposition that reconnect applies to the
        // card.
        int disposition = mRequest.getInitialization();
        logv(() -> {
            return String.format("_processReconnect handle: %x, shareMode: %x, preferredProtocols: %x, disposition: %x",
                                 mRequest.getCard(), shareMode, preferredProtocols, disposition);
        });
        Handle handle = getScardHandle(mRequest.getCard());
        // Disposition and share mode are converted to handle enums here, after the log line, so
        // the log shows the raw numbers; preferred protocols stay a raw bitmask.
        handle.reconnect(Handle.Disposition.Type.fromValue(disposition), Handle.ShareMode.fromValue(shareMode),
                         preferredProtocols);

        PcscResult.ReconnectResult.Builder builder = PcscResult.ReconnectResult.newBuilder();
        // Read after reconnect, so the reply reflects the handle's state once reconnect has
        // returned.
        builder.setActiveProtocol(handle.getProtocol());
        logv(() -> String.format("_processReconnect activeProtocol: %x", handle.getProtocol()));
        return builder.build();
    }

    @Override
    protected void checkRequest() throws InvalidValueException {
        int shareMode = mRequest.getShareMode();
        // 3 - direct, 1 - exclusive, 2 - shared
        if (shareMode != 3 && shareMode != 1 && shareMode != 2) {
            throw new InvalidValueException("Invalid share mode: " + shareMode);
        }

        int preferredProtocols = mRequest.getPreferredProtocols();
        // Direct mode must not request a protocol, so shareMode 3 with protocols 1 is rejected.
        if (shareMode == 3 && preferredProtocols != 0) {
            throw new InvalidValueException("Invalid share mode: " + shareMode +
                                            " and preferred protocols: " + preferredProtocols);
        }
        // 3 - T0 | T1
        if (shareMode != 3 && (preferredProtocols & 3) == 0) {
            throw new InvalidValueException("Invalid share mode: " + shareMode +
                                            " and preferred protocols: " + preferredProtocols);
        }

        int disposition = mRequest.getInitialization();
        // 0 - leave, 1 - reset, 2 - unpower, 3 - eject
        if (disposition != 0 && disposition != 1 && disposition != 2 &&
                disposition != 3) {
            throw new InvalidValueException("Invalid disposition: " + disposition);
        }
    }

    @Override
    public PcscResult.ReconnectResult buildFailedResult(int errorCode) {
        // The failed result carries only the error code and no active protocol.
        return PcscResult.ReconnectResult.newBuilder().setResult(errorCode).build();
    }
}
