/*
 * Defines Version, a message holding one optional 32-bit version number, plus its read-only
 * interface and its Builder. The Builder copies the shared default before its first write and
 * marks the presence bit. writeTo and getSerializedSize emit the number only when that bit is set,
 * then any unknown fields kept from parsing. Parsing runs through parseFrom or the lazily built
 * PARSER into the MERGE_FROM_STREAM case of dynamicMethod. Since no field is required, every
 * parsed or built message counts as initialized.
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
 * Holder for the handshake message, written in the form protoc 3.0 with protoc-gen-javalite
 * gives for this file:
 * <pre>
 * syntax = "proto2";
 * package ru.ralvitor.proto;
 * option optimize_for = LITE_RUNTIME;
 * message Version {
 *     optional fixed32 version = 1;
 * }
 * </pre>
 */
public final class PcscVersion {
    /**
     * Private so the holder is never instantiated.
     */
    private PcscVersion() {
    }

    /**
     * No extensions are declared, so nothing is registered.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by Version and its Builder.
     */
    public interface VersionOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasVersion();
        int getVersion();
    }

    /**
     * Protocol version, sent by the client and answered by the service. The field is
     * optional, so an empty message parses, with version 0.
     */
    public static final class Version extends
            GeneratedMessageLite<Version, Version.Builder> implements VersionOrBuilder {
        /**
         * Leaves the presence bit clear; hasVersion is how an explicit 0 is told apart from an
         * absent field.
         */
        private Version() {
        }
        /**
         * Presence bits: 0x1 is version.
         */
        private int bitField0_;
        public static final int VERSION_FIELD_NUMBER = 1;
        private int version_;

        @Override
        public boolean hasVersion() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getVersion() {
            return version_;
        }

        /**
         * Any int is accepted; fixed32 carries all 32 bits, so negative values round-trip.
         */
        private void setVersion(int value) {
            bitField0_ |= 0x00000001;
            version_ = value;
        }

        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            // Written only when set, so a default Version serializes to zero bytes plus any
            // unknown fields.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, version_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // -1 marks a size not yet computed.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: with the version set the size is 5, one tag byte plus four fixed bytes;
            // unset, it is 0.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, version_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static Version parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Rejects malformed input with InvalidProtocolBufferException; a missing field is not
            // an error, since none is required.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Version parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            // The builder starts on DEFAULT_INSTANCE and copies it on the first setter call.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Version, Builder> implements
                VersionOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasVersion() {
                return instance.hasVersion();
            }

            @Override
            public int getVersion() {
                return instance.getVersion();
            }

            public Builder setVersion(int value) {
                // copyOnWrite keeps the change off the shared default and off messages already
                // built.
                copyOnWrite();
                instance.setVersion(value);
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
                    return new Version();
                }
                case IS_INITIALIZED: {
                    // With no required fields every instance reports initialized, so no cache
                    // field is kept.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // version_ is a plain int, so nothing needs freezing.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Version other = (Version) arg1;
                    // With MergeFromVisitor, a version set in other replaces the one in this
                    // message.
                    version_ = visitor.visitInt(hasVersion(),
                            version_, other.hasVersion(), other.version_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        // Bits are OR'ed only on merge, so a merged-in version counts as set.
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
                                // Tag 13 is field 1 with wire type 5, four fixed bytes; a repeated
                                // field 1 overwrites the earlier value.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    version_ = input.readFixed32();
                                    break;
                                }
                                default: {
                                    // Unknown tags go to unknownFields; false marks an end-group
                                    // tag and stops the loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so a failure leaves as
                            // the cause of a RuntimeException carrying the partial message.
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
                    // Double-checked locking on the volatile PARSER creates it once across
                    // threads.
                    if (PARSER == null) {
                        synchronized (Version.class) {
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

        private static final Version DEFAULT_INSTANCE;

        static {
            // Must exist before newBuilder, parseFrom or parser run, since each starts from it.
            DEFAULT_INSTANCE = new Version();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Version getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Version> PARSER;

        public static Parser<Version> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
