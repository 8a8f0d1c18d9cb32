/*
 * Handle for the T=1 protocol: the constructor requires bit 2 in preferredProtocols before
 * opening, and each transmit passes pci to the reader and tags the reply with the T1 PCI.
 */
package ru.ralvitor;

import java.nio.ByteBuffer;

import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.ProtoMismatchException;

public class T1Handle extends Handle {
	public T1Handle(Reader reader, int shareMode, int preferredProtocols) throws PcscException {
		super(reader);
		// T1 protocol
		if((preferredProtocols & 2) == 0)
			throw new ProtoMismatchException();
		// Runs only after the protocol check, so a mismatch such as preferredProtocols 1 never
		// touches the reader's open count.
		open(shareMode);
	}

	@Override
	protected TransmitResult doTransmit(ByteBuffer pci, PcscRequest request) throws PcscException {
		// The request must name protocol 2 and carry no separate data; the command travels in pci.
		if(request.protocol != 2 ||
				request.data.limit() != 0)
			throw new ProtoMismatchException();
		ByteBuffer ret = mReader.transmit(pci);
		return new TransmitResult(ret, PcscConstants.SCARD_PCI_T1);
	}

	@Override
	public int getActiveProtocol() {
		return 2;
	}
}
