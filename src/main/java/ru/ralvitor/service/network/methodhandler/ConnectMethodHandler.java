/*
 * Opens a card through the reader manager using the requested reader name, share mode and
 * protocols. It registers the resulting Handle in the context under a new id and returns that id
 * with the active protocol. checkRequest first rejects share mode and protocol combinations that
 * cannot be valid. If anything fails after an id is allocated, the handle is closed with
 * LEAVE_CARD and the exception is rethrown.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.InvalidValueException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.network.api.ScardHandle;

class ConnectMethodHandler
        extends PcscMethodHandler<PcscCall.ConnectCall, PcscResult.ConnectResult> {
    ConnectMethodHandler(ByteString body, Api api)
            throws InvalidProtocolBufferException {
        super(PcscCall.ConnectCall.parseFrom(body), api);
    }

    @Override
    public PcscResult.ConnectResult doProcess() throws PcscException {
        // A null value means no id has been allocated yet, so the catch block knows whether there
        // is anything to close.
        Integer handle = null;

        try {
            int shareMode = mRequest.getShareMode();
            int preferredProtocols = mRequest.getPreferredProtocols();

            logv(() -> "_processConnect " + mRequest.getReaderName()
                    + String.format(", shareMode: %x, preferredProtocols: %x", shareMode, preferredProtocols));

            Handle scardHandle = getParameters().getAllReadersManager().open(
                    mRequest.getReaderName(),
                    Handle.ShareMode.fromValue(shareMode),
                    preferredProtocols);

            // Ids come from the process-wide counter, so they are unique across contexts. For
            // example, the third successful allocation in the process returns 3.
            handle = ScardHandle.getNextId();
            getContext().putScardHandle(handle, scardHandle);

            PcscResult.ConnectResult.Builder builder = PcscResult.ConnectResult.newBuilder();
            builder.setActiveProtocol(scardHandle.getProtocol())
                    .setCard(handle);

            // An effectively final copy is needed because the lambda cannot capture the reassigned
            // handle variable.
            Integer finalHandle = handle;
            logv(() -> "_processConnect " + mRequest.getReaderName()
                    + String.format(", handle: %x, activeProtocol: %x", finalHandle, scardHandle.getProtocol()));

            return builder.build();
        } catch (Exception e) {
            if (handle != null) {
                // Removes and closes the registered handle so a failed connect leaves no entry in
                // the context.
                getContext().tryCloseScardHandle(handle, Handle.Disposition.Type.LEAVE_CARD);
            }
            throw e;
        }
    }

    @Override
    protected void checkRequest() throws InvalidValueException {
        // Share modes: 1 - exclusive, 2 - shared, 3 - direct
        int shareMode = mRequest.getShareMode();
        // Any value outside the three listed modes is rejected, including 0 when the field is
        // unset.
        if (shareMode != 3 &&
                shareMode != 1 &&
                shareMode != 2) {
            throw new InvalidValueException("Invalid share mode: " + shareMode);
        }

        int preferredProtocols = mRequest.getPreferredProtocols();
        // Direct mode must not request any protocol.
        if (shareMode == 3 && preferredProtocols != 0)
        {
            throw new InvalidValueException("Invalid share mode: " + shareMode + " and " +
                    "preferred protocols: " + preferredProtocols);
        }

        // At least one of T0 (1) or T1 (2) protocols is required
        if (shareMode != 3 &&
                (preferredProtocols & 3) == 0)
        {
            throw new InvalidValueException("Invalid share mode: " + shareMode + " and " +
                    "preferred protocols: " + preferredProtocols);
        }
    }

    @Override
    public PcscResult.ConnectResult buildFailedResult(int errorCode) {
        return PcscResult.ConnectResult.newBuilder()
                .setResult(errorCode)
                .build();
    }
}
