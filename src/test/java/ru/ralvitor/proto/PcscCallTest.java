package ru.ralvitor.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;

public class PcscCallTest {
    private static final byte[] APDU = {0x00, (byte) 0xA4, 0x04, 0x00};

    @Test
    public void transmitCallRoundTripsInsideMessageAndCall() throws Exception {
        PcscCall.TransmitCall transmit = PcscCall.TransmitCall.newBuilder()
                .setCard(7)
                .setRequest(PcscPci.PciRequest.newBuilder().setProtocol(2).setData(ByteString.copyFrom(new byte[]{5})))
                .setSendBuffer(ByteString.copyFrom(APDU))
                .build();
        byte[] wire = PcscMessage.Message.newBuilder()
                .setId(0x1_0000_0001L)
                .setType(PcscMessage.Message.MessageType.Call)
                .setBody(PcscCall.Call.newBuilder()
                        .setType(PcscCall.Call.CallType.Transmit)
                        .setBody(transmit.toByteString())
                        .build().toByteString())
                .build().toByteArray();

        PcscMessage.Message message = PcscMessage.Message.parseFrom(wire);
        assertEquals(0x1_0000_0001L, message.getId());
        assertEquals(PcscMessage.Message.MessageType.Call, message.getType());
        PcscCall.Call call = PcscCall.Call.parseFrom(message.getBody());
        assertEquals(PcscCall.Call.CallType.Transmit, call.getType());
        PcscCall.TransmitCall parsed = PcscCall.TransmitCall.parseFrom(call.getBody());
        assertEquals(7, parsed.getCard());
        assertEquals(2, parsed.getRequest().getProtocol());
        assertArrayEquals(new byte[]{5}, parsed.getRequest().getData().toByteArray());
        assertArrayEquals(APDU, parsed.getSendBuffer().toByteArray());
    }

    @Test
    public void pciRequestWithoutProtocolIsRejected() {
        PcscPci.PciRequest.Builder noProtocol = PcscPci.PciRequest.newBuilder().setData(ByteString.copyFrom(APDU));
        assertThrows(UninitializedMessageException.class, noProtocol::build);
        // Field 2 (request) holding a PciRequest with only data: the nested required field is missing.
        byte[] wire = PcscCall.TransmitCall.newBuilder().setCard(1).build().toByteString()
                .concat(ByteString.copyFrom(new byte[]{18, 2, 18, 0})).toByteArray();
        assertThrows(InvalidProtocolBufferException.class, () -> PcscCall.TransmitCall.parseFrom(wire));
    }
}
