/*
 * Handles a read-key call. The constructor parses the protobuf request and throws
 * InvalidProtocolBufferException on bad bytes. doProcess looks the public key up in the shared
 * KeyStorage and returns the decrypted string. buildFailedResult produces a result carrying only
 * the error code.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.KeyStorageException;
import ru.ralvitor.service.network.api.Api;

class ReadKeyMethodHandler
        extends KeystoreMethodHandler<PcscCall.ReadKeyCall, PcscResult.ReadKeyResult> {
    ReadKeyMethodHandler(ByteString data, Api api) throws InvalidProtocolBufferException {
        super(PcscCall.ReadKeyCall.parseFrom(data), api);
    }

    @Override
    public PcscResult.ReadKeyResult doProcess() throws KeyStorageException {
        logv(() -> "_processReadKey publicKey: " + mRequest.getPublicKey());

        // A missing entry throws KeyStorageException with the not-found code, which propagates out
        // of doProcess before any result is built.
        String key = getParameters().getKeyStorage().readKey(mRequest.getPublicKey());
        PcscResult.ReadKeyResult.Builder result = PcscResult.ReadKeyResult.newBuilder();
        result.setKey(key);
        logv(() -> "_processReadKey key length: " + key.length());

        return result.build();
    }

    @Override
    public PcscResult.ReadKeyResult buildFailedResult(int error) {
        return PcscResult.ReadKeyResult.newBuilder()
                .setResult(error)
                .build();
    }
}
