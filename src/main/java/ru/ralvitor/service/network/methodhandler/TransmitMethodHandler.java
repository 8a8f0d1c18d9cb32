/*
 * Answers a transmit call. The request's PCI header and send buffer are wrapped as read-only views
 * and passed to the card handle resolved from the request's id. The handle's response bytes and
 * its received PCI are then copied into the reply.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscPci;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.reader.card.Apdu;
import ru.ralvitor.shared.utility.BytesToHexKt;

class TransmitMethodHandler extends PcscMethodHandler<PcscCall.TransmitCall, PcscResult.TransmitResult> {
    TransmitMethodHandler(@NonNull ByteString data, @NonNull Api api) throws InvalidProtocolBufferException {
        super(PcscCall.TransmitCall.parseFrom(data), api);
    }

    @Override
    public PcscResult.TransmitResult doProcess() throws PcscException {
        // asReadOnlyByteBuffer gives a read-only view over the protobuf bytes, so the handle reads
        // the client's PCI data without a copy and cannot write into it.
        Handle.ScardIoRequest request = new Handle.ScardIoRequest(mRequest.getRequest().getProtocol(),
                                                                  mRequest.getRequest().getData()
                                                                          .asReadOnlyByteBuffer());
        logv(() -> String.format("_processTransmit handle: %x, protocol: %x, sendPciData: ",
                                 mRequest.getCard(),
                                 request.protocol) + BytesToHexKt.asHex(request.pciData) + ", sendBuffer: " +
                      BytesToHexKt.asHex(mRequest.getSendBuffer().asReadOnlyByteBuffer()));
        // The send buffer is wrapped as an APDU over a fresh read-only view. Both the handle
        // lookup and the transmit finish before any response field is set, so a failure in either
        // leaves no partly filled builder.
        Handle.TransmitResult result = getScardHandle(mRequest.getCard())
                .transmit(Apdu.wrap(mRequest.getSendBuffer().asReadOnlyByteBuffer()),
                          request);
        PcscResult.TransmitResult.Builder builder = PcscResult.TransmitResult.newBuilder();
        // The received PCI goes into the reply's request field, which has the same message type as
        // the PCI the client sent.
        builder.setRecvBuffer(ByteString.copyFrom(result.buffer));

        PcscPci.PciRequest.Builder pciRequestBuilder = PcscPci.PciRequest.newBuilder();
        pciRequestBuilder.setProtocol(result.receivedPci.protocol);
        pciRequestBuilder.setData(ByteString.copyFrom(result.receivedPci.pciData));

        builder.setRequest(pciRequestBuilder);

        // Logged after the builder is filled, showing the PCI and response bytes the client will
        // receive.
        logv(() -> String.format("_processTransmit protocol: %x, requestData: ",
                                 result.receivedPci.protocol) + BytesToHexKt.asHex(result.receivedPci.pciData) +
                      ", recvBuffer: " + BytesToHexKt.asHex(result.buffer));
        return builder.build();
    }

    @Override
    public PcscResult.TransmitResult buildFailedResult(int errorCode) {
        // The failed result carries only the error code, with no receive buffer and no PCI.
        return PcscResult.TransmitResult.newBuilder().setResult(errorCode).build();
    }
}
