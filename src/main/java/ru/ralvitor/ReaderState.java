/*
 * Snapshot of a reader's name, ATR and state; state stays mutable so a monitor can record a new
 * value in place.
 */
package ru.ralvitor;

import java.nio.ByteBuffer;

public class ReaderState {
	public final String name;
	public final ByteBuffer atr;
	public int state;
	
	public ReaderState(String name, ByteBuffer atr, int state) {
		this.name = name;
		this.atr = atr;
		this.state = state;
	}
}
