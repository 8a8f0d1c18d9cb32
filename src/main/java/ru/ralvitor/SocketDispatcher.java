/*
 * Serves one local-socket client on its own thread. It first agrees a protocol version, then hands
 * the streams to a version 1 or version 2 message dispatcher and runs it until the connection
 * ends. The handshake reads a 4-byte call type of 0, a 4-byte length and a serialized Version
 * message, then replies with a length and the chosen Version. However run ends, cleanup releases
 * the dispatcher, unregisters from the NetworkDispatcher and closes the socket.
 */
package ru.ralvitor;

import android.net.LocalSocket;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import ru.ralvitor.exception.ConnectionClosedException;
import ru.ralvitor.exception.UnsupportedMessageException;
import ru.ralvitor.proto.PcscVersion;

class SocketDispatcher extends Thread {
	private final NetworkDispatcher mNetworkDispatcher;
	private final LocalSocket mSocket;
	private final SocketReader mInput;
	private final OutputStream mOutput;
	private final AllReadersManager mAllReadersManager;
	private final KeyStorage mKeyStorage;
	/**
	 * Stays null if the handshake fails, hence the null check in cleanup.
	 */
	private MessageDispatcher mMessageDispatcher;
	
	public SocketDispatcher(LocalSocket socket, NetworkDispatcher networkDispatcher,
			AllReadersManager allReadersManager, KeyStorage keyStorage) throws IOException {
		setName(getClass().getName());
		mSocket = socket;
		mInput = new SocketReader(mSocket.getInputStream());
		mOutput = mSocket.getOutputStream();
		mNetworkDispatcher = networkDispatcher;
		mAllReadersManager = allReadersManager;
		mKeyStorage = keyStorage;
	}
	private void cleanup() {
		Logger.d(getClass().getName(), ">cleanup");
		if(mMessageDispatcher != null)
			mMessageDispatcher.cleanup();
		mNetworkDispatcher.removeSocketDispatcher(SocketDispatcher.this);
		try {
			// contains matches any release string with 4.4 in it, such as 4.4.2. Reflection
			// failures are only logged, so close is still attempted.
			if(Build.VERSION.RELEASE.contains("4.4")) {
				// On Android 4.4 the socket is not closed properly: mark the descriptor of the
				// socket implementation as internally created so that close() really closes it.
				Logger.d(getClass().getName(), "Workaround android 4.4 not closing socket bug");
				try {
					Field createdInternallyImplField = Class.forName("android.net.LocalSocketImpl").getDeclaredField("mFdCreatedInternally");
					Class<?> cls = mSocket.getClass();
					Field android_sock_field = cls.getDeclaredField("impl");
					createdInternallyImplField.setAccessible(true);
					android_sock_field.setAccessible(true);
					Object localSocketImpl = android_sock_field.get(mSocket);
					createdInternallyImplField.setBoolean(localSocketImpl, true);
				} catch(NoSuchFieldException e) {
					Logger.d(getClass().getName(), "Workaround android 4.4 not closing socket bug failed (NoSuchFieldException)");
				} catch(IllegalAccessException e) {
					Logger.d(getClass().getName(), "Workaround android 4.4 not closing socket bug failed (IllegalAccessException)");
				} catch(ClassNotFoundException e) {
					Logger.d(getClass().getName(), "Workaround android 4.4 not closing socket bug failed (ClassNotFoundException)");
				} catch(Exception e) {
					Logger.d(getClass().getName(), "Workaround android 4.4 not closing socket bug failed (general exception)");
				}
			}
			mSocket.close();
		} catch(IOException e) {
			Logger.e(getClass().getName(), e.getMessage());
		}
		Logger.d(getClass().getName(), "<cleanup");
	}
	@Override
	public void run() {
		try {
			int version = arrangeVersion();
			// arrangeVersion only returns 1 or 2, so one case always sets the dispatcher.
			switch(version) {
			case 1:
				mMessageDispatcher = new Version1MessageDispatcher(mInput, mOutput, mAllReadersManager, mKeyStorage);
				break;
			case 2:
				mMessageDispatcher = new Version2MessageDispatcher(mInput, mOutput, mAllReadersManager, mKeyStorage);
				break;

			}
			mMessageDispatcher.run();
		} catch(ConnectionClosedException e) {
			Logger.e(getClass().getName(), e.getMessage());
		} catch(UnsupportedMessageException e) {
			Logger.e(getClass().getName(), e.getMessage());
		} catch(IOException e) {
			Logger.e(getClass().getName(), e.getMessage());
		} finally {
			cleanup();
		}
	}
	private int arrangeVersion() throws IOException, UnsupportedMessageException {
		// initial handshake, arrange version tag
		ByteBuffer size = ByteBuffer.allocate(4);
		mInput.readData(size);
		int callType = size.getInt(0);
		// Only call type 0 may start a session.
		if(callType != 0)
			throw new UnsupportedMessageException();
		mInput.readData(size);
		ByteBuffer buf = readPayload(size.getInt(0));
		PcscVersion.Version oldVersion = PcscVersion.Version.parseFrom(buf.array());
		int version = oldVersion.getVersion();
		// unknown versions fall back to version 2
		if(version == 1 || version == 2) {
		} else
			version = 2;
		PcscVersion.Version.Builder msgbuilder = PcscVersion.Version.newBuilder();
		msgbuilder.setVersion(version);
		PcscVersion.Version newVersion = msgbuilder.build();
	    // The reply has no call type: just a length and the Version bytes.
	    size.putInt(0, newVersion.getSerializedSize());
	    mOutput.write(size.array());
	    newVersion.writeTo(mOutput);
	    return version;
	}
	/**
	 * Reads exactly length bytes in pieces of at most 4096, so memory grows with data actually
	 * received, not with the announced length. For example, 10000 is read as 4096, 4096 and 1808;
	 * 0 gives an empty buffer; a negative length is rejected.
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
