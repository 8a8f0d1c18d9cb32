/*
 * Base class that finds readers by name and opens handles on them. It observes the readers and
 * passes their non-null events on to its own observers, so anyone watching the manager receives
 * every reader's state changes.
 */
package ru.ralvitor;

import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.Observer;

import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.UnknownReaderException;

public abstract class ReaderManager extends Observable implements Observer {
	public synchronized ReaderState getReaderState(String name) {
		try {
			Reader r = getReader(name);
			return new ReaderState(name, r.getAtr(), r.getState());
		} catch(UnknownReaderException e) {
			// An unknown name yields an empty ATR and state 5 instead of an exception.
			return new ReaderState(name, ByteBuffer.allocate(0), 5);
		}
	}
	
	// forwards non-null events from readers to own observers
	@Override
	public synchronized void update(Observable o, Object arg) {
		if(arg != null) {
			notifyObservers(arg);
		}
	}
	@Override
	public synchronized void notifyObservers(Object data) {
		// Sets the changed flag on every call, because Observable skips delivery while it is
		// clear.
		setChanged();
		super.notifyObservers(data);
	}
	public abstract Handle open(String readerName, int shareMode, int preferredProtocols) throws PcscException;
	
	protected abstract Reader getReader(String name) throws UnknownReaderException;
}
