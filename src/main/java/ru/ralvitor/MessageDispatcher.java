/*
 * Serves one client connection by turning decoded smart-card calls into result messages. A
 * subclass's run loop is expected to pass each call type and payload to parse, call process on the
 * returned handler, and send back the result. Connect, Reconnect and Disconnect keep two maps in
 * step: the per-dispatcher table from card number to open reader handle, and the static set of
 * card numbers in use across all dispatchers. Every other card call looks its handle up in that
 * table. Handlers report failures as an error code inside the result instead of throwing, and
 * cleanup closes whatever handles remain.
 */
package ru.ralvitor;

import android.util.SparseArray;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import ru.ralvitor.exception.InvalidHandleException;
import ru.ralvitor.exception.InvalidParameterException;
import ru.ralvitor.exception.InvalidValueException;
import ru.ralvitor.exception.KeyStorageException;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.UnsupportedFeatureException;
import ru.ralvitor.exception.UnsupportedMessageException;
import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscPci;
import ru.ralvitor.proto.PcscResult;

/**
 * Base class for all message dispatching classes.
 */

abstract class MessageDispatcher {
	/* Card indices shared by all dispatchers */
	private static final Set<Integer> gIndices = Collections.synchronizedSet(new HashSet<Integer>());
	/**
	 * Starts at 0, and getAndIncrement hands each dispatcher a distinct id. Status-change waits
	 * and Cancel pass this id to the readers manager, so a Cancel affects only this client's
	 * waits.
	 */
	private static AtomicLong gNextContextId = new AtomicLong(0);

	protected final SocketReader	mInput;
	protected final OutputStream	mOutput;
	protected final AllReadersManager mAllReadersManager;
	protected final KeyStorage mKeyStorage;

	/**
	 * Maps the card numbers given to this client to their open handles. Only this dispatcher's
	 * handlers touch it, while the card numbers themselves are also recorded in the shared static
	 * set.
	 */
	protected final SparseArray<Handle> mReaders	= new SparseArray<Handle>();
	protected final Long			mContextId;

	protected MessageDispatcher(final SocketReader input, final OutputStream output,
								final AllReadersManager allReadersManager, final KeyStorage  keyStorage) {
		this.mInput = input;
		this.mOutput = output;
		this.mAllReadersManager = allReadersManager;
		this.mKeyStorage = keyStorage;
		// Ids are taken in construction order, so the first dispatcher gets 0, the next 1, and so
		// on.
		this.mContextId = gNextContextId.getAndIncrement();
	}

	/**
	 * Releases this client's card numbers from the shared set and closes each handle with
	 * disposition 0. A failing close is logged and the loop goes on to the next entry, so one bad
	 * handle does not keep the others open.
	 */
	public void cleanup()
	{
		for (int i = 0; i != mReaders.size(); ++i) {
			try {
				// keyAt gives the card number stored at position i, and get then fetches the
				// handle under that number.
				int index              = mReaders.keyAt(i);
				Handle readerHandle    = mReaders.get(index);

				gIndices.remove(index);
				readerHandle.close(0);
			}
			catch(PcscException e) {
				Logger.e(this.getClass().getName(), e.getMessage());
			}
		}
	}

	public Long getId() {
		return mContextId;
	}

	public abstract void run() throws IOException, UnsupportedMessageException;

	/**
	 * Chooses the handler for a call type, and the handler's constructor decodes the payload. A
	 * malformed payload makes the constructor throw InvalidProtocolBufferException, and a type not
	 * listed here throws UnsupportedMessageException. In both cases no handler is created.
	 */
	protected Handler parse(PcscCall.Call.CallType type, ByteString in) throws InvalidProtocolBufferException, UnsupportedMessageException {
		final Handler handler;

		switch(type) {
			case Connect:
				handler = new ConnectHandler(in);
				break;

			case Reconnect:
				handler = new ReconnectHandler(in);
				break;

			case Disconnect:
				handler = new DisconnectHandler(in);
				break;

			case ListReaders:
				handler = new ListReadersHandler(in);
				break;

			case BeginTransaction:
				handler = new BeginTransactionHandler(in);
				break;

			case EndTransaction:
				handler = new EndTransactionHandler(in);
				break;

			case Transmit:
				handler = new TransmitHandler(in);
				break;

			case Status:
				handler = new StatusHandler(in);
				break;

			case GetStatusChange:
				handler = new GetStatusChangeHandler(in);
				break;

			case GetAttrib:
				handler = new GetAttribHandler(in);
				break;

			case SaveKey:
				handler = new SaveKeyHandler(in);
				break;

			case ReadKey:
				handler = new ReadKeyHandler(in);
				break;

			case Cancel:
				// Cancel carries no payload, so the bytes in `in` are ignored.
				handler = new CancelHandler();
				break;

			default:
				throw new UnsupportedMessageException();
			}

		return handler;
	}


	/**
	 * process builds the protobuf reply for one call. The implementations below catch the checked
	 * exceptions they expect and put the error code in the reply's result field.
	 */
	protected interface Handler {
		MessageLite process();
	}


	/**
	 * Opens a reader, gives it the smallest free positive card number, and returns that number
	 * together with the negotiated protocol.
	 */
	protected class ConnectHandler implements Handler {
		private PcscCall.ConnectCall mRequest;

		private ConnectHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.ConnectCall.parseFrom(in);
		}

		public PcscCall.ConnectCall getRequest() {
			return mRequest;
		}

		public PcscResult.ConnectResult process() {
			Logger.v(this.getClass().getName(), ">processConnect");

			Handle readerHandle       = null;
			Integer readerHandleIndex = null;

			try {
				readerHandleIndex          = null;
				final int shareMode        = mRequest.getShareMode();
				final int preferredProtocols;

				/* share modes: 1 - exclusive, 2 - shared, 3 - direct */
				switch(shareMode) {
					case 2:
					case 1:
					case 3:
						break;

					default:
						throw new InvalidValueException();
				}

				preferredProtocols = mRequest.getPreferredProtocols();

				// Direct mode must ask for no protocol. For other modes at least one of the two
				// low bits must be set: preferredProtocols 2 passes, while 4 is rejected because 4
				// & 3 is 0.
				if((shareMode == 3) && (preferredProtocols != 0)) {
					throw new InvalidValueException();
				}

				/* non-direct modes need T=0 or T=1 */
				if((shareMode != 3) && ((preferredProtocols & 3) == 0)) {
					throw new InvalidValueException();
				}

				Logger.v(this.getClass().getName(),
						"...processConnect " +
						mRequest.getReaderName() +
						String.format(", shareMode: %x, preferredProtocols: %x", shareMode, preferredProtocols)
					);

				// Collections.synchronizedSet locks on the set itself, so holding this monitor
				// stops other dispatchers from adding or removing numbers between the search and
				// the add below. The chosen number therefore cannot be taken twice.
				synchronized(gIndices) {
					Integer index;

					/* following loop will iterate readerHandleIndics from 1 until it finds the hole : number that isn't in the set.
					 * It makes sure that readerHandleIndics are as small as possible.
					 * For example if you have following readerHandleIndics set - {1, 2, 5}, than you would get 3 as the next readerHandleIndics
					 * (which is the only hole number), and not 6 (1, 2, 3, 4, 5, 6)
					 */
					for(index = 1; (index != (gIndices.size() + 1)) && gIndices.contains(index); ++index) {
					}

					// When open throws, neither the handle nor the index has been set yet, so the
					// catch block below has nothing to undo.
					readerHandle = mAllReadersManager.open(mRequest.getReaderName(), shareMode, preferredProtocols);

					readerHandleIndex = index;
					mReaders.put(index, readerHandle);
					gIndices.add(index);
				}

				final PcscResult.ConnectResult.Builder returnBuilder = PcscResult.ConnectResult.newBuilder();

				returnBuilder.setActiveProtocol(readerHandle.getActiveProtocol());
				returnBuilder.setCard(readerHandleIndex);

				Logger.v(this.getClass().getName(),
						"<processConnect " +
						mRequest.getReaderName() +
						String.format(", index: %x, activeProtocol: %x", readerHandleIndex, readerHandle.getActiveProtocol())
					);

				return returnBuilder.build();
			}
			catch(PcscException e) {
				Logger.d(this.getClass().getName(), e.getMessage());

				// This undoes a connect that failed after the handle was registered. The handle is
				// closed with disposition 0 and its number is taken out of both maps, so later
				// calls cannot reach a half-built entry.
				try {
					if(readerHandle != null) {
						readerHandle.close(0);
					}

					if(readerHandleIndex != null) {
						gIndices.remove(readerHandleIndex);
						mReaders.remove(readerHandleIndex);
					}
				}
				catch(PcscException closeException) {
					Logger.e(this.getClass().getName(), closeException.getMessage());
				}

				Logger.v(this.getClass().getName(), "<processConnect");

				return PcscResult.ConnectResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Closes the card's current handle and opens the same reader again with new settings, keeping
	 * the same card number on success.
	 */
	protected class ReconnectHandler implements Handler {
		private PcscCall.ReconnectCall mRequest;

		private ReconnectHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.ReconnectCall.parseFrom(in);
		}

		public PcscCall.ReconnectCall getRequest() {
			return mRequest;
		}

		public PcscResult.ReconnectResult process() {
			Logger.v(this.getClass().getName(), ">processReconnect");

			Handle readerHandle = null;
			Integer index = null;

			try {
				final int shareMode = mRequest.getShareMode();

				// Share mode and protocols are checked in the same way as in Connect.
				switch(shareMode)
				{
					case 3:
					case 1:
					case 2:
						break;

					default:
						throw new InvalidValueException();
				}

				final int preferredProtocols = mRequest.getPreferredProtocols();

				if((shareMode == 3) && (preferredProtocols != 0)) {
					throw new InvalidValueException();
				}

				if((shareMode != 3) && ((preferredProtocols & 3) == 0)) {
					throw new InvalidValueException();
				}

				final int disposition = mRequest.getInitialization();

				/* dispositions: 0 - leave, 1 - reset, 2 - unpower, 3 - eject */
				switch(disposition)
				{
					case 0:
					case 1:
					case 2:
					case 3:
						break;

					default:
						throw new InvalidValueException();
				}

				Logger.v(this.getClass().getName(),
						"...processReconnect " +
						String.format("index: %x, shareMode: %x, preferredProtocols: %x, disposition: %x",
							mRequest.getCard(), shareMode, preferredProtocols, disposition)
					);

				// The card number must be one this dispatcher gave out. A number owned by another
				// client is not in this table, so it fails here with InvalidHandleException.
				final Handle oldHandle = mReaders.get(mRequest.getCard());

				if(oldHandle == null) {
					throw new InvalidHandleException();
				}

				// The old handle is closed with the requested disposition before the reader is
				// opened again under the name it reports.
				oldHandle.close(disposition);
				index        = mRequest.getCard();

				readerHandle = mAllReadersManager.open(oldHandle.getName(), shareMode, preferredProtocols);

				// put replaces the closed handle under the same key. The number stays in the
				// shared set, since it was never removed.
				mReaders.put(index, readerHandle);

				final PcscResult.ReconnectResult.Builder returnBuilder = PcscResult.ReconnectResult.newBuilder();

				returnBuilder.setActiveProtocol(readerHandle.getActiveProtocol());

				Logger.v(this.getClass().getName(),
						"<processReconnect " +
						String.format("activeProtocol: %x", readerHandle.getActiveProtocol())
					);

				return returnBuilder.build();
			}
			catch(PcscException e) {
				Logger.d(this.getClass().getName(), e.getMessage(), e);

				try {
					if(readerHandle != null) {
						readerHandle.close(0);
					}

					// index is set once the old handle is closed. If a later step fails, the
					// card number is released entirely, so the client has to connect again.
					if(index != null) {
						gIndices.remove(index);
						mReaders.remove(index);
					}
				}
				catch(PcscException closeException) {
					Logger.e(this.getClass().getName(), closeException.getMessage());
				}

				Logger.v(this.getClass().getName(), "<processReconnect");

				return PcscResult.ReconnectResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Checks the disposition, then releases the card number from both maps before closing the
	 * handle with that disposition.
	 */
	protected class DisconnectHandler implements Handler {
		private PcscCall.DisconnectCall mRequest;

		private DisconnectHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.DisconnectCall.parseFrom(in);
		}

		public PcscCall.DisconnectCall getRequest() {
			return mRequest;
		}

		public PcscResult.DisconnectResult process() {
			Logger.v(this.getClass().getName(), ">processDisconnect");

			try {
				final int disposition = mRequest.getDisposition();

				switch(disposition) {
					case 0:
					case 1:
					case 2:
					case 3:
						break;

					default:
						throw new InvalidValueException();
				}

				Logger.v(this.getClass().getName(),
						"...processDisconnect " +
						String.format("index: %x, disposition: %x", mRequest.getCard(), disposition)
					);

				Handle readerHandle = mReaders.get(mRequest.getCard());

				if(readerHandle == null) {
					throw new InvalidHandleException();
				}

				// The number is released before close is called. If close throws, the card is
				// already gone from this client's table, and the reply still carries the error
				// code.
				gIndices.remove(mRequest.getCard());
				mReaders.remove(mRequest.getCard());
				readerHandle.close(disposition);

				Logger.v(this.getClass().getName(), "<processDisconnect");

				return PcscResult.DisconnectResult.newBuilder().build();
			}
			catch(PcscException e) {
				Logger.d(this.getClass().getName(), e.getMessage());

				Logger.v(this.getClass().getName(), "<processDisconnect");

				return PcscResult.DisconnectResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Returns the names the readers manager enumerates. No checked exception is caught here, so
	 * the reply never carries an error code.
	 */
	protected class ListReadersHandler implements Handler {
		private PcscCall.ListReadersCall mRequest;

		private ListReadersHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.ListReadersCall.parseFrom(in);
		}

		public PcscCall.ListReadersCall getRequest() {
			return mRequest;
		}

		public PcscResult.ListReadersResult process() {
			Logger.v(this.getClass().getName(), ">processListReaders");

			final PcscResult.ListReadersResult.Builder returnBuilder = PcscResult.ListReadersResult.newBuilder();
			final Collection<String>        readers       = mAllReadersManager.enumerate();

			returnBuilder.addAllReadersNames(readers);

			Logger.v(this.getClass().getName(), "...processListReaders readers: " + readers.toString());
			Logger.v(this.getClass().getName(), "<processListReaders");

			return returnBuilder.build();
		}
	}


	/**
	 * Starts a transaction on the handle stored under the card number. Handle.beginTransaction
	 * does the actual work.
	 */
	protected class BeginTransactionHandler implements Handler {
		private PcscCall.BeginTransactionCall mRequest;

		private BeginTransactionHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.BeginTransactionCall.parseFrom(in);
		}

		public PcscCall.BeginTransactionCall getRequest() {
			return mRequest;
		}

		public PcscResult.BeginTransactionResult process() {
			Logger.v(this.getClass().getName(), ">processBeginTransaction");

			try
			{
				Logger.v(this.getClass().getName(), "...processBeginTransaction " + String.format("index: %x", mRequest.getCard()));

				final Handle hCard = mReaders.get(mRequest.getCard());

				if(hCard == null) {
					throw new InvalidHandleException();
				}

				hCard.beginTransaction();

				Logger.v(this.getClass().getName(), "<processBeginTransaction");

				return PcscResult.BeginTransactionResult.newBuilder().build();
			}
			catch(PcscException e) {
				Logger.d(this.getClass().getName(), e.getMessage());

				Logger.v(this.getClass().getName(), "<processBeginTransaction");

				return PcscResult.BeginTransactionResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Checks that the disposition is between 0 and 3, then ends the card's transaction with it.
	 */
	protected class EndTransactionHandler implements Handler {
		private PcscCall.EndTransactionCall mRequest;

		private EndTransactionHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.EndTransactionCall.parseFrom(in);
		}

		public PcscCall.EndTransactionCall getRequest() {
			return mRequest;
		}

		public PcscResult.EndTransactionResult process() {
			Logger.v(this.getClass().getName(), ">processEndTransaction");

			try
			{
				final int disposition = mRequest.getDisposition();

				switch(disposition)
				{
					case 0:
					case 1:
					case 2:
					case 3:
						break;

					default:
						throw new InvalidValueException();
				}

				Logger.v(this.getClass().getName(), "...processEndTransaction " + String.format("index: %x", mRequest.getCard()));

				final Handle hCard = mReaders.get(mRequest.getCard());

				if(hCard == null) {
					throw new InvalidHandleException();
				}

				hCard.endTransaction(disposition);

				Logger.v(this.getClass().getName(), "<processEndTransaction");

				return PcscResult.EndTransactionResult.newBuilder().build();
			}
			catch(PcscException e)
			{
				Logger.d(this.getClass().getName(), e.getMessage());

				Logger.v(this.getClass().getName(), "<processEndTransaction");

				return PcscResult.EndTransactionResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Sends the client's send buffer to the card and returns the received bytes, together with the
	 * protocol header the handle reports back.
	 */
	protected class TransmitHandler implements Handler {
		private PcscCall.TransmitCall mRequest;

		private TransmitHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.TransmitCall.parseFrom(in);
		}

		public PcscCall.TransmitCall getRequest() {
			return mRequest;
		}

		public PcscResult.TransmitResult process() {
			Logger.v(this.getClass().getName(), ">processTransmit");

			try
			{
				final Handle readerHandle = mReaders.get(mRequest.getCard());

				if(readerHandle == null) {
					throw new InvalidHandleException();
				}

				final Handle.PcscRequest  request;
				final Handle.TransmitResult result;

				// The request data and send buffer are wrapped as read-only views of the protobuf
				// bytes, so the handle reads them but cannot change them.
				request = new Handle.PcscRequest(mRequest.getRequest().getProtocol(), mRequest.getRequest().getData().asReadOnlyByteBuffer());
				Logger.v(this.getClass().getName(), "...processTransmit " + String.format("index: %x, protocol: %x, requestData: ", mRequest.getCard(), request.protocol) + ByteBufferToHexString.convert(request.data) + ", sendBuffer: " + ByteBufferToHexString.convert(mRequest.getSendBuffer().asReadOnlyByteBuffer()));
				result = readerHandle.transmit(mRequest.getSendBuffer().asReadOnlyByteBuffer(), request);

				final PcscResult.TransmitResult.Builder returnBuilder = PcscResult.TransmitResult.newBuilder();

				// The handle's result buffers are copied into new ByteStrings for the reply.
				returnBuilder.setRecvBuffer(ByteString.copyFrom(result.buffer));

				final PcscPci.PciRequest.Builder requestBuilder = PcscPci.PciRequest.newBuilder();

				requestBuilder.setProtocol(result.request.protocol);
				requestBuilder.setData(ByteString.copyFrom(result.request.data));

				returnBuilder.setRequest(requestBuilder);

				Logger.v(this.getClass().getName(), "<processTransmit " + String.format("protocol: %x, requestData: ", result.request.protocol) + ByteBufferToHexString.convert(result.request.data) + ", recvBuffer: " + ByteBufferToHexString.convert(result.buffer));

				return returnBuilder.build();
			}
			catch(PcscException e)
			{
				Logger.d(this.getClass().getName(), e.getMessage());

				Logger.v(this.getClass().getName(), "<processTransmit");

				return PcscResult.TransmitResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Reports the reader name, state, active protocol and ATR of an open card.
	 */
	protected class StatusHandler implements Handler {
		private PcscCall.StatusCall mRequest;

		private StatusHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.StatusCall.parseFrom(in);
		}

		public PcscCall.StatusCall getRequest() {
			return mRequest;
		}

		public PcscResult.StatusResult process() {
			Logger.v(this.getClass().getName(), ">processStatus");

			try
			{
				Logger.v(this.getClass().getName(), "...processStatus " + String.format("index: %x", mRequest.getCard()));

				final Handle readerHandle = mReaders.get(mRequest.getCard());

				if(readerHandle == null) {
					throw new InvalidHandleException();
				}

				final PcscResult.StatusResult.Builder returnBuilder = PcscResult.StatusResult.newBuilder();

				returnBuilder.addReaderName(readerHandle.getName());
				returnBuilder.setState(readerHandle.getStatus());
				returnBuilder.setProtocol(readerHandle.getActiveProtocol());
				returnBuilder.setAtr(ByteString.copyFrom(readerHandle.getAtr()));

				Logger.v(this.getClass().getName(), "<processStatus " + "name: " + readerHandle.getName() + String.format(", state: %x, activeProtocol: %x, ATR: ", readerHandle.getStatus(), readerHandle.getActiveProtocol()) + ByteBufferToHexString.convert(readerHandle.getAtr()));

				return returnBuilder.build();
			}
			catch(PcscException e) {
				Logger.d(this.getClass().getName(), e.getMessage(), e);

				Logger.v(this.getClass().getName(), "<processStatus");

				return PcscResult.StatusResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Waits, through the readers manager, until a reader's state differs from what the client
	 * supplied or the timeout passes. It then returns the state and ATR of every reader the client
	 * named.
	 */
	protected class GetStatusChangeHandler implements Handler {
		private PcscCall.GetStatusChangeCall mRequest;

		private GetStatusChangeHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.GetStatusChangeCall.parseFrom(in);
		}

		public PcscResult.GetStatusChangeResult process() {

			Logger.v(this.getClass().getName(), ">processGetStatusChange");

			try
			{
				// Names and current states are paired by position, so the two lists must be the
				// same length. Otherwise InvalidParameterException is thrown.
				if(mRequest.getCurrentStatesCount() != mRequest.getReaderNamesCount()) {
					throw new InvalidParameterException();
				}

				final Map<String, Integer>   states    = new HashMap<String, Integer>();
				final Map<String, ReaderState> readers = new HashMap<String, ReaderState>();

				{
					final Iterator<String>  names  = mRequest.getReaderNamesList().iterator();
					final Iterator<Integer> values = mRequest.getCurrentStatesList().iterator();

					// When a name appears twice, the later state replaces the earlier one in the
					// map.
					for(; names.hasNext() && values.hasNext(); ) {
						states.put(names.next(), values.next());
					}

					/* 2 is the verbose log level */
					if(Logger.shallLog(2)) {
						for(String name : states.keySet()) {
							Logger.v(this.getClass().getName(), "...processGetStatusChange reader: " + name + String.format(", currentState: %x", states.get(name)));
						}
					}
				}

				// getId() lets a Cancel from this same client match this wait. A false return
				// means nothing changed before the timeout.
				final boolean    changed = mAllReadersManager.getStatusChange(states, readers, mRequest.getTimeout(), getId());

				final PcscResult.GetStatusChangeResult.Builder returnBuilder = PcscResult.GetStatusChangeResult.newBuilder();

				// On timeout the result code is set, but the current states are still filled in
				// below.
				if(changed == false) {
					/* SCARD_E_TIMEOUT */
					returnBuilder.setResult(0x8010000A);
					Logger.v(this.getClass().getName(), "<processGetStatusChange timeout exception");
				}

				// The loop walks the request's own list rather than the map, so the reply keeps
				// the client's order. A name given twice appears twice in the reply, both times
				// with the same state.
				for(String names: mRequest.getReaderNamesList()) {
					final ReaderState state = readers.get(names);

					returnBuilder.addAtrs(ByteString.copyFrom(state.atr));
					returnBuilder.addReaderStates(state.state);
					Logger.v(this.getClass().getName(), "<processGetStatusChange reader: " + names + String.format(", state: %x, ATR: ", state.state) + ByteBufferToHexString.convert(state.atr));
				}

				return returnBuilder.build();
			}
			catch(PcscException e) {
				Logger.d(this.getClass().getName(), e.getMessage());

				Logger.v(this.getClass().getName(), "<processGetStatusChange");

				return PcscResult.GetStatusChangeResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}


	/**
	 * Returns the card's ATR as the attribute value. Any other attribute id is rejected with
	 * UnsupportedFeatureException before the card number is even looked up.
	 */
	protected class GetAttribHandler implements Handler {
		private PcscCall.GetAttribCall mRequest;

		private GetAttribHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.GetAttribCall.parseFrom(in);
		}

		public PcscCall.GetAttribCall getRequest() {
			return mRequest;
		}

		public PcscResult.GetAttribResult process() {
			Logger.v(this.getClass().getName(), ">processGetAttrib");

			try
			{
				/* only the ATR string attribute is supported */
				switch(mRequest.getAttributeId()) {
					case 0x90303:
						break;

					default:
						throw new UnsupportedFeatureException();
				}

				Logger.v(this.getClass().getName(), "...processGetAttrib " + String.format("index: %x", mRequest.getCard()));

				final Handle readerHandle = mReaders.get(mRequest.getCard());

				if(readerHandle == null) {
					throw new InvalidHandleException();
				}

				final PcscResult.GetAttribResult.Builder returnBuilder = PcscResult.GetAttribResult.newBuilder();

				returnBuilder.setAttribute(ByteString.copyFrom(readerHandle.getAtr()));

				Logger.v(this.getClass().getName(), "<processGetAttrib ATR: " + ByteBufferToHexString.convert(readerHandle.getAtr()));

				return returnBuilder.build();
			}
			catch(PcscException e) {
				Logger.d(this.getClass().getName(), e.getMessage(), e);

				Logger.v(this.getClass().getName(), "<processGetAttrib");

				return PcscResult.GetAttribResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}

	/**
	 * Asks the readers manager to cancel the work tied to this dispatcher's id, such as a pending
	 * status-change wait. The reply is always empty.
	 */
	protected class CancelHandler implements Handler {
		public PcscResult.CancelResult process() {
			Logger.v(this.getClass().getName(), ">processCancel");

			mAllReadersManager.cancel(getId());

			Logger.v(this.getClass().getName(), "<processCancel");

			return PcscResult.CancelResult.newBuilder().build();
		}
	}

	/**
	 * Stores the key string under the given public key in the key storage. Only
	 * KeyStorageException is turned into a result code.
	 */
	protected class SaveKeyHandler implements Handler {
		private PcscCall.SaveKeyCall mRequest;

		private SaveKeyHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.SaveKeyCall.parseFrom(in);
		}

		public PcscCall.SaveKeyCall getRequest() {
			return mRequest;
		}

		public PcscResult.SaveKeyResult process() {
			Logger.v(this.getClass().getName(), ">processSaveKey");

			try
			{
				Logger.v(this.getClass().getName(), "...processSaveKey publicKey: " + mRequest.getPublicKey());

				// Only the public key is logged, while the key string is passed straight on to the
				// storage.
				mKeyStorage.saveKey(mRequest.getPublicKey(), mRequest.getKeyString());

				Logger.v(this.getClass().getName(), "<processSaveKey");

				return PcscResult.SaveKeyResult.newBuilder().build();
			}
			catch(KeyStorageException e) {
				Logger.d(this.getClass().getName(), e.getMessage(), e);

				Logger.v(this.getClass().getName(), "<processSaveKey");

				return PcscResult.SaveKeyResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}

	/**
	 * Looks up the key string saved for the given public key. A storage failure becomes the
	 * reply's result code, and the key field is then left unset.
	 */
	protected class ReadKeyHandler implements Handler {
		private PcscCall.ReadKeyCall mRequest;

		private ReadKeyHandler(ByteString in) throws InvalidProtocolBufferException {
			mRequest = PcscCall.ReadKeyCall.parseFrom(in);
		}

		public PcscCall.ReadKeyCall getRequest() {
			return mRequest;
		}

		public PcscResult.ReadKeyResult process() {
			Logger.v(this.getClass().getName(), ">processReadKey");

			try
			{
				Logger.v(this.getClass().getName(), "...processReadKey publicKey: " + mRequest.getPublicKey());

				// The key itself is kept out of the verbose log, and only the lookup's public key
				// is written there.
				final String key = mKeyStorage.readKey(mRequest.getPublicKey());

				final PcscResult.ReadKeyResult.Builder returnBuilder = PcscResult.ReadKeyResult.newBuilder();

				returnBuilder.setKey(key);

				Logger.v(this.getClass().getName(), "<processReadKey");

				return returnBuilder.build();
			}
			catch(KeyStorageException e) {
				Logger.d(this.getClass().getName(), e.getMessage(), e);

				Logger.v(this.getClass().getName(), "<processReadKey");

				return PcscResult.ReadKeyResult.newBuilder().setResult(e.getErrorCode()).build();
			}
		}
	}
}
