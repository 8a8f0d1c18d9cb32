/*
 * Reads fixed-size blocks from a stream, blocking until each block has fully arrived.
 */
package ru.ralvitor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import ru.ralvitor.exception.ConnectionClosedException;

class SocketReader {
	private final InputStream mInput;
	
	public SocketReader(InputStream input) {
		mInput = input;
	}
	/**
	 * Fills data's backing array from index 0 up to its limit, ignoring position, so the buffer
	 * must be array-backed. read may return fewer bytes than asked, hence the loop. End of stream
	 * first raises ConnectionClosedException, and a limit of 0 returns at once.
	 */
	public void readData(ByteBuffer data) throws IOException {
		int amt = 0;
		while(amt != data.limit()) {
			int rd = mInput.read(data.array(), amt, data.limit() - amt);
			if(rd == -1)
				throw new ConnectionClosedException("Connection closed while read");
			amt += rd;
		}
	}
}
