/*
 * Handles a save-key call. The constructor parses the request, and doProcess stores the key string
 * under the public key through KeyStorage. An empty result signals success, while
 * buildFailedResult sets only the error code.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.KeyStorageException;
import ru.ralvitor.service.network.api.Api;

class SaveKeyMethodHandler extends KeystoreMethodHandler<PcscCall.SaveKeyCall, PcscResult.SaveKeyResult>{
    SaveKeyMethodHandler(ByteString data, Api api) throws InvalidProtocolBufferException {
        super(PcscCall.SaveKeyCall.parseFrom(data), api);
    }

    @Override
    public PcscResult.SaveKeyResult doProcess() throws KeyStorageException {
        logv(() -> "_processSaveKey publicKey: " + mRequest.getPublicKey() +
                ", keyString length: " + mRequest.getKeyString().length());

        // Protobuf string getters return empty strings, never null, so the case saveKey rejects
        // here is both fields empty. Its exceptions propagate unchanged.
        getParameters().getKeyStorage().saveKey(mRequest.getPublicKey(), mRequest.getKeyString());

        PcscResult.SaveKeyResult.Builder result = PcscResult.SaveKeyResult.newBuilder();
        return result.build();
    }

    @Override
    public PcscResult.SaveKeyResult buildFailedResult(int error) {
        return PcscResult.SaveKeyResult.newBuilder()
                .setResult(error)
                .build();
    }
}
