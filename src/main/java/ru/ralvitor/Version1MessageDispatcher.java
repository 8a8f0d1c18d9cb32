/*
 * Serves version 1 clients as a strict request-reply loop. Each frame carries a call type, a
 * length and a payload, which is parsed into a handler and processed on this thread. The reply, a
 * length and the serialized result, is written before the next frame is read. The loop ends only
 * by an exception, such as ConnectionClosedException when the client disconnects.
 */
package ru.ralvitor;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import ru.ralvitor.exception.UnsupportedMessageException;
import ru.ralvitor.proto.PcscCall;

class Version1MessageDispatcher extends MessageDispatcher {
	public Version1MessageDispatcher(SocketReader input, OutputStream output,
			AllReadersManager allReadersManager,
			KeyStorage keyStorage) {
		super(input, output, allReadersManager, keyStorage);
	}
	@Override
	public void run() throws IOException, UnsupportedMessageException {
		while(true) {
			ByteBuffer size = ByteBuffer.allocate(4);
			
			// callType
			mInput.readData(size);
			// Read before the same buffer is overwritten by the length.
			int callType = size.getInt(0);
			// payload
			mInput.readData(size);
			ByteBuffer buf = readPayload(size.getInt(0));
			
			Handler handler = parse(PcscCall.Call.CallType.valueOf(callType), ByteString.copyFrom(buf));
			MessageLite result = handler.process();

			// payload size
			size.putInt(0, result.getSerializedSize());
			mOutput.write(size.array());
			// payload
			result.writeTo(mOutput);
		}
	}
	/**
	 * Chunked read capped at 4096 bytes per step; for example, a length of 5000 is read as 4096
	 * and 904, 0 gives an empty buffer, and a negative length is rejected.
	 */
	private ByteBuffer readPayload(int length) throws IOException, UnsupportedMessageException {
		if(length < 0)
			throw new UnsupportedMessageException();
		final int chunkSize = 4096;
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunkSize));
		int remaining = length;
		while(remaining > 0) {
			int n = Math.min(remaining, chunkSize);
			ByteBuffer chunk = ByteBuffer.allocate(n);
			mInput.readData(chunk);
			out.write(chunk.array(), 0, n);
			remaining -= n;
		}
		return ByteBuffer.wrap(out.toByteArray());
	}
}
