/*
 * Defines PciRequest, a message carrying a 32-bit protocol number and optional trailing bytes,
 * along with its read-only interface and its Builder. A Builder copies the shared default on first
 * write, sets presence bits and then builds. writeTo and getSerializedSize emit only the fields
 * whose bits are set, followed by any unknown fields kept from parsing. Parsing runs through
 * parseFrom or the lazily built PARSER into the MERGE_FROM_STREAM case of dynamicMethod. Every
 * instance descends from the immutable DEFAULT_INSTANCE made in the static block.
 */
package ru.ralvitor.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holder for the protocol control information message, written in the form protoc 3.0 with
 * protoc-gen-javalite gives for this file:
 * <pre>
 * syntax = "proto2";
 * package ru.ralvitor.proto;
 * option optimize_for = LITE_RUNTIME;
 * message PciRequest {
 *     required fixed32 protocol = 1;
 *     optional bytes data = 2;
 * }
 * </pre>
 */
public final class PcscPci {
    /**
     * Private so the holder is never instantiated; only its nested types are used.
     */
    private PcscPci() {
    }

    /**
     * No extensions are declared here, so the registry is left untouched.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by PciRequest and its Builder.
     */
    public interface PciRequestOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasProtocol();
        int getProtocol();
        boolean hasData();
        ByteString getData();
    }

    /**
     * SCARD_IO_REQUEST: the protocol and the bytes that follow the header. protocol is
     * required: without it, IS_INITIALIZED fails, so build() and parseFrom reject the message.
     */
    public static final class PciRequest extends
            GeneratedMessageLite<PciRequest, PciRequest.Builder> implements PciRequestOrBuilder {
        /**
         * data_ starts as the empty ByteString so getData does not return null; protocol_ starts
         * at 0 with its bit clear.
         */
        private PciRequest() {
            data_ = ByteString.EMPTY;
        }
        /**
         * Presence bits: 0x1 is protocol, 0x2 is data.
         */
        private int bitField0_;
        /**
         * Cache for IS_INITIALIZED: -1 not yet checked, 0 incomplete, 1 complete.
         */
        private byte memoizedIsInitialized = -1;
        public static final int PROTOCOL_FIELD_NUMBER = 1;
        private int protocol_;

        @Override
        public boolean hasProtocol() {
            // Tells a protocol explicitly set to 0 apart from one never set, which getProtocol
            // alone cannot do.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getProtocol() {
            return protocol_;
        }

        /**
         * Any int is accepted, negative ones included, since fixed32 carries all 32 bits
         * unchanged.
         */
        private void setProtocol(int value) {
            bitField0_ |= 0x00000001;
            protocol_ = value;
        }

        public static final int DATA_FIELD_NUMBER = 2;
        private ByteString data_;

        @Override
        public boolean hasData() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public ByteString getData() {
            return data_;
        }

        private void setData(ByteString value) {
            // Null is refused before the bit is set, so a failed call changes nothing.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            data_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Fields are written in number order and only when present, followed by the unknown
            // fields retained from parsing.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, protocol_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, data_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: a set protocol and 10 bytes of data give 5 (tag plus 4) + 12 (tag, length
            // byte and 10 bytes) = 17 bytes.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, protocol_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, data_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static PciRequest parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Throws InvalidProtocolBufferException for malformed input.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static PciRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(PciRequest prototype) {
            // Starts from the default and merges the prototype through VISIT, so only the
            // prototype's set fields are copied and their bits carried over.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PciRequest, Builder> implements
                PciRequestOrBuilder {
            private Builder() {
                // The builder shares the immutable default until the copyOnWrite in a setter
                // replaces it with a mutable copy.
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasProtocol() {
                return instance.hasProtocol();
            }

            @Override
            public int getProtocol() {
                return instance.getProtocol();
            }

            public Builder setProtocol(int value) {
                // copyOnWrite keeps the write off the shared default and off any message already
                // built.
                copyOnWrite();
                instance.setProtocol(value);
                return this;
            }

            @Override
            public boolean hasData() {
                return instance.hasData();
            }

            @Override
            public ByteString getData() {
                return instance.getData();
            }

            public Builder setData(ByteString value) {
                copyOnWrite();
                instance.setData(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // The lite runtime dispatches here for construction, initialization checks, merging,
            // parsing and parser lookup.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PciRequest();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    // Non-null means initialized and null means not; a cached 1 or 0 skips the
                    // check.
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // arg0 says whether the result may be cached; when it is false,
                    // memoizedIsInitialized stays -1.
                    boolean result = (Boolean) arg0;
                    if (!hasProtocol()) {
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
                    // No field is a mutable collection, so nothing needs freezing.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PciRequest other = (PciRequest) arg1;
                    // The visitor decides each field from both presence flags; with
                    // MergeFromVisitor, a field set in other wins.
                    protocol_ = visitor.visitInt(hasProtocol(),
                            protocol_, other.hasProtocol(), other.protocol_);
                    data_ = visitor.visitByteString(hasData(),
                            data_, other.hasData(), other.data_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        // Bits are OR'ed only on merge: this message with 0x2 merged with another
                        // having 0x1 ends with 0x3.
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
                                // Tag 0 means end of input.
                                case 0:
                                    done = true;
                                    break;
                                // Tag 13 is field 1 with wire type 5, four fixed bytes.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    protocol_ = input.readFixed32();
                                    break;
                                }
                                // Tag 18 is field 2, length-delimited; a later occurrence replaces
                                // the earlier data.
                                case 18: {
                                    bitField0_ |= 0x00000002;
                                    data_ = input.readBytes();
                                    break;
                                }
                                default: {
                                    // Unknown tags go to unknownFields; false marks an end-group
                                    // tag and ends this message.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // No checked exception can leave dynamicMethod, so the failure travels
                            // as the cause of a RuntimeException with the partial message
                            // attached.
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
                    // Double-checked locking on the volatile PARSER builds it once across threads.
                    if (PARSER == null) {
                        synchronized (PciRequest.class) {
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

        private static final PciRequest DEFAULT_INSTANCE;

        static {
            // Built before any use, because newBuilder, parseFrom and parser all start from it.
            DEFAULT_INSTANCE = new PciRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PciRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PciRequest> PARSER;

        public static Parser<PciRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
