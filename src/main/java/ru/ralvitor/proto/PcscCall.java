/*
 * Defines the lite protocol-buffer messages for PC/SC calls. Call is an envelope that holds a
 * CallType and the serialized bytes of one per-function message; those messages carry card
 * handles, share modes, dispositions, reader names, states, buffers or key strings. Message
 * classes with fields keep their values in private fields with a presence bit mask, expose
 * read-only accessors through their XxxOrBuilder interface, and are changed only through a
 * Builder, which copies the shared immutable default instance before its first write. Each class
 * writes, sizes and reads its own wire format, while the library routes building, merging,
 * checking and parsing through that class's dynamicMethod switch. Integer fields other than the
 * call type use fixed32, so each costs a one-byte tag plus four bytes.
 */
package ru.ralvitor.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the call message types, written in the form protoc 3.0 with protoc-gen-javalite gives
 * for this file:
 * <pre>
 * syntax = "proto2";
 * package ru.ralvitor.proto;
 * import "PcscPci.proto";
 * option optimize_for = LITE_RUNTIME;
 *
 * message Call {
 *     // Also the call type word of version 1 requests; 0 is taken there by the
 *     // version handshake.
 *     enum CallType {
 *         Connect = 1;
 *         Reconnect = 2;
 *         Disconnect = 3;
 *         BeginTransaction = 4;
 *         EndTransaction = 5;
 *         Status = 6;
 *         GetStatusChange = 7;
 *         GetAttrib = 8;
 *         Transmit = 9;
 *         ListReaders = 10;
 *         Cancel = 11;
 *         SaveKey = 12;
 *         ReadKey = 13;
 *     }
 *     required CallType type = 1;
 *     optional bytes body = 2;
 * }
 * message ConnectCall {
 *     optional string readerName = 1;
 *     optional fixed32 shareMode = 2;
 *     optional fixed32 preferredProtocols = 3;
 * }
 * message ReconnectCall {
 *     optional fixed32 card = 1;
 *     optional fixed32 shareMode = 2;
 *     optional fixed32 preferredProtocols = 3;
 *     optional fixed32 initialization = 4;
 * }
 * message DisconnectCall { optional fixed32 card = 1; optional fixed32 disposition = 2; }
 * message BeginTransactionCall { optional fixed32 card = 1; }
 * message EndTransactionCall { optional fixed32 card = 1; optional fixed32 disposition = 2; }
 * message StatusCall { optional fixed32 card = 1; }
 * message GetStatusChangeCall {
 *     repeated string readerNames = 1;
 *     repeated fixed32 currentStates = 2;
 *     optional fixed32 timeout = 3;
 * }
 * message GetAttribCall { optional fixed32 card = 1; optional fixed32 attributeId = 2; }
 * message TransmitCall {
 *     optional fixed32 card = 1;
 *     optional PciRequest request = 2;
 *     optional bytes sendBuffer = 3;
 * }
 * message ListReadersCall {}
 * message CancelCall {}
 * message SaveKeyCall { optional string publicKey = 1; optional string keyString = 2; }
 * message ReadKeyCall { optional string publicKey = 1; }
 * </pre>
 */
public final class PcscCall {
    /**
     * Private so the holder is never instantiated; it exists only to group the nested message
     * types.
     */
    private PcscCall() {
    }

    /**
     * Does nothing, because no message in this holder declares extensions, so there is nothing to
     * add to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by Call and its Builder.
     */
    public interface CallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * hasType tells whether a type was set or parsed. getType cannot tell this on its own,
         * because it reports Connect when the type is absent.
         */
        boolean hasType();
        Call.CallType getType();
        /**
         * hasBody separates an absent body from a present but empty one, since getBody returns an
         * empty ByteString in both cases.
         */
        boolean hasBody();
        ByteString getBody();
    }

    /**
     * Version 2 call: the call type and the serialized XxxCall as body. type is required.
     */
    public static final class Call extends
            GeneratedMessageLite<Call, Call.Builder> implements CallOrBuilder {
        /**
         * Starting type_ at 1 makes getType report Connect before anything is set, and body_
         * starts as the empty ByteString so getBody never returns null. Neither step sets a
         * presence bit, so neither value is written out until it is set.
         */
        private Call() {
            type_ = 1;
            body_ = ByteString.EMPTY;
        }

        /**
         * PC/SC function a call asks for. The numbers are also the call type word of a
         * version 1 request, where 0 is taken by the version handshake.
         */
        public enum CallType
                implements Internal.EnumLite {
            Connect(1),
            Reconnect(2),
            Disconnect(3),
            BeginTransaction(4),
            EndTransaction(5),
            Status(6),
            GetStatusChange(7),
            GetAttrib(8),
            Transmit(9),
            ListReaders(10),
            Cancel(11),
            SaveKey(12),
            ReadKey(13);

            /**
             * Returns the wire number, for example 9 for Transmit. setType stores this number in
             * type_, and writeTo sends it as a varint that fits in one byte for every constant
             * here.
             */
            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static CallType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for a number that names no value.
             */
            public static CallType forNumber(int value) {
                // Maps a wire number back to a constant. Any number outside 1 to 13, including 0
                // and negative values, falls to the default branch and yields null, which getType
                // and the stream parser each handle on their own.
                switch (value) {
                    case 1: return Connect;
                    case 2: return Reconnect;
                    case 3: return Disconnect;
                    case 4: return BeginTransaction;
                    case 5: return EndTransaction;
                    case 6: return Status;
                    case 7: return GetStatusChange;
                    case 8: return GetAttrib;
                    case 9: return Transmit;
                    case 10: return ListReaders;
                    case 11: return Cancel;
                    case 12: return SaveKey;
                    case 13: return ReadKey;
                    default: return null;
                }
            }

            /**
             * Set once in the constructor and never changed, so each constant keeps one wire
             * number for its lifetime.
             */
            private final int value;

            CallType(int value) {
                this.value = value;
            }
        }

        /**
         * Presence bits: 0x1 is type, 0x2 is body.
         */
        private int bitField0_;
        /**
         * Cache for IS_INITIALIZED: -1 not yet checked, 0 incomplete, 1 complete.
         */
        private byte memoizedIsInitialized = -1;
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Holds the raw wire number rather than the constant. setType, the parser and VISIT store
         * only numbers that forNumber accepts, and the constructor stores 1, so the value here
         * always maps back to a constant.
         */
        private int type_;

        @Override
        public boolean hasType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public CallType getType() {
            // An unknown number would yield null, so the lookup falls back to Connect. Because
            // type_ starts at 1, Connect is also returned when no type was ever set: a fresh
            // builder reports Connect with hasType false, so check hasType first.
            CallType result = CallType.forNumber(type_);
            return result == null ? CallType.Connect : result;
        }

        /**
         * Rejects null before touching any state, so a failed call leaves both the presence bit
         * and type_ unchanged.
         */
        private void setType(CallType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            type_ = value.getNumber();
        }

        public static final int BODY_FIELD_NUMBER = 2;
        /**
         * The bytes are kept exactly as given. Whether a body is present is recorded in bit 0x2,
         * not in whether the bytes are empty.
         */
        private ByteString body_;

        @Override
        public boolean hasBody() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public ByteString getBody() {
            return body_;
        }

        /**
         * Setting an empty ByteString still marks the body present, so writeTo then emits its tag
         * and a zero length: the two bytes 0x12 0x00.
         */
        private void setBody(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            body_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Fields are written in field-number order, and only when their presence bit is set.
            // Unknown fields kept from parsing are appended last, so fields this code does not
            // know survive a parse and rewrite.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, body_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // A cached value of -1 means the size has not been computed yet; the first call
            // computes and stores it. Example: type Transmit (9) and a 10-byte body give 2 bytes
            // for tag 0x08 and value 9, plus 12 bytes for tag 0x12, length 10 and the data, which
            // is 14 in total.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeEnumSize(1, type_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, body_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses the whole input and then checks initialization. Data without field 1 therefore
         * fails with InvalidProtocolBufferException. So does data whose type number lies outside 1
         * to 13, because the parser keeps that number only as an unknown field and leaves type
         * unset.
         */
        public static Call parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        /**
         * Runs the same parse and the same required-type check as the ByteString overload, but
         * reads from a byte array.
         */
        public static Call parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Builders start from the shared immutable default instance, and the first setter call
         * copies it, so the default itself is never changed.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Call, Builder> implements
                CallOrBuilder {
            /**
             * Private, so builders can only be obtained through newBuilder or toBuilder.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasType() {
                return instance.hasType();
            }

            @Override
            public CallType getType() {
                return instance.getType();
            }

            /**
             * copyOnWrite must run before the instance is changed. Without it, a message already
             * returned by build would be changed through this builder.
             */
            public Builder setType(CallType value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            @Override
            public boolean hasBody() {
                return instance.hasBody();
            }

            @Override
            public ByteString getBody() {
                return instance.getBody();
            }

            /**
             * Returns this so that calls chain, as in
             * newBuilder().setType(CallType.Transmit).setBody(bytes).build(), which gives a
             * complete call.
             */
            public Builder setBody(ByteString value) {
                copyOnWrite();
                instance.setBody(value);
                return this;
            }
        }

        /**
         * The library calls this one method for every generic operation. It passes the operation
         * in method and its inputs in arg0 and arg1. Each case returns the object that its
         * operation expects, and an operation with no case throws at the end.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Call();
                }
                case IS_INITIALIZED: {
                    // Uses a cached verdict when there is one. A value of 1 means complete and
                    // answers with the default instance, which serves as a non-null marker; a
                    // value of 0 means incomplete and answers null.
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // arg0 says whether the verdict may be cached. When it is false, the check
                    // still runs, but memoizedIsInitialized stays at -1, so the next call checks
                    // again.
                    boolean result = (Boolean) arg0;
                    // type is the only required field, so its absence alone makes the message
                    // incomplete. body is never checked, and an empty or missing body still
                    // passes.
                    if (!hasType()) {
                        if (result) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (result) {
                        memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // arg0 is the visitor and arg1 the other message. visitInt and visitByteString
                    // receive both presence flags, so a merging visitor can take the other
                    // message's value only where the other has the field set.
                    Visitor visitor = (Visitor) arg0;
                    Call other = (Call) arg1;
                    type_ = visitor.visitInt(hasType(),
                            type_, other.hasType(), other.type_);
                    body_ = visitor.visitByteString(hasBody(),
                            body_, other.hasBody(), other.body_);
                    // Presence bits are combined only when merging. Any other visitor, such as an
                    // equality check, must leave this message's bits as they are.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Reads fields one tag at a time into this mutable instance. The
                    // extensionRegistry is read from arg1 but not used, because Call has no
                    // extensions.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of the input, which ends the loop. A
                            // tag packs the field number and wire type as number * 8 + type, so 8
                            // is field 1 as a varint and 18 is field 2 as length-delimited bytes.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // A number this side does not know is kept as an unknown
                                // field, and the field stays unset.
                                case 8: {
                                    int rawValue = input.readEnum();
                                    // readEnum gives back the raw varint, and forNumber turns it
                                    // into a constant. For example, 9 becomes Transmit and is
                                    // stored with the bit set, while 14 is passed to
                                    // mergeVarintField.
                                    CallType value = CallType.forNumber(rawValue);
                                    if (value == null) {
                                        super.mergeVarintField(1, rawValue);
                                    } else {
                                        bitField0_ |= 0x00000001;
                                        type_ = rawValue;
                                    }
                                    break;
                                }
                                // A repeated body tag overwrites the earlier bytes, so when the
                                // field appears twice the last occurrence wins.
                                case 18: {
                                    bitField0_ |= 0x00000002;
                                    body_ = input.readBytes();
                                    break;
                                }
                                default: {
                                    // Unknown tags are stored so they can be written again.
                                    // parseUnknownField returns false only on an end-group tag,
                                    // which also ends this message.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking. The volatile read skips the lock once the parser
                    // exists, and the second check under the class lock keeps two threads from
                    // each creating a parser.
                    if (PARSER == null) {
                        synchronized (Call.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only for an operation that has no case in the switch above.
            throw new UnsupportedOperationException();
        }

        /**
         * The shared empty message. getDefaultInstance returns it, and it serves as the template
         * for parsing and for every new builder.
         */
        private static final Call DEFAULT_INSTANCE;

        static {
            // Frozen before any other code can reach it; builders copy it rather than write into
            // it.
            DEFAULT_INSTANCE = new Call();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Call getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily under GET_PARSER. It is volatile so that threads skipping the lock still
         * see a fully built parser.
         */
        private static volatile Parser<Call> PARSER;

        /**
         * Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so the parser is
         * created on first use.
         */
        public static Parser<Call> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by ConnectCall and its Builder.
     */
    public interface ConnectCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Each hasX separates an unset field from one set to its default. getReaderName returns an
         * empty string when the field is unset, and the integer getters return 0.
         */
        boolean hasReaderName();
        String getReaderName();
        boolean hasShareMode();
        int getShareMode();
        boolean hasPreferredProtocols();
        int getPreferredProtocols();
    }

    /**
     * SCardConnect: reader name, share mode and preferred protocols.
     */
    public static final class ConnectCall extends
            GeneratedMessageLite<ConnectCall, ConnectCall.Builder> implements ConnectCallOrBuilder {
        /**
         * readerName_ starts empty so getReaderName never returns null. The two integer fields
         * keep Java's default of 0, and no presence bit is set.
         */
        private ConnectCall() {
            readerName_ = "";
        }
        /**
         * Presence bits: 0x1 is readerName, 0x2 is shareMode, 0x4 is preferredProtocols.
         */
        private int bitField0_;
        public static final int READERNAME_FIELD_NUMBER = 1;
        private String readerName_;

        @Override
        public boolean hasReaderName() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public String getReaderName() {
            return readerName_;
        }

        /**
         * Null is rejected before the bit is set. Any other string, including an empty one, marks
         * the field present, and it is then written with a zero length.
         */
        private void setReaderName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            readerName_ = value;
        }

        public static final int SHAREMODE_FIELD_NUMBER = 2;
        /**
         * Read and written as fixed32, so the full 32-bit value is kept. A value above 0x7FFFFFFF
         * shows up as negative in this int but still goes out as the same four bytes.
         */
        private int shareMode_;

        @Override
        public boolean hasShareMode() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getShareMode() {
            return shareMode_;
        }

        private void setShareMode(int value) {
            bitField0_ |= 0x00000002;
            shareMode_ = value;
        }

        public static final int PREFERREDPROTOCOLS_FIELD_NUMBER = 3;
        private int preferredProtocols_;

        @Override
        public boolean hasPreferredProtocols() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public int getPreferredProtocols() {
            return preferredProtocols_;
        }

        private void setPreferredProtocols(int value) {
            bitField0_ |= 0x00000004;
            preferredProtocols_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // The reader name goes out as UTF-8 bytes after a varint length. For example,
                // "abc" is written as 0x0A 0x03 followed by three bytes.
                output.writeString(1, getReaderName());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Tag 0x15 followed by four little-endian bytes, whatever the value, so small and
                // large share modes cost the same.
                output.writeFixed32(2, shareMode_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeFixed32(3, preferredProtocols_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Example with all three fields set and reader name "abc": 1 tag byte, 1 length byte
            // and 3 data bytes make 5, plus 5 for each fixed32 field, which gives 15.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeStringSize(1, getReaderName());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(2, shareMode_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeFixed32Size(3, preferredProtocols_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static ConnectCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // No field is required, so any well-formed input parses, and absent fields simply read
            // as their defaults.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ConnectCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ConnectCall, Builder> implements
                ConnectCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasReaderName() {
                return instance.hasReaderName();
            }

            @Override
            public String getReaderName() {
                return instance.getReaderName();
            }

            public Builder setReaderName(String value) {
                copyOnWrite();
                instance.setReaderName(value);
                return this;
            }

            @Override
            public boolean hasShareMode() {
                return instance.hasShareMode();
            }

            @Override
            public int getShareMode() {
                return instance.getShareMode();
            }

            /**
             * Takes any int, because no range is checked here; the value is stored and sent
             * exactly as given.
             */
            public Builder setShareMode(int value) {
                copyOnWrite();
                instance.setShareMode(value);
                return this;
            }

            @Override
            public boolean hasPreferredProtocols() {
                return instance.hasPreferredProtocols();
            }

            @Override
            public int getPreferredProtocols() {
                return instance.getPreferredProtocols();
            }

            public Builder setPreferredProtocols(int value) {
                copyOnWrite();
                instance.setPreferredProtocols(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ConnectCall();
                }
                case IS_INITIALIZED: {
                    // Always complete: no field is required and none holds a message, so this
                    // class needs no cached verdict.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConnectCall other = (ConnectCall) arg1;
                    // visitString and visitInt pair each value with its presence flag, so merging
                    // keeps this message's value wherever the other message leaves the field
                    // unset.
                    readerName_ = visitor.visitString(hasReaderName(),
                            readerName_, other.hasReaderName(), other.readerName_);
                    shareMode_ = visitor.visitInt(hasShareMode(),
                            shareMode_, other.hasShareMode(), other.shareMode_);
                    preferredProtocols_ = visitor.visitInt(hasPreferredProtocols(),
                            preferredProtocols_, other.hasPreferredProtocols(), other.preferredProtocols_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1 with wire type 2: the reader name.
                                case 10: {
                                    // The string is read before the bit is set, so a read that
                                    // throws leaves readerName unmarked.
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    readerName_ = s;
                                    break;
                                }
                                // Tags 21 and 29 are fields 2 and 3 with wire type 5 (fixed32): 2
                                // * 8 + 5 and 3 * 8 + 5. A repeated tag replaces the earlier
                                // value.
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    shareMode_ = input.readFixed32();
                                    break;
                                }
                                case 29: {
                                    bitField0_ |= 0x00000004;
                                    preferredProtocols_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    // A known field number arriving with another wire type also
                                    // lands here. For example, shareMode sent as a varint has tag
                                    // 16; it is kept as an unknown field, and shareMode stays
                                    // unset.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same lazy double-checked creation as for every message here; the lock is per
                    // class, so each message type gets its own parser.
                    if (PARSER == null) {
                        synchronized (ConnectCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Immutable empty connect call, shared by getDefaultInstance, newBuilder and the parser.
         */
        private static final ConnectCall DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ConnectCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ConnectCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ConnectCall> PARSER;

        /**
         * Returns the lazily created parser; every call after the first gets the same instance.
         */
        public static Parser<ConnectCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by ReconnectCall and its Builder.
     */
    public interface ReconnectCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Same card, share mode and protocol fields as a connect call, plus an initialization
         * value. Every getter returns 0 when its field is unset.
         */
        boolean hasCard();
        int getCard();
        boolean hasShareMode();
        int getShareMode();
        boolean hasPreferredProtocols();
        int getPreferredProtocols();
        boolean hasInitialization();
        int getInitialization();
    }

    /**
     * SCardReconnect: card, share mode, preferred protocols and initialization (the
     * disposition).
     */
    public static final class ReconnectCall extends
            GeneratedMessageLite<ReconnectCall, ReconnectCall.Builder> implements ReconnectCallOrBuilder {
        /**
         * Nothing to set up: all four fields are ints, and the getters return their unset value of
         * 0.
         */
        private ReconnectCall() {
        }
        /**
         * Presence bits: 0x1 is card, 0x2 is shareMode, 0x4 is preferredProtocols, 0x8 is initialization.
         */
        private int bitField0_;
        public static final int CARD_FIELD_NUMBER = 1;
        /**
         * Kept as fixed32, so all 32 bits survive, including values that read as negative in a
         * Java int.
         */
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000001;
            card_ = value;
        }

        public static final int SHAREMODE_FIELD_NUMBER = 2;
        private int shareMode_;

        @Override
        public boolean hasShareMode() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getShareMode() {
            return shareMode_;
        }

        private void setShareMode(int value) {
            bitField0_ |= 0x00000002;
            shareMode_ = value;
        }

        public static final int PREFERREDPROTOCOLS_FIELD_NUMBER = 3;
        private int preferredProtocols_;

        @Override
        public boolean hasPreferredProtocols() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public int getPreferredProtocols() {
            return preferredProtocols_;
        }

        private void setPreferredProtocols(int value) {
            bitField0_ |= 0x00000004;
            preferredProtocols_ = value;
        }

        public static final int INITIALIZATION_FIELD_NUMBER = 4;
        /**
         * Field 4, which goes on the wire under tag 4 * 8 + 5 = 37.
         */
        private int initialization_;

        @Override
        public boolean hasInitialization() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        @Override
        public int getInitialization() {
            return initialization_;
        }

        private void setInitialization(int value) {
            bitField0_ |= 0x00000008;
            initialization_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Writes up to four fixed32 fields of 5 bytes each, so a fully set message is 20 bytes
            // plus any unknown fields.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFixed32(2, shareMode_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeFixed32(3, preferredProtocols_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeFixed32(4, initialization_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Cached after the first call. Example: only card and initialization set gives 5 + 5 =
            // 10 bytes.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(2, shareMode_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeFixed32Size(3, preferredProtocols_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeFixed32Size(4, initialization_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static ReconnectCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Any well-formed input parses, because no field is required; the check after parsing
            // always passes.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ReconnectCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ReconnectCall, Builder> implements
                ReconnectCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasCard() {
                return instance.hasCard();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            @Override
            public boolean hasShareMode() {
                return instance.hasShareMode();
            }

            @Override
            public int getShareMode() {
                return instance.getShareMode();
            }

            public Builder setShareMode(int value) {
                copyOnWrite();
                instance.setShareMode(value);
                return this;
            }

            @Override
            public boolean hasPreferredProtocols() {
                return instance.hasPreferredProtocols();
            }

            @Override
            public int getPreferredProtocols() {
                return instance.getPreferredProtocols();
            }

            public Builder setPreferredProtocols(int value) {
                copyOnWrite();
                instance.setPreferredProtocols(value);
                return this;
            }

            @Override
            public boolean hasInitialization() {
                return instance.hasInitialization();
            }

            @Override
            public int getInitialization() {
                return instance.getInitialization();
            }

            /**
             * As with every setter here, the value is stored as given, and the message the builder
             * returns carries it in field 4.
             */
            public Builder setInitialization(int value) {
                copyOnWrite();
                instance.setInitialization(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ReconnectCall();
                }
                case IS_INITIALIZED: {
                    // No required or message fields, so every instance is complete.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ReconnectCall other = (ReconnectCall) arg1;
                    // Each int is merged with its presence flags, so merging an empty
                    // ReconnectCall into this one changes nothing.
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    shareMode_ = visitor.visitInt(hasShareMode(),
                            shareMode_, other.hasShareMode(), other.shareMode_);
                    preferredProtocols_ = visitor.visitInt(hasPreferredProtocols(),
                            preferredProtocols_, other.hasPreferredProtocols(), other.preferredProtocols_);
                    initialization_ = visitor.visitInt(hasInitialization(),
                            initialization_, other.hasInitialization(), other.initialization_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // 13 is field 1 as fixed32 (1 * 8 + 5). A second occurrence
                                // replaces the first.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    shareMode_ = input.readFixed32();
                                    break;
                                }
                                case 29: {
                                    bitField0_ |= 0x00000004;
                                    preferredProtocols_ = input.readFixed32();
                                    break;
                                }
                                // 37 is field 4 (4 * 8 + 5), the initialization value.
                                case 37: {
                                    bitField0_ |= 0x00000008;
                                    initialization_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    // Fields with other numbers or wire types are kept as unknown
                                    // fields, so they are written out again.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ReconnectCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final ReconnectCall DEFAULT_INSTANCE;

        static {
            // Frozen right after construction; builders and the parser copy it rather than write
            // into it.
            DEFAULT_INSTANCE = new ReconnectCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ReconnectCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ReconnectCall> PARSER;

        public static Parser<ReconnectCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by DisconnectCall and its Builder.
     */
    public interface DisconnectCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Getters return 0 for an unset card or disposition, so use hasCard and hasDisposition to
         * tell 0 from absent.
         */
        boolean hasCard();
        int getCard();
        boolean hasDisposition();
        int getDisposition();
    }

    /**
     * SCardDisconnect: card and disposition.
     */
    public static final class DisconnectCall extends
            GeneratedMessageLite<DisconnectCall, DisconnectCall.Builder> implements DisconnectCallOrBuilder {
        /**
         * Both fields are ints that start at 0 and start unset.
         */
        private DisconnectCall() {
        }
        /**
         * Presence bits: 0x1 is card, 0x2 is disposition.
         */
        private int bitField0_;
        public static final int CARD_FIELD_NUMBER = 1;
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000001;
            card_ = value;
        }

        public static final int DISPOSITION_FIELD_NUMBER = 2;
        /**
         * Disposition travels as an opaque 32-bit value, and no known codes are checked here.
         */
        private int disposition_;

        @Override
        public boolean hasDisposition() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getDisposition() {
            return disposition_;
        }

        private void setDisposition(int value) {
            bitField0_ |= 0x00000002;
            disposition_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Field 1 goes out under tag 0x0D and field 2 under 0x15, each followed by four bytes.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFixed32(2, disposition_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // With both fields set the size is 10: two fixed32 fields, each a one-byte tag plus
            // four bytes.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(2, disposition_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static DisconnectCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DisconnectCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        DisconnectCall, Builder> implements
                DisconnectCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasCard() {
                return instance.hasCard();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            /**
             * copyOnWrite runs first, so a DisconnectCall already built from this builder keeps
             * its old card.
             */
            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            @Override
            public boolean hasDisposition() {
                return instance.hasDisposition();
            }

            @Override
            public int getDisposition() {
                return instance.getDisposition();
            }

            public Builder setDisposition(int value) {
                copyOnWrite();
                instance.setDisposition(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DisconnectCall();
                }
                case IS_INITIALIZED: {
                    // Always complete, since neither field is required.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    DisconnectCall other = (DisconnectCall) arg1;
                    // Merging takes the other message's card and disposition only where the other
                    // has them set.
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    disposition_ = visitor.visitInt(hasDisposition(),
                            disposition_, other.hasDisposition(), other.disposition_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 13 sets the card, and tag 21 below sets the disposition;
                                // both are fixed32.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                // Tag 21 is field 2 as fixed32. A repeated tag keeps the last
                                // value.
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    disposition_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (DisconnectCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final DisconnectCall DEFAULT_INSTANCE;

        static {
            // Frozen at class load; it is the template for newBuilder and parsing.
            DEFAULT_INSTANCE = new DisconnectCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static DisconnectCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<DisconnectCall> PARSER;

        public static Parser<DisconnectCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by BeginTransactionCall and its Builder.
     */
    public interface BeginTransactionCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * The only field is the card; getCard returns 0 when it is unset.
         */
        boolean hasCard();
        int getCard();
    }

    /**
     * SCardBeginTransaction: card.
     */
    public static final class BeginTransactionCall extends
            GeneratedMessageLite<BeginTransactionCall, BeginTransactionCall.Builder> implements BeginTransactionCallOrBuilder {
        /**
         * card_ starts at 0 and unset.
         */
        private BeginTransactionCall() {
        }
        /**
         * Presence bits: 0x1 is card.
         */
        private int bitField0_;
        public static final int CARD_FIELD_NUMBER = 1;
        /**
         * Sent as fixed32 under field 1, the same card field number every card-based call here
         * uses.
         */
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000001;
            card_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Writes nothing for the card when it is unset, so an empty message serializes to zero
            // bytes.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, card_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // The size is either 0, when card is unset, or 5, plus any unknown fields.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, card_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Any well-formed input parses, and an empty input gives a message with no card.
         */
        public static BeginTransactionCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static BeginTransactionCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        BeginTransactionCall, Builder> implements
                BeginTransactionCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasCard() {
                return instance.hasCard();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            /**
             * Stores the card in a fresh copy of the instance and marks it present.
             */
            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new BeginTransactionCall();
                }
                case IS_INITIALIZED: {
                    // Always complete, since card is optional.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    BeginTransactionCall other = (BeginTransactionCall) arg1;
                    // Merging copies the other card only when the other has one set.
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 13 is the card (field 1, fixed32); other tags are kept as
                                // unknown.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (BeginTransactionCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final BeginTransactionCall DEFAULT_INSTANCE;

        static {
            // Shared immutable instance, returned by getDefaultInstance.
            DEFAULT_INSTANCE = new BeginTransactionCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static BeginTransactionCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<BeginTransactionCall> PARSER;

        public static Parser<BeginTransactionCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by EndTransactionCall and its Builder.
     */
    public interface EndTransactionCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Same two fields as a disconnect call; both getters return 0 when unset.
         */
        boolean hasCard();
        int getCard();
        boolean hasDisposition();
        int getDisposition();
    }

    /**
     * SCardEndTransaction: card and disposition.
     */
    public static final class EndTransactionCall extends
            GeneratedMessageLite<EndTransactionCall, EndTransactionCall.Builder> implements EndTransactionCallOrBuilder {
        /**
         * Both ints start at 0 and start unset.
         */
        private EndTransactionCall() {
        }
        /**
         * Presence bits: 0x1 is card, 0x2 is disposition.
         */
        private int bitField0_;
        public static final int CARD_FIELD_NUMBER = 1;
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000001;
            card_ = value;
        }

        public static final int DISPOSITION_FIELD_NUMBER = 2;
        /**
         * Disposition is kept as a raw 32-bit value, with no range check.
         */
        private int disposition_;

        @Override
        public boolean hasDisposition() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getDisposition() {
            return disposition_;
        }

        private void setDisposition(int value) {
            bitField0_ |= 0x00000002;
            disposition_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Each present field costs a tag byte and four data bytes, and unknown fields follow.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFixed32(2, disposition_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // Example: card set and disposition unset gives 5 bytes; both set gives 10.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(2, disposition_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static EndTransactionCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static EndTransactionCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EndTransactionCall, Builder> implements
                EndTransactionCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasCard() {
                return instance.hasCard();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            /**
             * Like every builder setter, this copies on write before storing.
             */
            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            @Override
            public boolean hasDisposition() {
                return instance.hasDisposition();
            }

            @Override
            public int getDisposition() {
                return instance.getDisposition();
            }

            /**
             * Accepts any int and marks disposition present, even for 0.
             */
            public Builder setDisposition(int value) {
                copyOnWrite();
                instance.setDisposition(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EndTransactionCall();
                }
                case IS_INITIALIZED: {
                    // Always complete, since neither field is required.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EndTransactionCall other = (EndTransactionCall) arg1;
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    // Disposition merges like card: the other message's value wins only when it is
                    // present there.
                    disposition_ = visitor.visitInt(hasDisposition(),
                            disposition_, other.hasDisposition(), other.disposition_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                // Tag 21 is field 2, wire type 5, read as four bytes.
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    disposition_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EndTransactionCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final EndTransactionCall DEFAULT_INSTANCE;

        static {
            // Built once at class load and frozen.
            DEFAULT_INSTANCE = new EndTransactionCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EndTransactionCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EndTransactionCall> PARSER;

        public static Parser<EndTransactionCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by StatusCall and its Builder.
     */
    public interface StatusCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Single optional card; getCard returns 0 when unset.
         */
        boolean hasCard();
        int getCard();
    }

    /**
     * SCardStatus: card.
     */
    public static final class StatusCall extends
            GeneratedMessageLite<StatusCall, StatusCall.Builder> implements StatusCallOrBuilder {
        /**
         * card_ starts at 0 and unset.
         */
        private StatusCall() {
        }
        /**
         * Presence bits: 0x1 is card.
         */
        private int bitField0_;
        public static final int CARD_FIELD_NUMBER = 1;
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000001;
            card_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Only the card and any unknown fields are written.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, card_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // 5 bytes when the card is set, otherwise 0, plus unknown fields.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, card_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static StatusCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static StatusCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        StatusCall, Builder> implements
                StatusCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasCard() {
                return instance.hasCard();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            /**
             * Marks card present even when the value is 0, so writeTo then sends it.
             */
            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new StatusCall();
                }
                case IS_INITIALIZED: {
                    // Always complete, since there is no required field.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    StatusCall other = (StatusCall) arg1;
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 13 is the card; a second one replaces the first.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (StatusCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final StatusCall DEFAULT_INSTANCE;

        static {
            // Shared empty status call, frozen before use.
            DEFAULT_INSTANCE = new StatusCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static StatusCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<StatusCall> PARSER;

        public static Parser<StatusCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by GetStatusChangeCall and its Builder.
     */
    public interface GetStatusChangeCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Reader names and current states are two independent lists; entries pair up only by
         * position, and their counts may differ.
         */
        List<String> getReaderNamesList();
        int getReaderNamesCount();
        String getReaderNames(int index);
        List<Integer> getCurrentStatesList();
        int getCurrentStatesCount();
        int getCurrentStates(int index);
        boolean hasTimeout();
        int getTimeout();
    }

    /**
     * SCardGetStatusChange: reader names with the states the client knows, and the timeout
     * in milliseconds (-1 waits forever).
     */
    public static final class GetStatusChangeCall extends
            GeneratedMessageLite<GetStatusChangeCall, GetStatusChangeCall.Builder> implements GetStatusChangeCallOrBuilder {
        /**
         * Both lists start as the library's shared empty immutable lists, and the first add
         * replaces each with a mutable copy.
         */
        private GetStatusChangeCall() {
            readerNames_ = emptyProtobufList();
            currentStates_ = emptyIntList();
        }
        /**
         * Presence bits: 0x1 is timeout.
         */
        private int bitField0_;
        public static final int READERNAMES_FIELD_NUMBER = 1;
        /**
         * A repeated field has no presence bit, so an empty list is the same as absent.
         */
        private Internal.ProtobufList<String> readerNames_;

        @Override
        public List<String> getReaderNamesList() {
            return readerNames_;
        }

        @Override
        public int getReaderNamesCount() {
            return readerNames_.size();
        }

        @Override
        public String getReaderNames(int index) {
            return readerNames_.get(index);
        }

        /**
         * A list is unmodifiable when it is the shared empty one or after MAKE_IMMUTABLE froze it;
         * copying at that point keeps a built message's list unchanged.
         */
        private void ensureReaderNamesIsMutable() {
            if (!readerNames_.isModifiable()) {
                readerNames_ =
                        GeneratedMessageLite.mutableCopy(readerNames_);
            }
        }

        /**
         * Null is refused before the copy, so a failed add leaves the list as it was.
         */
        private void addReaderNames(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureReaderNamesIsMutable();
            readerNames_.add(value);
        }

        /**
         * Makes the list mutable first, then appends every value in iteration order.
         */
        private void addAllReaderNames(
                Iterable<String> values) {
            ensureReaderNamesIsMutable();
            AbstractMessageLite.addAll(
                    values, readerNames_);
        }

        public static final int CURRENTSTATES_FIELD_NUMBER = 2;
        /**
         * Internal.IntList stores primitive ints, so getCurrentStates(i) avoids boxing, while
         * getCurrentStatesList gives the same data as a List<Integer>.
         */
        private Internal.IntList currentStates_;

        @Override
        public List<Integer> getCurrentStatesList() {
            return currentStates_;
        }

        @Override
        public int getCurrentStatesCount() {
            return currentStates_.size();
        }

        @Override
        public int getCurrentStates(int index) {
            return currentStates_.getInt(index);
        }

        private void ensureCurrentStatesIsMutable() {
            if (!currentStates_.isModifiable()) {
                currentStates_ =
                        GeneratedMessageLite.mutableCopy(currentStates_);
            }
        }

        private void addCurrentStates(int value) {
            ensureCurrentStatesIsMutable();
            currentStates_.addInt(value);
        }

        private void addAllCurrentStates(
                Iterable<? extends Integer> values) {
            ensureCurrentStatesIsMutable();
            AbstractMessageLite.addAll(
                    values, currentStates_);
        }

        public static final int TIMEOUT_FIELD_NUMBER = 3;
        /**
         * Sent as fixed32, so -1 takes the same four bytes as any other value, where a varint
         * int32 would need ten.
         */
        private int timeout_;

        @Override
        public boolean hasTimeout() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getTimeout() {
            return timeout_;
        }

        private void setTimeout(int value) {
            bitField0_ |= 0x00000001;
            timeout_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Writes the repeated fields unpacked: one tag per element, reader names under tag 10
            // and states under tag 21, in list order. The parser accepts this form and the packed
            // one.
            for (int i = 0; i < readerNames_.size(); i++) {
                output.writeString(1, readerNames_.get(i));
            }
            for (int i = 0; i < currentStates_.size(); i++) {
                output.writeFixed32(2, currentStates_.getInt(i));
            }
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(3, timeout_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            {
                // Per reader name: a varint length plus the UTF-8 bytes. The one tag byte per name
                // is added below.
                int dataSize = 0;
                for (int i = 0; i < readerNames_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeStringSizeNoTag(readerNames_.get(i));
                }
                size += dataSize;
                size += 1 * getReaderNamesList().size();
            }
            {
                int dataSize = 0;
                // Each state costs 4 data bytes plus 1 tag byte, since the field is written
                // unpacked. Example: readers ["A"], states [0] and a timeout give 3 + 5 + 5 = 13
                // bytes.
                dataSize = 4 * getCurrentStatesList().size();
                size += dataSize;
                size += 1 * getCurrentStatesList().size();
            }
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(3, timeout_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static GetStatusChangeCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetStatusChangeCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetStatusChangeCall, Builder> implements
                GetStatusChangeCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public List<String> getReaderNamesList() {
                // The builder hands out an unmodifiable view, so callers cannot change the list
                // behind copyOnWrite.
                return Collections.unmodifiableList(
                        instance.getReaderNamesList());
            }

            @Override
            public int getReaderNamesCount() {
                return instance.getReaderNamesCount();
            }

            @Override
            public String getReaderNames(int index) {
                return instance.getReaderNames(index);
            }

            /**
             * Appends one reader name to a copy of the instance; calling it twice with the same
             * name keeps both entries.
             */
            public Builder addReaderNames(String value) {
                copyOnWrite();
                instance.addReaderNames(value);
                return this;
            }

            public Builder addAllReaderNames(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllReaderNames(values);
                return this;
            }

            @Override
            public List<Integer> getCurrentStatesList() {
                return Collections.unmodifiableList(
                        instance.getCurrentStatesList());
            }

            @Override
            public int getCurrentStatesCount() {
                return instance.getCurrentStatesCount();
            }

            @Override
            public int getCurrentStates(int index) {
                return instance.getCurrentStates(index);
            }

            /**
             * Appends one state; states keep the order in which they are added.
             */
            public Builder addCurrentStates(int value) {
                copyOnWrite();
                instance.addCurrentStates(value);
                return this;
            }

            public Builder addAllCurrentStates(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.addAllCurrentStates(values);
                return this;
            }

            @Override
            public boolean hasTimeout() {
                return instance.hasTimeout();
            }

            @Override
            public int getTimeout() {
                return instance.getTimeout();
            }

            /**
             * Marks timeout present. Without this call, getTimeout gives 0 and no timeout is sent.
             */
            public Builder setTimeout(int value) {
                copyOnWrite();
                instance.setTimeout(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetStatusChangeCall();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezing both lists keeps a built message unchanged; later writes go through
                    // the ensure-mutable helpers and copy instead.
                    readerNames_.makeImmutable();
                    currentStates_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetStatusChangeCall other = (GetStatusChangeCall) arg1;
                    // visitList and visitIntList have no presence flags. When merging, the other
                    // message's elements are appended after this message's own.
                    readerNames_= visitor.visitList(readerNames_, other.readerNames_);
                    currentStates_= visitor.visitIntList(currentStates_, other.currentStates_);
                    timeout_ = visitor.visitInt(hasTimeout(),
                            timeout_, other.hasTimeout(), other.timeout_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Each tag 10 adds one reader name, so the names keep their wire
                                // order.
                                case 10: {
                                    String s = input.readString();
                                    if (!readerNames_.isModifiable()) {
                                        readerNames_ =
                                                GeneratedMessageLite.mutableCopy(readerNames_);
                                    }
                                    readerNames_.add(s);
                                    break;
                                }
                                // Tag 21 is one unpacked state (field 2, wire type 5), appended
                                // after any states already read.
                                case 21: {
                                    if (!currentStates_.isModifiable()) {
                                        currentStates_ =
                                                GeneratedMessageLite.mutableCopy(currentStates_);
                                    }
                                    currentStates_.addInt(input.readFixed32());
                                    break;
                                }
                                // The packed form of the same field is accepted too.
                                case 18: {
                                    // Tag 18 is field 2 with wire type 2: a varint byte count
                                    // followed by back-to-back fixed32 values. pushLimit stops
                                    // reads at that count, and popLimit restores the outer limit.
                                    int length = input.readRawVarint32();
                                    int limit = input.pushLimit(length);
                                    // Reserves one slot per four bytes; for example, a length of
                                    // 12 adds room for 3 states. The copy is made only when bytes
                                    // remain, so a zero-length block leaves the list untouched.
                                    int alloc = length / 4;
                                    if (!currentStates_.isModifiable() &&
                                            input.getBytesUntilLimit() > 0) {
                                        int currentSize = currentStates_.size();
                                        currentStates_ = currentStates_.mutableCopyWithCapacity(
                                                currentSize + alloc);
                                    }
                                    // Reads until the limit is used up. A length that is not a
                                    // multiple of 4 makes the last readFixed32 run past the limit
                                    // and throw.
                                    while (input.getBytesUntilLimit() > 0) {
                                        currentStates_.addInt(input.readFixed32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 29: {
                                    // Tag 29 is the timeout; if it repeats, the last value is
                                    // kept.
                                    bitField0_ |= 0x00000001;
                                    timeout_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (GetStatusChangeCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final GetStatusChangeCall DEFAULT_INSTANCE;

        static {
            // Frozen with both lists immutable, so builders start from it by copying.
            DEFAULT_INSTANCE = new GetStatusChangeCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetStatusChangeCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetStatusChangeCall> PARSER;

        /**
         * Returns the shared parser, which accepts both the packed and the unpacked form of the
         * states.
         */
        public static Parser<GetStatusChangeCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by GetAttribCall and its Builder.
     */
    public interface GetAttribCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Getters return 0 when card or attributeId is unset.
         */
        boolean hasCard();
        int getCard();
        boolean hasAttributeId();
        int getAttributeId();
    }

    /**
     * SCardGetAttrib: card and attribute id.
     */
    public static final class GetAttribCall extends
            GeneratedMessageLite<GetAttribCall, GetAttribCall.Builder> implements GetAttribCallOrBuilder {
        /**
         * Both ints start at 0 and unset.
         */
        private GetAttribCall() {
        }
        /**
         * Presence bits: 0x1 is card, 0x2 is attributeId.
         */
        private int bitField0_;
        public static final int CARD_FIELD_NUMBER = 1;
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000001;
            card_ = value;
        }

        public static final int ATTRIBUTEID_FIELD_NUMBER = 2;
        /**
         * Attribute id as a raw 32-bit value, passed on without checking.
         */
        private int attributeId_;

        @Override
        public boolean hasAttributeId() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getAttributeId() {
            return attributeId_;
        }

        private void setAttributeId(int value) {
            bitField0_ |= 0x00000002;
            attributeId_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Writes card under tag 0x0D and attributeId under 0x15.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFixed32(2, attributeId_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // With both fields set the size is 10 bytes, plus unknown fields.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(2, attributeId_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static GetAttribCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetAttribCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetAttribCall, Builder> implements
                GetAttribCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasCard() {
                return instance.hasCard();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            @Override
            public boolean hasAttributeId() {
                return instance.hasAttributeId();
            }

            @Override
            public int getAttributeId() {
                return instance.getAttributeId();
            }

            /**
             * Stores any attribute id and marks it present.
             */
            public Builder setAttributeId(int value) {
                copyOnWrite();
                instance.setAttributeId(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetAttribCall();
                }
                case IS_INITIALIZED: {
                    // Always complete, since both fields are optional.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetAttribCall other = (GetAttribCall) arg1;
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    // Merging takes the other attribute id only where the other has it set.
                    attributeId_ = visitor.visitInt(hasAttributeId(),
                            attributeId_, other.hasAttributeId(), other.attributeId_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                // Tag 21 is the attribute id (field 2, fixed32).
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    attributeId_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (GetAttribCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final GetAttribCall DEFAULT_INSTANCE;

        static {
            // Shared empty instance, frozen at class load.
            DEFAULT_INSTANCE = new GetAttribCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetAttribCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetAttribCall> PARSER;

        public static Parser<GetAttribCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by TransmitCall and its Builder.
     */
    public interface TransmitCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * hasRequest matters because getRequest never returns null: an absent request reads as the
         * PciRequest default instance.
         */
        boolean hasCard();
        int getCard();
        boolean hasRequest();
        PcscPci.PciRequest getRequest();
        boolean hasSendBuffer();
        ByteString getSendBuffer();
    }

    /**
     * SCardTransmit: card, the send PCI and the command bytes. A present request must itself
     * be initialized.
     */
    public static final class TransmitCall extends
            GeneratedMessageLite<TransmitCall, TransmitCall.Builder> implements TransmitCallOrBuilder {
        /**
         * request_ stays null until it is set or parsed, and getRequest hides this by returning
         * the default. sendBuffer_ starts empty and unset.
         */
        private TransmitCall() {
            sendBuffer_ = ByteString.EMPTY;
        }
        /**
         * Presence bits: 0x1 is card, 0x2 is request, 0x4 is sendBuffer.
         */
        private int bitField0_;
        /**
         * Cache for IS_INITIALIZED: -1 not yet checked, 0 incomplete, 1 complete.
         */
        private byte memoizedIsInitialized = -1;
        public static final int CARD_FIELD_NUMBER = 1;
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000001;
            card_ = value;
        }

        public static final int REQUEST_FIELD_NUMBER = 2;
        /**
         * Null means unset. Presence is also tracked by bit 0x2, and the setters and parser change
         * both together.
         */
        private PcscPci.PciRequest request_;

        @Override
        public boolean hasRequest() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public PcscPci.PciRequest getRequest() {
            return request_ == null ? PcscPci.PciRequest.getDefaultInstance() : request_;
        }

        /**
         * The null check comes first, so a rejected value leaves neither the field nor its bit
         * changed.
         */
        private void setRequest(PcscPci.PciRequest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            request_ = value;
            bitField0_ |= 0x00000002;
        }

        /**
         * Builds the given builder now, so later changes to that builder do not reach this
         * message.
         */
        private void setRequest(
                PcscPci.PciRequest.Builder builderForValue) {
            request_ = builderForValue.build();
            bitField0_ |= 0x00000002;
        }

        public static final int SENDBUFFER_FIELD_NUMBER = 3;
        /**
         * The command bytes; bit 0x4 records presence, so an empty buffer can still be sent.
         */
        private ByteString sendBuffer_;

        @Override
        public boolean hasSendBuffer() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public ByteString getSendBuffer() {
            return sendBuffer_;
        }

        private void setSendBuffer(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000004;
            sendBuffer_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Written as a nested message: tag 0x12, then the request's size as a varint, then
                // its bytes.
                output.writeMessage(2, getRequest());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, sendBuffer_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, card_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // computeMessageSize adds the tag and length prefix to the request's own size.
                // Example: card, a 6-byte request and a 5-byte send buffer give 5 + (1 + 1 + 6) +
                // (1 + 1 + 5) = 20.
                size += CodedOutputStream.computeMessageSize(2, getRequest());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, sendBuffer_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static TransmitCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TransmitCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        TransmitCall, Builder> implements
                TransmitCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasCard() {
                return instance.hasCard();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            @Override
            public boolean hasRequest() {
                return instance.hasRequest();
            }

            @Override
            public PcscPci.PciRequest getRequest() {
                return instance.getRequest();
            }

            /**
             * Replaces any earlier request rather than merging into it.
             */
            public Builder setRequest(PcscPci.PciRequest value) {
                copyOnWrite();
                instance.setRequest(value);
                return this;
            }

            /**
             * Convenience overload that builds the PciRequest from its builder at call time.
             */
            public Builder setRequest(
                    PcscPci.PciRequest.Builder builderForValue) {
                copyOnWrite();
                instance.setRequest(builderForValue);
                return this;
            }

            @Override
            public boolean hasSendBuffer() {
                return instance.hasSendBuffer();
            }

            @Override
            public ByteString getSendBuffer() {
                return instance.getSendBuffer();
            }

            public Builder setSendBuffer(ByteString value) {
                copyOnWrite();
                instance.setSendBuffer(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TransmitCall();
                }
                case IS_INITIALIZED: {
                    // Cached verdict, as for Call: 1 is complete and 0 is incomplete.
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    boolean result = (Boolean) arg0;
                    // Only a present request is checked. An absent one leaves the call complete,
                    // since no field of TransmitCall itself is required.
                    if (hasRequest()) {
                        if (!getRequest().isInitialized()) {
                            if (result) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    if (result) {
                        memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TransmitCall other = (TransmitCall) arg1;
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    // When merging, a request present on both sides is merged field by field
                    // rather than replaced.
                    request_ = (PcscPci.PciRequest) visitor.visitMessage(request_, other.request_);
                    sendBuffer_ = visitor.visitByteString(hasSendBuffer(),
                            sendBuffer_, other.hasSendBuffer(), other.sendBuffer_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                // A second request tag merges into the first instead of replacing
                                // it: the existing value is turned into a builder, the new one is
                                // merged on top, and buildPartial skips the required-field check,
                                // which runs later for the whole call.
                                case 18: {
                                    PcscPci.PciRequest.Builder subBuilder = null;
                                    if (((bitField0_ & 0x00000002) == 0x00000002)) {
                                        subBuilder = request_.toBuilder();
                                    }
                                    request_ = input.readMessage(PcscPci.PciRequest.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(request_);
                                        request_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 0x00000002;
                                    break;
                                }
                                // Tag 26 is field 3 as length-delimited bytes, the send buffer;
                                // the last occurrence wins.
                                case 26: {
                                    bitField0_ |= 0x00000004;
                                    sendBuffer_ = input.readBytes();
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (TransmitCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final TransmitCall DEFAULT_INSTANCE;

        static {
            // Frozen at class load, with no request, card or buffer set.
            DEFAULT_INSTANCE = new TransmitCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TransmitCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TransmitCall> PARSER;

        public static Parser<TransmitCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by ListReadersCall and its Builder.
     */
    public interface ListReadersCallOrBuilder
            extends MessageLiteOrBuilder {
    }

    /**
     * SCardListReaders: no fields.
     */
    public static final class ListReadersCall extends
            GeneratedMessageLite<ListReadersCall, ListReadersCall.Builder> implements ListReadersCallOrBuilder {
        /**
         * Has no fields, so the only content it can carry is unknown fields kept from parsing.
         */
        private ListReadersCall() {
        }
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // An empty message writes nothing, so its body is zero bytes unless unknown fields
            // were parsed.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Always 0 unless unknown fields were kept.
            if (size != -1) return size;

            size = 0;
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static ListReadersCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Any well-formed input parses, and every field in it becomes an unknown field.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ListReadersCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ListReadersCall, Builder> implements
                ListReadersCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ListReadersCall();
                }
                case IS_INITIALIZED: {
                    // Always complete, since there is nothing to require.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // There are no fields to visit, so merging or comparing leaves the message as
                    // it is.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Every nonzero tag lands here and is stored as unknown.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ListReadersCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final ListReadersCall DEFAULT_INSTANCE;

        static {
            // The default instance is the usual value to send for this call, since a builder has
            // nothing to set.
            DEFAULT_INSTANCE = new ListReadersCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ListReadersCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ListReadersCall> PARSER;

        public static Parser<ListReadersCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by CancelCall and its Builder.
     */
    public interface CancelCallOrBuilder
            extends MessageLiteOrBuilder {
    }

    /**
     * SCardCancel: no fields.
     */
    public static final class CancelCall extends
            GeneratedMessageLite<CancelCall, CancelCall.Builder> implements CancelCallOrBuilder {
        /**
         * Has no fields; an instance differs from the default only by parsed unknown fields.
         */
        private CancelCall() {
        }
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Writes only unknown fields, so a freshly built cancel call serializes to zero bytes.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // 0 for a built instance; parsed extras add their own size.
            if (size != -1) return size;

            size = 0;
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static CancelCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Accepts any well-formed input and keeps all of it as unknown fields.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CancelCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        CancelCall, Builder> implements
                CancelCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CancelCall();
                }
                case IS_INITIALIZED: {
                    // Nothing is required, so the answer is always complete.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // With no fields, visiting is a no-op that returns this message.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // All tags are unknown here; an end-group tag stops the loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (CancelCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final CancelCall DEFAULT_INSTANCE;

        static {
            // Frozen empty instance, shared by every caller of getDefaultInstance.
            DEFAULT_INSTANCE = new CancelCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CancelCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CancelCall> PARSER;

        public static Parser<CancelCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by SaveKeyCall and its Builder.
     */
    public interface SaveKeyCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * Both strings read as empty when unset; use hasPublicKey and hasKeyString to tell unset
         * from empty.
         */
        boolean hasPublicKey();
        String getPublicKey();
        boolean hasKeyString();
        String getKeyString();
    }

    /**
     * Stores keyString under publicKey.
     */
    public static final class SaveKeyCall extends
            GeneratedMessageLite<SaveKeyCall, SaveKeyCall.Builder> implements SaveKeyCallOrBuilder {
        /**
         * Both strings start empty rather than null, so the getters never return null.
         */
        private SaveKeyCall() {
            publicKey_ = "";
            keyString_ = "";
        }
        /**
         * Presence bits: 0x1 is publicKey, 0x2 is keyString.
         */
        private int bitField0_;
        public static final int PUBLICKEY_FIELD_NUMBER = 1;
        /**
         * Field 1, under tag 10, the same number and tag that ReadKeyCall uses for its publicKey.
         */
        private String publicKey_;

        @Override
        public boolean hasPublicKey() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public String getPublicKey() {
            return publicKey_;
        }

        /**
         * Refuses null before any change; an empty string is accepted and marks the field present.
         */
        private void setPublicKey(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            publicKey_ = value;
        }

        public static final int KEYSTRING_FIELD_NUMBER = 2;
        private String keyString_;

        @Override
        public boolean hasKeyString() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public String getKeyString() {
            return keyString_;
        }

        private void setKeyString(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            keyString_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Strings go out as UTF-8 after a varint length, in field order: publicKey, then
                // keyString.
                output.writeString(1, getPublicKey());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeString(2, getKeyString());
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Example: a publicKey of 10 ASCII characters and a keyString of 200 give (1 + 1 + 10)
            // + (1 + 2 + 200) = 215, since a length of 200 needs a two-byte varint.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeStringSize(1, getPublicKey());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeStringSize(2, getKeyString());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static SaveKeyCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Any well-formed input parses; both fields are optional, so neither is checked.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static SaveKeyCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SaveKeyCall, Builder> implements
                SaveKeyCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasPublicKey() {
                return instance.hasPublicKey();
            }

            @Override
            public String getPublicKey() {
                return instance.getPublicKey();
            }

            public Builder setPublicKey(String value) {
                copyOnWrite();
                instance.setPublicKey(value);
                return this;
            }

            @Override
            public boolean hasKeyString() {
                return instance.hasKeyString();
            }

            @Override
            public String getKeyString() {
                return instance.getKeyString();
            }

            /**
             * Stores the string in a fresh copy; null throws before anything changes.
             */
            public Builder setKeyString(String value) {
                copyOnWrite();
                instance.setKeyString(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SaveKeyCall();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SaveKeyCall other = (SaveKeyCall) arg1;
                    publicKey_ = visitor.visitString(hasPublicKey(),
                            publicKey_, other.hasPublicKey(), other.publicKey_);
                    // Merging takes the other message's string only where the other has it set,
                    // for each of the two fields separately.
                    keyString_ = visitor.visitString(hasKeyString(),
                            keyString_, other.hasKeyString(), other.keyString_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is publicKey, read as UTF-8 with readString.
                                case 10: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    publicKey_ = s;
                                    break;
                                }
                                // Tag 18 here is field 2 read as a string, the keyString; a
                                // repeated tag keeps the last value.
                                case 18: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000002;
                                    keyString_ = s;
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (SaveKeyCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final SaveKeyCall DEFAULT_INSTANCE;

        static {
            // Shared empty instance with both strings empty and unset.
            DEFAULT_INSTANCE = new SaveKeyCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SaveKeyCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SaveKeyCall> PARSER;

        public static Parser<SaveKeyCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by ReadKeyCall and its Builder.
     */
    public interface ReadKeyCallOrBuilder
            extends MessageLiteOrBuilder {
        /**
         * getPublicKey returns an empty string when unset, so check hasPublicKey.
         */
        boolean hasPublicKey();
        String getPublicKey();
    }

    /**
     * Reads the key stored under publicKey.
     */
    public static final class ReadKeyCall extends
            GeneratedMessageLite<ReadKeyCall, ReadKeyCall.Builder> implements ReadKeyCallOrBuilder {
        /**
         * publicKey_ starts empty rather than null.
         */
        private ReadKeyCall() {
            publicKey_ = "";
        }
        /**
         * Presence bits: 0x1 is publicKey.
         */
        private int bitField0_;
        public static final int PUBLICKEY_FIELD_NUMBER = 1;
        private String publicKey_;

        @Override
        public boolean hasPublicKey() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public String getPublicKey() {
            return publicKey_;
        }

        /**
         * Null throws before the bit is set; an empty string still counts as present.
         */
        private void setPublicKey(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            publicKey_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Writes tag 0x0A, the UTF-8 length and the bytes, but only when publicKey is present.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeString(1, getPublicKey());
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Example: a 10-character ASCII publicKey gives 1 + 1 + 10 = 12 bytes.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeStringSize(1, getPublicKey());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static ReadKeyCall parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Any well-formed input parses, since publicKey is optional.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ReadKeyCall parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ReadKeyCall, Builder> implements
                ReadKeyCallOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasPublicKey() {
                return instance.hasPublicKey();
            }

            @Override
            public String getPublicKey() {
                return instance.getPublicKey();
            }

            /**
             * Copies on write, then stores the key and marks it present.
             */
            public Builder setPublicKey(String value) {
                copyOnWrite();
                instance.setPublicKey(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ReadKeyCall();
                }
                case IS_INITIALIZED: {
                    // Always complete, since the only field is optional.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ReadKeyCall other = (ReadKeyCall) arg1;
                    publicKey_ = visitor.visitString(hasPublicKey(),
                            publicKey_, other.hasPublicKey(), other.publicKey_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1, the public key; a second occurrence replaces
                                // the first.
                                case 10: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    publicKey_ = s;
                                    break;
                                }
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Entered by fallthrough once MERGE_FROM_STREAM finishes its loop.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ReadKeyCall.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final ReadKeyCall DEFAULT_INSTANCE;

        static {
            // Frozen right after construction, like every default instance here.
            DEFAULT_INSTANCE = new ReadKeyCall();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ReadKeyCall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ReadKeyCall> PARSER;

        /**
         * Returns the shared parser, created on first use through GET_PARSER.
         */
        public static Parser<ReadKeyCall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
