/*
 * Defines the version 2 envelope Message, which carries an id, a kind and an optional body,
 * together with its read-only interface and its Builder. A caller fills a Builder, whose setters
 * copy the instance on first write and mark a presence bit, then builds. writeTo and
 * getSerializedSize emit only the fields whose bits are set, followed by any unknown fields kept
 * from parsing. Parsing goes through parseFrom or the shared PARSER into the MERGE_FROM_STREAM
 * case of dynamicMethod, which fills a fresh instance tag by tag. Every instance starts from the
 * immutable DEFAULT_INSTANCE built in the static block.
 */
package ru.ralvitor.proto;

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

/**
 * Holder for the version 2 envelope, written in the form protoc 3.0 with protoc-gen-javalite gives
 * for this file:
 * <pre>
 * syntax = "proto2";
 * package ru.ralvitor.proto;
 * option optimize_for = LITE_RUNTIME;
 * message Message {
 *     enum MessageType {
 *         Call = 1;
 *         Result = 2;
 *         Close = 3;
 *     }
 *     required fixed64 id = 1;
 *     required MessageType type = 2;
 *     optional bytes body = 3;
 * }
 * </pre>
 */
public final class PcscMessage {
    /**
     * Private so the holder is never instantiated; only its nested types are used.
     */
    private PcscMessage() {
    }

    /**
     * No extensions are declared for this message, so there is nothing to add to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by Message and its Builder.
     */
    public interface MessageOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasId();
        long getId();
        boolean hasType();
        Message.MessageType getType();
        boolean hasBody();
        ByteString getBody();
    }

    /**
     * Version 2 frame: the sender's id, the kind and, for Call and Result, the serialized
     * Call or Result as body. id and type are required; Close needs no body.
     */
    public static final class Message extends
            GeneratedMessageLite<Message, Message.Builder> implements MessageOrBuilder {
        /**
         * Sets type_ to 1 (Call) and body_ to the empty ByteString, so an unset type reads as Call
         * and an unset body as zero bytes rather than null; no presence bit is set here.
         */
        private Message() {
            type_ = 1;
            body_ = ByteString.EMPTY;
        }

        /**
         * Kind of a version 2 frame.
         */
        public enum MessageType
                implements Internal.EnumLite {
            Call(1),
            Result(2),
            Close(3);

            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static MessageType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for a number that names no value.
             */
            public static MessageType forNumber(int value) {
                // Maps wire numbers to constants: 3 gives Close and 4 gives null, and the parser
                // uses that null to send an unknown kind to the unknown fields.
                switch (value) {
                    case 1: return Call;
                    case 2: return Result;
                    case 3: return Close;
                    default: return null;
                }
            }

            private final int value;

            MessageType(int value) {
                this.value = value;
            }
        }

        /**
         * Presence bits: 0x1 is id, 0x2 is type, 0x4 is body.
         */
        private int bitField0_;
        /**
         * Cache for IS_INITIALIZED: -1 not yet checked, 0 incomplete, 1 complete.
         */
        private byte memoizedIsInitialized = -1;
        public static final int ID_FIELD_NUMBER = 1;
        private long id_;

        @Override
        public boolean hasId() {
            // Reports true after setId or a parsed tag 9 even when the id is 0, which a check on
            // getId alone could not tell apart from an absent id.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public long getId() {
            return id_;
        }

        private void setId(long value) {
            bitField0_ |= 0x00000001;
            id_ = value;
        }

        public static final int TYPE_FIELD_NUMBER = 2;
        /**
         * Holds the wire number of the kind rather than the enum constant, so writeTo,
         * getSerializedSize and VISIT work on the int directly.
         */
        private int type_;

        @Override
        public boolean hasType() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public MessageType getType() {
            // Falls back to Call when type_ holds a number with no constant; together with the
            // constructor default, a frame without a type also reads as Call, so hasType is needed
            // to tell the two apart.
            MessageType result = MessageType.forNumber(type_);
            return result == null ? MessageType.Call : result;
        }

        private void setType(MessageType value) {
            // Null is refused before the presence bit is touched, so a failed call leaves the
            // message unchanged.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            type_ = value.getNumber();
        }

        public static final int BODY_FIELD_NUMBER = 3;
        private ByteString body_;

        @Override
        public boolean hasBody() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public ByteString getBody() {
            return body_;
        }

        private void setBody(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000004;
            body_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Fields go out in field-number order, each only if its bit is set, then the unknown
            // fields saved while parsing, so they pass through unchanged.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed64(1, id_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeEnum(2, type_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, body_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize is -1 until the first computation; after that the cached
            // value is returned.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: an id, type Close and a 5-byte body give 9 (tag byte plus 8) + 2 (tag plus
            // a 1-byte varint for 3) + 7 (tag, length byte and 5 bytes) = 18 bytes.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed64Size(1, id_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeEnumSize(2, type_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, body_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static Message parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Fails with InvalidProtocolBufferException on malformed bytes and also when id or
            // type is missing, because the parse ends with the IS_INITIALIZED check.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Message parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            // toBuilder reaches NEW_BUILDER; the builder shares DEFAULT_INSTANCE until its first
            // setter copies it.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Message, Builder> implements
                MessageOrBuilder {
            /**
             * The builder begins on the immutable default; copyOnWrite in each setter swaps in a
             * mutable copy before any change.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasId() {
                return instance.hasId();
            }

            @Override
            public long getId() {
                return instance.getId();
            }

            public Builder setId(long value) {
                // Without copyOnWrite the write would land on the shared default or on a message
                // already returned by build.
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            @Override
            public boolean hasType() {
                return instance.hasType();
            }

            @Override
            public MessageType getType() {
                return instance.getType();
            }

            public Builder setType(MessageType value) {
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

            public Builder setBody(ByteString value) {
                copyOnWrite();
                instance.setBody(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // The lite runtime calls this single entry point for construction, initialization
            // checks, merging, parsing and parser lookup, and picks the case through
            // MethodToInvoke.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Message();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    // A non-null return means initialized and null means not; a cached 1 or 0
                    // skips the field checks.
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // arg0 tells whether the outcome may be cached; when it is false the check
                    // still runs but memoizedIsInitialized stays -1.
                    boolean result = (Boolean) arg0;
                    // id and type are the required fields; body may be absent, as it is for Close.
                    if (!hasId()) {
                        if (result) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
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
                    // None of the fields is a mutable collection, so there is nothing to freeze.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Message other = (Message) arg1;
                    // The visitor decides each field from both presence flags and both values;
                    // with MergeFromVisitor, a field set in other replaces the one in this
                    // message.
                    id_ = visitor.visitLong(hasId(),
                            id_, other.hasId(), other.id_);
                    type_ = visitor.visitInt(hasType(),
                            type_, other.hasType(), other.type_);
                    body_ = visitor.visitByteString(hasBody(),
                            body_, other.hasBody(), other.body_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        // Presence bits are OR'ed only when merging, so copied fields count as
                        // set: this message with 0x1 merged with another having 0x6 ends with 0x7.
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
                            // Each tag is the field number shifted left three bits plus the wire
                            // type; 0 marks the end of input.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 9 is field 1 with wire type 1, eight fixed bytes.
                                case 9: {
                                    bitField0_ |= 0x00000001;
                                    id_ = input.readFixed64();
                                    break;
                                }
                                // A number this side does not know is kept as an unknown
                                // field, and the field stays unset.
                                case 16: {
                                    // Tag 16 is field 2 as a varint; a raw 2, for example, sets
                                    // type to Result and bit 0x2.
                                    int rawValue = input.readEnum();
                                    MessageType value = MessageType.forNumber(rawValue);
                                    if (value == null) {
                                        super.mergeVarintField(2, rawValue);
                                    } else {
                                        bitField0_ |= 0x00000002;
                                        type_ = rawValue;
                                    }
                                    break;
                                }
                                // Tag 26 is field 3, length-delimited; a second field 3 overwrites
                                // the earlier body instead of appending to it.
                                case 26: {
                                    bitField0_ |= 0x00000004;
                                    body_ = input.readBytes();
                                    break;
                                }
                                default: {
                                    // Unrecognized tags are stored in unknownFields; false signals
                                    // an end-group tag, which also ends this message.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so a failure leaves as
                            // the cause of a RuntimeException, with the partly filled message
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O failures are first turned into
                            // InvalidProtocolBufferException, so callers see a single exception
                            // type.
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
                    // Double-checked locking on the volatile field creates the parser once, even
                    // when threads race.
                    if (PARSER == null) {
                        synchronized (Message.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached by any MethodToInvoke value that has no case above.
            throw new UnsupportedOperationException();
        }

        private static final Message DEFAULT_INSTANCE;

        static {
            // The default must exist before newBuilder, parseFrom or parser are used, since each
            // starts from it; makeImmutable marks it as a shared, read-only instance.
            DEFAULT_INSTANCE = new Message();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Message getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Message> PARSER;

        public static Parser<Message> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
