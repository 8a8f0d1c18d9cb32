/*
 * Defines the card handle that clients use, together with the value types it exchanges: an I/O
 * request header, share-mode and disposition codes, and a transmit result. The int-coded enums
 * convert from wire values through `fromValue`, which rejects unknown codes. `getInstance` checks
 * the requested protocol against the caller's preferred-protocol mask before it builds a
 * `HandleImpl`. Because the interface extends `PcscReader.StateListener`, every handle can be
 * registered with its reader to receive reset and state events.
 */
package ru.ralvitor.service.handle;

import java.nio.ByteBuffer;
import java.util.Objects;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.ProtoMismatchException;
import ru.ralvitor.service.exception.pcsc.UnsupportedFeatureException;
import ru.ralvitor.service.reader.AllPcscReaderManager;
import ru.ralvitor.service.reader.PcscReader;
import ru.ralvitor.service.reader.atr.Atr;
import ru.ralvitor.service.reader.card.Apdu;

public interface Handle extends PcscReader.StateListener {
    /**
     * Pairs a protocol number with its PCI bytes. The one-argument constructor supplies an empty
     * buffer, and a buffer with limit zero is the only send PCI that `HandleImpl` accepts.
     */
    class ScardIoRequest {
        public final int protocol;
        public final ByteBuffer pciData;

        public ScardIoRequest(int protocol) {
            this(protocol, ByteBuffer.allocate(0));
        }

        public ScardIoRequest(int protocol, ByteBuffer pciData) {
            this.protocol = protocol;
            this.pciData = Objects.requireNonNull(pciData);
        }
    }

    enum ShareMode {
        EXCLUSIVE(1),
        SHARED(2);

        private final int mValue;

        ShareMode(int value) {
            this.mValue = value;
        }

        /**
         * Scans every constant linearly and throws instead of returning null. For example, 2 gives
         * `SHARED`, while 0 or 3 throws `UnsupportedFeatureException`.
         */
        public static ShareMode fromValue(int value) throws UnsupportedFeatureException {
            for (ShareMode shareMode : ShareMode.values()) {
                if (shareMode.mValue == value) {
                    return shareMode;
                }
            }
            throw new UnsupportedFeatureException("Unsupported card share mode: " + value);
        }
    }

    /**
     * Records which handle asked for a disposition. `HandleImpl` always passes itself as the
     * source, and its `onReaderReset` ignores events whose source handle is itself.
     */
    class Disposition {
        public final Type value;
        public final Handle sourceHandle;

        public Disposition(Type value, Handle sourceHandle) {
            this.value = Objects.requireNonNull(value);
            this.sourceHandle = Objects.requireNonNull(sourceHandle);
        }

        public enum Type {
            LEAVE_CARD(0),
            RESET_CARD(1),
            UNPOWER_CARD(2),
            EJECT_CARD(3);

            private final int mValue;

            Type(int value) {
                this.mValue = value;
            }

            public static Type fromValue(int value) throws UnsupportedFeatureException {
                for (Type type : Type.values()) {
                    if (type.mValue == value) {
                        return type;
                    }
                }
                throw new UnsupportedFeatureException("Unsupported card disposition: " + value);
            }
        }
    }

    class TransmitResult {
        public final ByteBuffer buffer;
        public final ScardIoRequest receivedPci;

        /**
         * The constructor is package-private, so results are created only inside this package, and
         * both fields are non-null.
         */
        TransmitResult(ByteBuffer buffer, ScardIoRequest receivedPci) {
            this.buffer = Objects.requireNonNull(buffer);
            this.receivedPci = Objects.requireNonNull(receivedPci);
        }
    }

    static Handle getInstance(AllPcscReaderManager allPcscReaderManager,
                              PcscReader reader,
                              int protocol,
                              ShareMode shareMode,
                              int preferredProtocols)
            throws PcscException {
        // The protocol must share at least one bit with the preferred mask. For example, protocol
        // 2 with preferred 1 gives 2 & 1 = 0 and is rejected, while protocol 1 with preferred 3
        // passes. Protocol 3 with preferred 1 also passes this check, but the switch below then
        // rejects it.
        if ((protocol & preferredProtocols) == 0) {
            throw new ProtoMismatchException(
                    "Protocols mismatch, protocol: " + protocol
                            + ", preferredProtocols: " + preferredProtocols);
        }

        // only protocols 1 and 2 are supported
        switch (protocol) {
            case 1:
            case 2:
                return new HandleImpl(allPcscReaderManager, reader, protocol, shareMode);
            default:
                throw new UnsupportedFeatureException("Unsupported card protocol: " + protocol);
        }
    }

    /**
     * Transactions nest: each `beginTransaction` needs a matching `endTransaction`, and the handle
     * implementation locks the card only at the outermost level.
     */
    void beginTransaction() throws PcscException;

    void endTransaction(Disposition.Type disposition) throws PcscException;

    TransmitResult transmit(Apdu apdu, ScardIoRequest sendPci) throws PcscException;

    void reconnect(Disposition.Type initDisposition, ShareMode shareMode, int preferredProtocols)
            throws PcscException;

    void close(Disposition.Type disposition) throws PcscException;

    String getName() throws PcscException;

    int getState();

    int getStatus();

    int getProtocol();

    Atr getAtr() throws PcscException;
}
