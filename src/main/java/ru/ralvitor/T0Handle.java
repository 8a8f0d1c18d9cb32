/*
 * Handle for the T=0 protocol: the constructor requires bit 1 in preferredProtocols before
 * opening, and each transmit passes pci to the reader and tags the reply with the T0 PCI.
 */
package ru.ralvitor;

import java.nio.ByteBuffer;

import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.ProtoMismatchException;

public class T0Handle extends Handle {
	public T0Handle(Reader reader, int shareMode, int preferredProtocols) throws PcscException {
		super(reader);
		// T0 protocol
		if((preferredProtocols & 1) == 0)
			throw new ProtoMismatchException();
		// Runs only after the protocol check, so a mismatch such as preferredProtocols 2 never
		// touches the reader's open count.
		open(shareMode);
	}

	@Override
	protected TransmitResult doTransmit(ByteBuffer pci, PcscRequest request) throws PcscException {
		// The request must name protocol 1 and carry no separate data; the command travels in pci.
		if(request.protocol != 1 ||
				request.data.limit() != 0)
			throw new ProtoMismatchException();
		ByteBuffer ret = mReader.transmit(pci);
		return new TransmitResult(ret, PcscConstants.SCARD_PCI_T0);
	}

	@Override
	public int getActiveProtocol() {
		return 1;
	}
}
