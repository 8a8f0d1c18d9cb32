/*
 * Defines the wire messages that carry results back to a caller, each an immutable protobuf-lite
 * message with a nested Builder, an OrBuilder read interface, static parse methods and a parser
 * created on first use. Every message keeps an int bitField0_ whose bits record which singular
 * fields are set. writeTo, getSerializedSize, the stream parse in dynamicMethod and the VISIT
 * merge all consult those bits. Repeated fields carry no bit and count as present when non-empty.
 * Builders change only a private copy of the message: copyOnWrite runs first, then the message's
 * private setter, so a message already built is never changed afterwards. Result alone requires
 * both of its fields before it counts as initialized, TransmitResult defers to its nested request,
 * and every other message is always initialized.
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
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the message types only. The private constructor below means it is never instantiated,
 * and each message is a static nested class reached as PcscResult plus its own name.
 */
public final class PcscResult {
    private PcscResult() {
    }

    /**
     * The body is empty, so calling it leaves the given registry as it was. None of the messages
     * in this holder declare extensions to register.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by Result and Result.Builder, so code that only inspects callId and
     * body can accept either one.
     */
    public interface ResultOrBuilder
            extends MessageLiteOrBuilder {

        /**
         * Each has method reports whether the field was explicitly set. The matching getter
         * returns 0 or an empty ByteString when it was not, so only the has method tells an unset
         * field from a stored zero.
         */
        boolean hasCallId();

        long getCallId();

        boolean hasBody();

        ByteString getBody();
    }

    /**
     * Message pairing a 64-bit callId with an opaque byte body. Both fields are required by the
     * IS_INITIALIZED case of dynamicMethod. As a result, parseFrom rejects input lacking either
     * field, and Builder.build refuses to finish until both are set.
     */
    public static final class Result extends
            GeneratedMessageLite<Result, Result.Builder> implements ResultOrBuilder {
        /**
         * body_ starts as ByteString.EMPTY so getBody never returns null on an unset message.
         * callId_ keeps the long default of 0.
         */
        private Result() {
            body_ = ByteString.EMPTY;
        }
        /**
         * Presence bits for the singular fields: 0x1 marks callId and 0x2 marks body. Example: a
         * message with only body set holds 0x2, so hasCallId is false and writeTo emits field 2
         * alone.
         */
        private int bitField0_;
        /**
         * Cache for the required-field check: -1 means not yet computed, 1 means both fields were
         * present, and 0 means at least one was missing. It is written only when IS_INITIALIZED is
         * asked to memoize.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Field 1 uses wire type 1 (fixed64), so its tag is (1 << 3) | 1 = 9, the value
         * MERGE_FROM_STREAM matches.
         */
        public static final int CALLID_FIELD_NUMBER = 1;
        private long callId_;

        @Override
        public boolean hasCallId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public long getCallId() {
            return callId_;
        }

        /**
         * Private, so only the Builder changes a message, and only after copyOnWrite. The presence
         * bit and the value are set together, so hasCallId and writeTo always agree.
         */
        private void setCallId(long value) {
            bitField0_ |= 0x00000001;
            callId_ = value;
        }

        /**
         * Masks out bit 0x1 with ~0x1, leaving the body bit intact, and resets the value to 0. A
         * cleared field is then neither written nor reported as present.
         */
        private void clearCallId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            callId_ = 0L;
        }

        /**
         * Field 2 is length-delimited (wire type 2), giving tag (2 << 3) | 2 = 18.
         */
        public static final int BODY_FIELD_NUMBER = 2;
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
         * Null is rejected with NullPointerException before anything changes, so a failed call
         * leaves both the bit and body_ as they were.
         */
        private void setBody(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            body_ = value;
        }

        private void clearBody() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Resets body_ to the default instance's body, which the constructor made
            // ByteString.EMPTY, so getBody stays non-null after a clear.
            body_ = getDefaultInstance().getBody();
        }

        /**
         * Writes only fields whose bit is set, in field-number order, then any unknown fields kept
         * from parsing. Fields this code does not know therefore survive a parse and re-serialize
         * round trip.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // fixed64 always costs 8 value bytes whatever the number, unlike a varint, so
                // every set callId adds exactly 9 bytes including its tag.
                output.writeFixed64(1, callId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, body_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Returns the byte count writeTo will produce and caches it in memoizedSerializedSize,
         * where -1 means not yet computed. Example: callId set plus a 3-byte body gives 9 (1 tag +
         * 8) plus 5 (1 tag + 1 length + 3) = 14 bytes before unknown fields.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Any later call returns the cached figure without walking the fields again.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed64Size(1, callId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, body_);
            }
            // Unknown fields are counted because writeTo appends them last. Leaving them out would
            // make the size disagree with the bytes actually written.
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload hands DEFAULT_INSTANCE to the base class as the prototype to
         * parse into a new message. Malformed input, or input lacking the required callId or body,
         * ends in InvalidProtocolBufferException.
         */
        public static Result parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        /**
         * The registry reaches MERGE_FROM_STREAM as arg1, but Result's parse loop never reads it,
         * so any registry gives the same outcome.
         */
        public static Result parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Parses the whole array as exactly one message. Every byte is read as a field of that
         * message, so two messages concatenated in one array merge into one.
         */
        public static Result parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Result parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Consumes the stream to its end as a single message. When several messages share one
         * stream, parseDelimitedFrom is the form that stops after each.
         */
        public static Result parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Result parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes, so messages can be read
         * back to back. At a clean end of stream it returns null instead of throwing.
         */
        public static Result parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Result parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads fields from the caller's CodedInputStream until readTag reports 0, which happens
         * at the end of input or at a limit the caller has pushed.
         */
        public static Result parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Result parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Wraps the immutable DEFAULT_INSTANCE. The first setter call copies it through
         * copyOnWrite, so the shared default is never changed.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies the fields that prototype has set into a fresh builder. Fields unset in prototype
         * keep their defaults and get no presence bit.
         */
        public static Builder newBuilder(Result prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front end. Getters read straight from the wrapped instance. Each setter or clear
         * calls copyOnWrite, then the message's private method, and returns this so calls can
         * chain.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Result, Builder> implements
                ResultOrBuilder {
            /**
             * Starts by wrapping the shared DEFAULT_INSTANCE, so reads before any write see
             * default values.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasCallId() {
                return instance.hasCallId();
            }

            @Override
            public long getCallId() {
                return instance.getCallId();
            }

            /**
             * copyOnWrite has to come first. Without it the write would land in a message that
             * build already returned, or in the shared default instance.
             */
            public Builder setCallId(long value) {
                copyOnWrite();
                instance.setCallId(value);
                return this;
            }

            /**
             * After clearing, hasCallId is false, so build fails the required-field check until
             * callId is set again. buildPartial skips that check.
             */
            public Builder clearCallId() {
                copyOnWrite();
                instance.clearCallId();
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
             * A null value throws from the instance setter after copyOnWrite has already run. The
             * builder may then hold a fresh copy, but no field changes.
             */
            public Builder setBody(ByteString value) {
                copyOnWrite();
                instance.setBody(value);
                return this;
            }

            /**
             * Leaves body unset. Like clearCallId, this makes build fail until a body is supplied.
             */
            public Builder clearBody() {
                copyOnWrite();
                instance.clearBody();
                return this;
            }
        }

        /**
         * Single dispatch point the protobuf-lite base class calls to create instances, check
         * initialization, freeze, make builders, merge field by field, parse and look up the
         * parser. The case is picked by MethodToInvoke, and arg0 and arg1 mean something different
         * in each case.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // A fresh message with default values, used by the base class as the copy target
                // and as the object filled during parsing.
                case NEW_MUTABLE_INSTANCE: {
                    return new Result();
                }
                // Returns DEFAULT_INSTANCE to signal initialized and null to signal not. A stored
                // 1 or 0 short-circuits the field tests; otherwise arg0 says whether to record the
                // outcome. Example: callId set but no body returns null and, with arg0 true,
                // stores 0.
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // arg0 is a Boolean. When it is false the outcome is still computed, but
                    // memoizedIsInitialized stays at -1.
                    boolean result = (Boolean) arg0;
                    // callId is tested first, so a message missing both fields fails on this
                    // branch without looking at body.
                    if (!hasCallId()) {
                        if (result) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasBody()) {
                        if (result) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    // Reached only with both bits set. Memoizing 1 lets the next check return at
                    // the first test.
                    if (result) {
                        memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                // Nothing to freeze: Result holds only a long and a ByteString, and neither is a
                // modifiable list.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Walks the fields pairwise with other, letting the visitor choose each value from
                // both sides' presence flags. Example: merging a body-only message (0x2) into a
                // callId-only one (0x1) leaves bitField0_ at 0x3.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Result other = (Result) arg1;
                    callId_ = visitor.visitLong(hasCallId(),
                            callId_, other.hasCallId(), other.callId_);
                    body_ = visitor.visitByteString(hasBody(),
                            body_, other.hasBody(), other.body_);
                    // Presence bits change only for the merge visitor. With any other visitor,
                    // bitField0_ is left as it was.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads tags until tag 0 or an end-group marker. Each known tag sets its bit and
                // reads a value, so a field seen twice keeps its last value, and unrecognised tags
                // are stored by parseUnknownField. After the loop, control falls through into
                // GET_DEFAULT_INSTANCE, so this case returns DEFAULT_INSTANCE.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input or at a pushed limit, which
                            // ends the loop through case 0.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 9 is field 1 with wire type 1, the fixed64 callId.
                                case 9: {
                                    bitField0_ |= 0x00000001;
                                    callId_ = input.readFixed64();
                                    break;
                                }
                                // Tag 18 is field 2, length-delimited: a varint length followed by
                                // that many body bytes.
                                case 18: {
                                    bitField0_ |= 0x00000002;
                                    body_ = input.readBytes();
                                    break;
                                }
                                // Also catches a known field number sent with another wire type,
                                // for example callId as a varint under tag 8. Such data is kept as
                                // an unknown field instead of filling callId_.
                                default: {
                                    // parseUnknownField returns false on an end-group tag, which
                                    // ends this message's loop just as tag 0 does.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so parse errors travel
                            // inside a RuntimeException. The partly filled message is attached to
                            // the InvalidProtocolBufferException.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O failures are first turned into an
                            // InvalidProtocolBufferException carrying the original message text,
                            // so both paths carry the same exception type.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Also the landing point of the fall-through from MERGE_FROM_STREAM.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Builds the parser once, using double-checked locking on Result.class. The
                // volatile PARSER field makes the published parser visible to every thread. The
                // inner null test stops two racing threads from each creating a parser.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (Result.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only for a MethodToInvoke value that none of the cases above handles.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared all-default message: the prototype for parsing, the starting point of every
         * builder and the source of the cleared body value.
         */
        private static final Result DEFAULT_INSTANCE;

        static {
            // Frozen right after creation so later code cannot change the shared default. Since
            // neither field is set on it, the IS_INITIALIZED check reports it as not initialized.
            DEFAULT_INSTANCE = new Result();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Result getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Null until the first GET_PARSER request fills it.
         */
        private static volatile Parser<Result> PARSER;

        /**
         * Goes through getParserForType, which lands in the GET_PARSER case, so every call returns
         * the same cached parser.
         */
        public static Parser<Result> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of ConnectResult, shared with its Builder.
     */
    public interface ConnectResultOrBuilder
            extends MessageLiteOrBuilder {

        boolean hasResult();

        int getResult();

        boolean hasCard();

        int getCard();

        boolean hasActiveProtocol();

        int getActiveProtocol();
    }

    /**
     * Holds three optional fixed32 ints, result, card and activeProtocol, at fields 1 to 3 with
     * presence bits 0x1, 0x2 and 0x4. None is required, so every instance, even an empty one,
     * counts as initialized.
     */
    public static final class ConnectResult extends
            GeneratedMessageLite<ConnectResult, ConnectResult.Builder> implements ConnectResultOrBuilder {
        /**
         * No field needs a starting value: each is an int whose Java default 0 is also the proto
         * default.
         */
        private ConnectResult() {
        }
        /**
         * One bit per field: 0x1 result, 0x2 card, 0x4 activeProtocol. Example: 0x5 means result
         * and activeProtocol are set and card is not.
         */
        private int bitField0_;
        /**
         * All three fields use wire type 5 (fixed32), so their tags are (n << 3) | 5: 13, 21 and
         * 29.
         */
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        /**
         * Sets bit 0x1 alongside the value. Only the Builder calls it, after copyOnWrite.
         */
        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        /**
         * Clearing with ~0x1 leaves the card and activeProtocol bits unchanged.
         */
        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Field 2, which appears on the wire as tag 21.
         */
        public static final int CARD_FIELD_NUMBER = 2;
        private int card_;

        @Override
        public boolean hasCard() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getCard() {
            return card_;
        }

        private void setCard(int value) {
            bitField0_ |= 0x00000002;
            card_ = value;
        }

        /**
         * Resetting card_ to 0 matters only for getCard; writeTo already skips card once bit 0x2
         * is off.
         */
        private void clearCard() {
            bitField0_ = (bitField0_ & ~0x00000002);
            card_ = 0;
        }

        /**
         * Field 3, which appears on the wire as tag 29.
         */
        public static final int ACTIVEPROTOCOL_FIELD_NUMBER = 3;
        private int activeProtocol_;

        @Override
        public boolean hasActiveProtocol() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public int getActiveProtocol() {
            return activeProtocol_;
        }

        /**
         * Sets bit 0x4, the third presence bit, matching field 3.
         */
        private void setActiveProtocol(int value) {
            bitField0_ |= 0x00000004;
            activeProtocol_ = value;
        }

        private void clearActiveProtocol() {
            bitField0_ = (bitField0_ & ~0x00000004);
            activeProtocol_ = 0;
        }

        /**
         * Each set field costs exactly 5 bytes, one tag byte and four value bytes, whatever its
         * value, including negative ints.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFixed32(2, card_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeFixed32(3, activeProtocol_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Example: all three fields set gives 3 × 5 = 15 bytes. With none set, the size is only
         * that of the unknown fields, which is 0 for a message that was never parsed.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(2, card_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeFixed32Size(3, activeProtocol_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * No field is required, so an empty input parses to a message whose has methods all return
         * false.
         */
        public static ConnectResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ConnectResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ConnectResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ConnectResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ConnectResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ConnectResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Length-prefixed form for reading several ConnectResult messages from one stream in turn.
         */
        public static ConnectResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ConnectResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ConnectResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ConnectResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the shared default; nothing is copied until the first write.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ConnectResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder whose writers call copyOnWrite before touching the wrapped instance and return
         * this for chaining. With no required fields, build has no field check to fail.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ConnectResult, Builder> implements
                ConnectResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            /**
             * Stores the value and marks result present even when the value is 0, so a 0 set here
             * is still written to the wire.
             */
            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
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
             * Marks card present. Any int is accepted; there is no range check.
             */
            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            public Builder clearCard() {
                copyOnWrite();
                instance.clearCard();
                return this;
            }

            @Override
            public boolean hasActiveProtocol() {
                return instance.hasActiveProtocol();
            }

            @Override
            public int getActiveProtocol() {
                return instance.getActiveProtocol();
            }

            /**
             * Marks activeProtocol present at bit 0x4 on the copied instance.
             */
            public Builder setActiveProtocol(int value) {
                copyOnWrite();
                instance.setActiveProtocol(value);
                return this;
            }

            public Builder clearActiveProtocol() {
                copyOnWrite();
                instance.clearActiveProtocol();
                return this;
            }
        }

        /**
         * Dispatch hook for the base class. The cases mirror Result's, but with no required fields
         * and no lists to freeze.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ConnectResult();
                }
                // With no required fields, DEFAULT_INSTANCE, the initialized signal, is returned
                // without reading arg0 or keeping a memo.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Only ints are stored, so there is nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // visitInt is given both presence flags for each field. When merging, other's
                // value is taken where other has the field, and this message's value is kept where
                // it does not.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConnectResult other = (ConnectResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    card_ = visitor.visitInt(hasCard(),
                            card_, other.hasCard(), other.card_);
                    activeProtocol_ = visitor.visitInt(hasActiveProtocol(),
                            activeProtocol_, other.hasActiveProtocol(), other.activeProtocol_);
                    // After a merge the bits are the union, so a field set on either side counts
                    // as set.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Tags 13, 21 and 29 map to result, card and activeProtocol. A repeated tag
                // overwrites the earlier value, so the last one in the stream wins.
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
                                // Tag 13: field 1, the fixed32 result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Tag 21: field 2, the fixed32 card.
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    card_ = input.readFixed32();
                                    break;
                                }
                                // Tag 29: field 3, the fixed32 activeProtocol.
                                case 29: {
                                    bitField0_ |= 0x00000004;
                                    activeProtocol_ = input.readFixed32();
                                    break;
                                }
                                // Unrecognised tags, and known field numbers in another wire type,
                                // are kept as unknown fields.
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are wrapped unchecked, with the partial message
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // The parser is made lazily and only once, guarded by a lock on
                // ConnectResult.class.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ConnectResult.class) {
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
         * Shared, frozen all-default message that every builder starts from.
         */
        private static final ConnectResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ConnectResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ConnectResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ConnectResult> PARSER;

        /**
         * Returns the single parser cached by GET_PARSER.
         */
        public static Parser<ConnectResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of ReconnectResult, shared with its Builder.
     */
    public interface ReconnectResultOrBuilder
            extends MessageLiteOrBuilder {

        boolean hasResult();

        int getResult();

        boolean hasActiveProtocol();

        int getActiveProtocol();
    }

    /**
     * Holds two optional fixed32 ints: result at field 1 (bit 0x1) and activeProtocol at field 2
     * (bit 0x2). activeProtocol is field 2 here but field 3 in ConnectResult, so bytes written by
     * one type do not decode as the other.
     */
    public static final class ReconnectResult extends
            GeneratedMessageLite<ReconnectResult, ReconnectResult.Builder> implements ReconnectResultOrBuilder {
        /**
         * Both ints start at 0, the proto default, so the constructor sets nothing.
         */
        private ReconnectResult() {
        }
        /**
         * 0x1 marks result and 0x2 marks activeProtocol; the two bits are independent of each
         * other.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Field 2 as fixed32 gives tag 21, the same tag ConnectResult uses for card.
         */
        public static final int ACTIVEPROTOCOL_FIELD_NUMBER = 2;
        private int activeProtocol_;

        @Override
        public boolean hasActiveProtocol() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getActiveProtocol() {
            return activeProtocol_;
        }

        /**
         * Sets bit 0x2 rather than the 0x4 used in ConnectResult, since this message has only two
         * fields.
         */
        private void setActiveProtocol(int value) {
            bitField0_ |= 0x00000002;
            activeProtocol_ = value;
        }

        /**
         * Clearing drops bit 0x2 and zeroes the value; result is untouched.
         */
        private void clearActiveProtocol() {
            bitField0_ = (bitField0_ & ~0x00000002);
            activeProtocol_ = 0;
        }

        /**
         * At most 10 bytes of known fields: 5 for result and 5 for activeProtocol, followed by any
         * unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFixed32(2, activeProtocol_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Example: only result set gives 5 bytes, and both set gives 10. Unknown fields add their
         * own length on top.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(2, activeProtocol_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * An empty input parses to a message with both has methods false, since nothing is
         * required.
         */
        public static ReconnectResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ReconnectResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ReconnectResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ReconnectResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ReconnectResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ReconnectResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads one length-prefixed ReconnectResult, returning null at a clean end of stream.
         */
        public static ReconnectResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ReconnectResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ReconnectResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ReconnectResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder on the shared default; the first write makes the private copy.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ReconnectResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder over ReconnectResult: reads pass through to the instance, and writes copy it
         * first.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ReconnectResult, Builder> implements
                ReconnectResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            /**
             * Writes to the builder's own copy of the instance after copyOnWrite, leaving earlier
             * built messages unchanged.
             */
            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }

            @Override
            public boolean hasActiveProtocol() {
                return instance.hasActiveProtocol();
            }

            @Override
            public int getActiveProtocol() {
                return instance.getActiveProtocol();
            }

            /**
             * Marks activeProtocol present at bit 0x2.
             */
            public Builder setActiveProtocol(int value) {
                copyOnWrite();
                instance.setActiveProtocol(value);
                return this;
            }

            public Builder clearActiveProtocol() {
                copyOnWrite();
                instance.clearActiveProtocol();
                return this;
            }
        }

        /**
         * Same dispatch as the other messages; only the field handling differs.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ReconnectResult();
                }
                // With no required fields, every ReconnectResult reports itself initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // A merge takes other's value where other has the field; the bits are OR-ed
                // afterwards.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ReconnectResult other = (ReconnectResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    activeProtocol_ = visitor.visitInt(hasActiveProtocol(),
                            activeProtocol_, other.hasActiveProtocol(), other.activeProtocol_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Only two tags are known here, 13 and 21; any other well-formed field becomes an
                // unknown field.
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
                                // Tag 13: field 1, the fixed32 result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Tag 21: field 2 with wire type 5, the activeProtocol.
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    activeProtocol_ = input.readFixed32();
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
                            // Wrapped so dynamicMethod can throw without declaring checked
                            // exceptions; the partial message rides along.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Lock on ReconnectResult.class so only one parser is ever published.
                        synchronized (ReconnectResult.class) {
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
         * Frozen all-default instance that backs parsing, builders and getDefaultInstance.
         */
        private static final ReconnectResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ReconnectResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ReconnectResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ReconnectResult> PARSER;

        public static Parser<ReconnectResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of DisconnectResult, which holds only the result field.
     */
    public interface DisconnectResultOrBuilder
            extends MessageLiteOrBuilder {

        boolean hasResult();

        int getResult();
    }

    /**
     * Carries one optional fixed32 int, result, at field 1 with bit 0x1. Its wire form matches the
     * other single-result messages here, so the payload alone does not reveal which of them it is.
     */
    public static final class DisconnectResult extends
            GeneratedMessageLite<DisconnectResult, DisconnectResult.Builder> implements DisconnectResultOrBuilder {
        private DisconnectResult() {
        }
        /**
         * Only bit 0x1 is ever used.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        /**
         * The only setter in the message; it marks result present.
         */
        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Writes either 5 bytes (tag 13 plus 4 value bytes) or nothing, then any unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * The size is 5 when result is set and 0 otherwise, plus unknown fields.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Any input made of well-formed fields parses; a missing result just leaves hasResult
         * false.
         */
        public static DisconnectResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DisconnectResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DisconnectResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DisconnectResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DisconnectResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static DisconnectResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DisconnectResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static DisconnectResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DisconnectResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static DisconnectResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(DisconnectResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder with a single settable field.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        DisconnectResult, Builder> implements
                DisconnectResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            /**
             * copyOnWrite, then set; returns this for chaining.
             */
            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }
        }

        /**
         * Dispatch hook with no required fields and no lists.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DisconnectResult();
                }
                // Always initialized, whatever arg0 asks.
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
                    DisconnectResult other = (DisconnectResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Only tag 13 is known; every other well-formed field is kept as unknown.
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
                                // Tag 13: the fixed32 result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (DisconnectResult.class) {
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


        private static final DisconnectResult DEFAULT_INSTANCE;

        static {
            // Default instance, frozen when the class loads.
            DEFAULT_INSTANCE = new DisconnectResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static DisconnectResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<DisconnectResult> PARSER;

        public static Parser<DisconnectResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of BeginTransactionResult.
     */
    public interface BeginTransactionResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
    }
    /**
     * Holds a single optional fixed32 result at field 1, bit 0x1. It has the same byte layout as
     * DisconnectResult, so the receiver must know the expected type from context.
     */
    public static final class BeginTransactionResult extends
            GeneratedMessageLite<BeginTransactionResult, BeginTransactionResult.Builder> implements BeginTransactionResultOrBuilder {
        private BeginTransactionResult() {
        }
        /**
         * Holds the presence bit 0x1 for result.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        /**
         * Marks result present even for 0, so an explicit 0 is written and hasResult reports true
         * after parsing.
         */
        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * 5 bytes when result is set, then unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Cached size: 5 or 0 plus unknown fields, with -1 meaning not yet computed.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * No required field, so parsing fails only on malformed bytes.
         */
        public static BeginTransactionResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static BeginTransactionResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static BeginTransactionResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static BeginTransactionResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static BeginTransactionResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static BeginTransactionResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static BeginTransactionResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static BeginTransactionResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static BeginTransactionResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static BeginTransactionResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(BeginTransactionResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder with one settable field and copy-on-write semantics.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        BeginTransactionResult, Builder> implements
                BeginTransactionResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            /**
             * Copies the shared instance on first use, then sets result.
             */
            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }
        }

        /**
         * Dispatch hook; the cases match DisconnectResult's.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new BeginTransactionResult();
                }
                // Always initialized: DEFAULT_INSTANCE signals success.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merge keeps this message's result unless other has one; the bits are OR-ed.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    BeginTransactionResult other = (BeginTransactionResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Parse loop with result as the only known field; it falls through to return
                // DEFAULT_INSTANCE.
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
                                // Tag 13 = (1 << 3) | 5, field 1 as fixed32.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Other fields are preserved as unknown, so re-serializing keeps
                                // them.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates the single parser under a class lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (BeginTransactionResult.class) {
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
         * Shared, frozen default for parsing and builders.
         */
        private static final BeginTransactionResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new BeginTransactionResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static BeginTransactionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<BeginTransactionResult> PARSER;

        public static Parser<BeginTransactionResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of EndTransactionResult.
     */
    public interface EndTransactionResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
    }
    /**
     * Holds one optional fixed32 result at field 1 with bit 0x1, laid out byte for byte like
     * BeginTransactionResult.
     */
    public static final class EndTransactionResult extends
            GeneratedMessageLite<EndTransactionResult, EndTransactionResult.Builder> implements EndTransactionResultOrBuilder {
        private EndTransactionResult() {
        }
        /**
         * Presence bit 0x1 is the only one used.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        /**
         * Private setter reached only through the Builder after copyOnWrite.
         */
        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        /**
         * Clears bit 0x1 and zeroes the value.
         */
        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Either nothing or tag 13 followed by four value bytes.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Returns 5 or 0 plus unknown fields, cached after the first call.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses any well-formed field sequence; no field is required.
         */
        public static EndTransactionResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static EndTransactionResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EndTransactionResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static EndTransactionResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EndTransactionResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EndTransactionResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads one length-prefixed message, returning null at a clean end of stream.
         */
        public static EndTransactionResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EndTransactionResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EndTransactionResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EndTransactionResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(EndTransactionResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder over EndTransactionResult.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EndTransactionResult, Builder> implements
                EndTransactionResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            /**
             * Sets result on the builder's private copy and returns this.
             */
            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }
        }

        /**
         * Dispatch hook for EndTransactionResult.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EndTransactionResult();
                }
                // Always initialized, since no field is required.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merges result by presence; other's bits are OR-ed in only for the merge visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EndTransactionResult other = (EndTransactionResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0; result is the only known field.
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
                                // Tag 13: the fixed32 result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Unknown or differently typed fields are kept as unknown fields.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Single parser created on first use.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EndTransactionResult.class) {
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
         * Frozen all-default instance.
         */
        private static final EndTransactionResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EndTransactionResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EndTransactionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EndTransactionResult> PARSER;

        public static Parser<EndTransactionResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of StatusResult: result, a list of reader names, state, protocol and atr.
     */
    public interface StatusResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
        List<String> getReaderNameList();
        int getReaderNameCount();
        String getReaderName(int index);
        ByteString getReaderNameBytes(int index);
        boolean hasState();
        int getState();
        boolean hasProtocol();
        int getProtocol();
        boolean hasAtr();
        ByteString getAtr();
    }
    /**
     * Combines an optional result, a repeated string readerName, optional fixed32 state and
     * protocol, and optional bytes atr. The repeated field has no presence bit; it counts as
     * present when non-empty. No field is required.
     */
    public static final class StatusResult extends
            GeneratedMessageLite<StatusResult, StatusResult.Builder> implements StatusResultOrBuilder {
        /**
         * readerName_ starts as the shared empty list and atr_ as ByteString.EMPTY, so getters
         * never return null. The list is copied before the first add.
         */
        private StatusResult() {
            readerName_ = emptyProtobufList();
            atr_ = ByteString.EMPTY;
        }
        /**
         * Bit positions do not follow field numbers, because readerName takes no bit. state (field
         * 3) uses 0x2, protocol (field 4) 0x4 and atr (field 5) 0x8.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        public static final int READERNAME_FIELD_NUMBER = 2;
        /**
         * Either a shared immutable list (the empty default, or one frozen by MAKE_IMMUTABLE) or
         * this instance's own modifiable copy. Every writer calls ensureReaderNameIsMutable before
         * touching it.
         */
        private Internal.ProtobufList<String> readerName_;

        @Override
        public List<String> getReaderNameList() {
            // Returns the internal list itself. On a built message that list has been frozen by
            // MAKE_IMMUTABLE.
            return readerName_;
        }

        @Override
        public int getReaderNameCount() {
            return readerName_.size();
        }

        @Override
        public String getReaderName(int index) {
            return readerName_.get(index);
        }

        @Override
        public ByteString getReaderNameBytes(int index) {
            // Encodes the stored String to UTF-8 on every call, so each call allocates a new
            // ByteString.
            return ByteString.copyFromUtf8(readerName_.get(index));
        }

        /**
         * Copies only when the current list is not modifiable. The first write after construction
         * or build pays for the copy, and later writes reuse it.
         */
        private void ensureReaderNameIsMutable() {
            if (!readerName_.isModifiable()) {
                readerName_ = GeneratedMessageLite.mutableCopy(readerName_);
            }
        }

        /**
         * Replaces an existing entry; set does not grow the list, so index must already be within
         * its size.
         */
        private void setReaderName(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureReaderNameIsMutable();
            readerName_.set(index, value);
        }

        private void addReaderName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureReaderNameIsMutable();
            readerName_.add(value);
        }

        /**
         * Appends the values in iteration order after any names already present.
         */
        private void addAllReaderName(
                Iterable<String> values) {
            ensureReaderNameIsMutable();
            AbstractMessageLite.addAll(
                    values, readerName_);
        }

        /**
         * Swaps in the shared empty list instead of clearing in place, so a list already handed
         * out by getReaderNameList is left as it was.
         */
        private void clearReaderName() {
            readerName_ = emptyProtobufList();
        }

        /**
         * Decodes value as UTF-8 into a String before storing, so the list only ever holds
         * Strings. Malformed UTF-8 is replaced during decoding rather than rejected.
         */
        private void addReaderNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureReaderNameIsMutable();
            readerName_.add(value.toStringUtf8());
        }

        /**
         * Field 3 as fixed32 gives tag (3 << 3) | 5 = 29.
         */
        public static final int STATE_FIELD_NUMBER = 3;
        private int state_;

        @Override
        public boolean hasState() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getState() {
            return state_;
        }

        /**
         * Sets bit 0x2, the second presence bit, even though state is field 3.
         */
        private void setState(int value) {
            bitField0_ |= 0x00000002;
            state_ = value;
        }

        private void clearState() {
            bitField0_ = (bitField0_ & ~0x00000002);
            state_ = 0;
        }

        /**
         * Field 4 as fixed32 gives tag (4 << 3) | 5 = 37.
         */
        public static final int PROTOCOL_FIELD_NUMBER = 4;
        private int protocol_;

        @Override
        public boolean hasProtocol() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public int getProtocol() {
            return protocol_;
        }

        /**
         * Sets bit 0x4 for protocol.
         */
        private void setProtocol(int value) {
            bitField0_ |= 0x00000004;
            protocol_ = value;
        }

        private void clearProtocol() {
            bitField0_ = (bitField0_ & ~0x00000004);
            protocol_ = 0;
        }

        /**
         * Field 5 is length-delimited, giving tag (5 << 3) | 2 = 42.
         */
        public static final int ATR_FIELD_NUMBER = 5;
        private ByteString atr_;

        @Override
        public boolean hasAtr() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        @Override
        public ByteString getAtr() {
            return atr_;
        }

        /**
         * Null is rejected before bit 0x8 is set, so a failed call leaves hasAtr unchanged.
         */
        private void setAtr(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000008;
            atr_ = value;
        }

        private void clearAtr() {
            bitField0_ = (bitField0_ & ~0x00000008);
            // Restores the empty ByteString held by the default instance.
            atr_ = getDefaultInstance().getAtr();
        }

        /**
         * Emits fields in field-number order: result, then each reader name as its own field-2
         * record, then state, protocol and atr. An empty name list writes nothing for field 2.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            for (int i = 0; i < readerName_.size(); i++) {
                output.writeString(2, readerName_.get(i));
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFixed32(3, state_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeFixed32(4, protocol_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(5, atr_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: names "ab" and "cde" cost (1 + 2) + (1 + 3) = 7 data bytes, then one tag
            // byte each, for 9. With result also set the total is 14, plus unknown fields.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            {
                int dataSize = 0;
                for (int i = 0; i < readerName_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeStringSizeNoTag(readerName_.get(i));
                }
                size += dataSize;
                // One tag byte per name is enough because tag 18 fits in a single varint byte;
                // field numbers up to 15 share this property.
                size += 1 * getReaderNameList().size();
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFixed32Size(3, state_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeFixed32Size(4, protocol_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // atr costs 1 tag byte, a varint length and its bytes; a 10-byte atr adds 12.
                size += CodedOutputStream.computeBytesSize(5, atr_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static StatusResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static StatusResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static StatusResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static StatusResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static StatusResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static StatusResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static StatusResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static StatusResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static StatusResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static StatusResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(StatusResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        StatusResult, Builder> implements
                StatusResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }

            /**
             * Wrapped as unmodifiable because the builder's instance list may be modifiable.
             * Without the wrapper, a caller could change the builder's state around copyOnWrite.
             */
            @Override
            public List<String> getReaderNameList() {
                return Collections.unmodifiableList(
                        instance.getReaderNameList());
            }

            @Override
            public int getReaderNameCount() {
                return instance.getReaderNameCount();
            }

            @Override
            public String getReaderName(int index) {
                return instance.getReaderName(index);
            }

            @Override
            public ByteString getReaderNameBytes(int index) {
                // Delegates to the instance, which encodes the name to UTF-8 each time.
                return instance.getReaderNameBytes(index);
            }

            /**
             * Copies the instance if shared, then replaces the name at index.
             */
            public Builder setReaderName(
                    int index, String value) {
                copyOnWrite();
                instance.setReaderName(index, value);
                return this;
            }

            /**
             * Null names throw NullPointerException from the instance method after copyOnWrite has
             * run.
             */
            public Builder addReaderName(String value) {
                copyOnWrite();
                instance.addReaderName(value);
                return this;
            }

            public Builder addAllReaderName(
                    Iterable<String> values) {
                // copyOnWrite runs before the bulk add, so the appended names land in the
                // builder's own list.
                copyOnWrite();
                instance.addAllReaderName(values);
                return this;
            }

            /**
             * The builder's list becomes the shared empty one again; the next add copies it.
             */
            public Builder clearReaderName() {
                copyOnWrite();
                instance.clearReaderName();
                return this;
            }

            /**
             * Adds a name given as UTF-8 bytes, decoded on the way in.
             */
            public Builder addReaderNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.addReaderNameBytes(value);
                return this;
            }

            @Override
            public boolean hasState() {
                return instance.hasState();
            }

            @Override
            public int getState() {
                return instance.getState();
            }

            /**
             * Marks state present at bit 0x2 on the copied instance.
             */
            public Builder setState(int value) {
                copyOnWrite();
                instance.setState(value);
                return this;
            }

            public Builder clearState() {
                copyOnWrite();
                instance.clearState();
                return this;
            }

            @Override
            public boolean hasProtocol() {
                return instance.hasProtocol();
            }

            @Override
            public int getProtocol() {
                return instance.getProtocol();
            }

            /**
             * Marks protocol present at bit 0x4.
             */
            public Builder setProtocol(int value) {
                copyOnWrite();
                instance.setProtocol(value);
                return this;
            }

            public Builder clearProtocol() {
                copyOnWrite();
                instance.clearProtocol();
                return this;
            }

            @Override
            public boolean hasAtr() {
                return instance.hasAtr();
            }

            @Override
            public ByteString getAtr() {
                return instance.getAtr();
            }

            /**
             * Sets atr and bit 0x8; a null value throws.
             */
            public Builder setAtr(ByteString value) {
                copyOnWrite();
                instance.setAtr(value);
                return this;
            }

            public Builder clearAtr() {
                copyOnWrite();
                instance.clearAtr();
                return this;
            }
        }

        /**
         * Dispatch hook. Unlike the single-field messages, StatusResult has a list to freeze and a
         * list to merge.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new StatusResult();
                }
                case IS_INITIALIZED: {
                    // No required fields, so every StatusResult is initialized.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes readerName_ so a built message's list cannot change. A later builder
                    // write copies it through ensureReaderNameIsMutable.
                    readerName_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    StatusResult other = (StatusResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    // Repeated fields have no presence flags to pass; when merging, other's names
                    // are appended after this message's.
                    readerName_= visitor.visitList(readerName_, other.readerName_);
                    state_ = visitor.visitInt(hasState(),
                            state_, other.hasState(), other.state_);
                    protocol_ = visitor.visitInt(hasProtocol(),
                            protocol_, other.hasProtocol(), other.protocol_);
                    atr_ = visitor.visitByteString(hasAtr(),
                            atr_, other.hasAtr(), other.atr_);
                    // Only the four singular bits are OR-ed; the list needs none.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0. Singular fields overwrite on repeat, while each tag-18 record
                // appends one name.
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
                                // Tag 13: field 1, the fixed32 result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Tag 18: one reader name per record. The list is copied to a
                                // modifiable one when the first name arrives.
                                case 18: {
                                    // Reading before touching the list means a failed read leaves
                                    // readerName_ unchanged.
                                    String s = input.readString();
                                    if (!readerName_.isModifiable()) {
                                        readerName_ =
                                                GeneratedMessageLite.mutableCopy(readerName_);
                                    }
                                    readerName_.add(s);
                                    break;
                                }
                                // Tag 29: state at field 3, bit 0x2.
                                case 29: {
                                    bitField0_ |= 0x00000002;
                                    state_ = input.readFixed32();
                                    break;
                                }
                                // Tag 37: protocol at field 4, bit 0x4.
                                case 37: {
                                    bitField0_ |= 0x00000004;
                                    protocol_ = input.readFixed32();
                                    break;
                                }
                                // Tag 42: atr bytes at field 5, bit 0x8.
                                case 42: {
                                    bitField0_ |= 0x00000008;
                                    atr_ = input.readBytes();
                                    break;
                                }
                                // Anything else is kept as an unknown field.
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Unchecked wrapper with the partly parsed message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Class lock guarding the one-time parser creation.
                        synchronized (StatusResult.class) {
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


        private static final StatusResult DEFAULT_INSTANCE;

        static {
            // Creating the default and freezing it here also freezes its empty readerName list.
            DEFAULT_INSTANCE = new StatusResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static StatusResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<StatusResult> PARSER;

        public static Parser<StatusResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of CancelResult.
     */
    public interface CancelResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
    }
    /**
     * Holds one optional fixed32 result at field 1, bit 0x1. Its encoding is identical to the
     * other single-result messages here.
     */
    public static final class CancelResult extends
            GeneratedMessageLite<CancelResult, CancelResult.Builder> implements CancelResultOrBuilder {
        private CancelResult() {
        }
        /**
         * Bit 0x1 records whether result was set.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        /**
         * Sets the value and bit 0x1 together.
         */
        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Tag 13 plus four value bytes when set, then unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Size is 5 or 0 plus unknown fields, memoized after the first call.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Delegates to the base parser with DEFAULT_INSTANCE as the prototype.
         */
        public static CancelResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CancelResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CancelResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CancelResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CancelResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static CancelResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Length-prefixed read; null at a clean end of stream.
         */
        public static CancelResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static CancelResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static CancelResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static CancelResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(CancelResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder with one settable field.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        CancelResult, Builder> implements
                CancelResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            /**
             * copyOnWrite, then set result.
             */
            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }
        }

        /**
         * Dispatch hook for CancelResult.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CancelResult();
                }
                // Always initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merges result by presence and ORs bits for the merge visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CancelResult other = (CancelResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads tags until 0; result is the only known field.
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
                                // Tag 13: the fixed32 result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Fields other than result are preserved as unknown.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Parser created once and shared.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (CancelResult.class) {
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
         * Frozen all-default instance.
         */
        private static final CancelResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CancelResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CancelResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CancelResult> PARSER;

        public static Parser<CancelResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of GetStatusChangeResult: result plus two parallel-length-free lists, reader
     * states and atrs.
     */
    public interface GetStatusChangeResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
        List<Integer> getReaderStatesList();
        int getReaderStatesCount();
        int getReaderStates(int index);
        List<ByteString> getAtrsList();
        int getAtrsCount();
        ByteString getAtrs(int index);
    }
    /**
     * Holds an optional fixed32 result, a repeated fixed32 readerStates and a repeated bytes atrs.
     * Nothing in the code ties the two lists' lengths together, so each can hold any count. No
     * field is required.
     */
    public static final class GetStatusChangeResult extends
            GeneratedMessageLite<GetStatusChangeResult, GetStatusChangeResult.Builder> implements GetStatusChangeResultOrBuilder {
        /**
         * Both lists start as shared empty immutable lists and are copied before the first add.
         */
        private GetStatusChangeResult() {
            readerStates_ = emptyIntList();
            atrs_ = emptyProtobufList();
        }
        /**
         * Only result has a presence bit (0x1); the two lists have none.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        public static final int READERSTATES_FIELD_NUMBER = 2;
        /**
         * IntList stores primitive ints, so getInt and addInt avoid boxing. The List<Integer> view
         * returned by getReaderStatesList boxes on access.
         */
        private Internal.IntList readerStates_;

        @Override
        public List<Integer> getReaderStatesList() {
            // Returns the internal list; a built message's list is frozen by MAKE_IMMUTABLE.
            return readerStates_;
        }

        @Override
        public int getReaderStatesCount() {
            return readerStates_.size();
        }

        @Override
        public int getReaderStates(int index) {
            return readerStates_.getInt(index);
        }
        /**
         * Copies the list only when it is not modifiable, so repeated writes after the first reuse
         * the same copy.
         */
        private void ensureReaderStatesIsMutable() {
            if (!readerStates_.isModifiable()) {
                readerStates_ =
                        GeneratedMessageLite.mutableCopy(readerStates_);
            }
        }

        /**
         * Replaces the state at index; the index must already exist.
         */
        private void setReaderStates(
                int index, int value) {
            ensureReaderStatesIsMutable();
            readerStates_.setInt(index, value);
        }

        private void addReaderStates(int value) {
            ensureReaderStatesIsMutable();
            readerStates_.addInt(value);
        }

        /**
         * Appends every value in order after any existing states.
         */
        private void addAllReaderStates(
                Iterable<? extends Integer> values) {
            ensureReaderStatesIsMutable();
            AbstractMessageLite.addAll(
                    values, readerStates_);
        }

        /**
         * Swaps in the shared empty list, leaving any list already handed out unchanged.
         */
        private void clearReaderStates() {
            readerStates_ = emptyIntList();
        }

        public static final int ATRS_FIELD_NUMBER = 3;
        /**
         * Frozen shared list, or this instance's modifiable copy after ensureAtrsIsMutable.
         */
        private Internal.ProtobufList<ByteString> atrs_;

        @Override
        public List<ByteString> getAtrsList() {
            return atrs_;
        }

        @Override
        public int getAtrsCount() {
            return atrs_.size();
        }

        @Override
        public ByteString getAtrs(int index) {
            return atrs_.get(index);
        }
        /**
         * Same copy-when-frozen rule as for readerStates_.
         */
        private void ensureAtrsIsMutable() {
            if (!atrs_.isModifiable()) {
                atrs_ =
                        GeneratedMessageLite.mutableCopy(atrs_);
            }
        }

        /**
         * Null is rejected before the list is copied or changed.
         */
        private void setAtrs(
                int index, ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAtrsIsMutable();
            atrs_.set(index, value);
        }

        /**
         * Null is rejected; otherwise the bytes are appended as one atr.
         */
        private void addAtrs(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAtrsIsMutable();
            atrs_.add(value);
        }

        /**
         * Appends all given byte strings after the existing atrs.
         */
        private void addAllAtrs(
                Iterable<? extends ByteString> values) {
            ensureAtrsIsMutable();
            AbstractMessageLite.addAll(
                    values, atrs_);
        }

        /**
         * Resets to the shared empty list rather than clearing in place.
         */
        private void clearAtrs() {
            atrs_ = emptyProtobufList();
        }

        /**
         * Reader states are written unpacked: each element gets its own tag 21 and four bytes,
         * although parsing also accepts the packed form. Atrs follow, one tag-26 record each.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            for (int i = 0; i < readerStates_.size(); i++) {
                output.writeFixed32(2, readerStates_.getInt(i));
            }
            for (int i = 0; i < atrs_.size(); i++) {
                output.writeBytes(3, atrs_.get(i));
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            {
                int dataSize = 0;
                // fixed32 elements are always 4 bytes, so no per-element work is needed. Example:
                // 3 states give 12 data bytes.
                dataSize = 4 * getReaderStatesList().size();
                size += dataSize;
                // One tag byte per element because states are written unpacked; for 3 states the
                // field costs 12 + 3 = 15 bytes.
                size += 1 * getReaderStatesList().size();
            }
            {
                int dataSize = 0;
                // Each atr costs a varint length plus its bytes. Example: two 10-byte atrs give (1
                // + 10) × 2 = 22, plus 2 tag bytes = 24.
                for (int i = 0; i < atrs_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(atrs_.get(i));
                }
                size += dataSize;
                size += 1 * getAtrsList().size();
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static GetStatusChangeResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetStatusChangeResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetStatusChangeResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetStatusChangeResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetStatusChangeResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetStatusChangeResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetStatusChangeResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetStatusChangeResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetStatusChangeResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetStatusChangeResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(GetStatusChangeResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetStatusChangeResult, Builder> implements
                GetStatusChangeResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }

            /**
             * Unmodifiable wrapper so callers cannot change the builder's list without
             * copyOnWrite.
             */
            @Override
            public List<Integer> getReaderStatesList() {
                return Collections.unmodifiableList(
                        instance.getReaderStatesList());
            }

            @Override
            public int getReaderStatesCount() {
                return instance.getReaderStatesCount();
            }

            @Override
            public int getReaderStates(int index) {
                return instance.getReaderStates(index);
            }

            /**
             * Copies the instance if shared, then replaces the state at index.
             */
            public Builder setReaderStates(
                    int index, int value) {
                copyOnWrite();
                instance.setReaderStates(index, value);
                return this;
            }

            /**
             * Adds one state on the builder's own copy.
             */
            public Builder addReaderStates(int value) {
                copyOnWrite();
                instance.addReaderStates(value);
                return this;
            }

            public Builder addAllReaderStates(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.addAllReaderStates(values);
                return this;
            }

            public Builder clearReaderStates() {
                copyOnWrite();
                instance.clearReaderStates();
                return this;
            }

            /**
             * Read-only view of the builder's atrs.
             */
            @Override
            public List<ByteString> getAtrsList() {
                return Collections.unmodifiableList(
                        instance.getAtrsList());
            }

            @Override
            public int getAtrsCount() {
                return instance.getAtrsCount();
            }

            @Override
            public ByteString getAtrs(int index) {
                return instance.getAtrs(index);
            }

            public Builder setAtrs(
                    int index, ByteString value) {
                copyOnWrite();
                instance.setAtrs(index, value);
                return this;
            }

            /**
             * Appends an atr; null throws after copyOnWrite.
             */
            public Builder addAtrs(ByteString value) {
                copyOnWrite();
                instance.addAtrs(value);
                return this;
            }

            public Builder addAllAtrs(
                    Iterable<? extends ByteString> values) {
                copyOnWrite();
                instance.addAllAtrs(values);
                return this;
            }

            public Builder clearAtrs() {
                copyOnWrite();
                instance.clearAtrs();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // Dispatch hook with two lists to freeze and merge.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetStatusChangeResult();
                }
                case IS_INITIALIZED: {
                    // No required fields, so always initialized.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Both lists are frozen, so a built message cannot be changed through
                    // getReaderStatesList or getAtrsList.
                    readerStates_.makeImmutable();
                    atrs_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetStatusChangeResult other = (GetStatusChangeResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    // Merging appends other's states and atrs after this message's own.
                    readerStates_= visitor.visitIntList(readerStates_, other.readerStates_);
                    atrs_= visitor.visitList(atrs_, other.atrs_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0. Reader states may arrive packed (tag 18) or as single values
                // (tag 21), and both forms append to the same list.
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
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Field 2 with wire type 2 carries many fixed32 states in one
                                // length-delimited run.
                                case 18: {
                                    // packed encoding of the reader states
                                    int length = input.readRawVarint32();
                                    // pushLimit makes the stream report end of input at the run's
                                    // end, so readFixed32 cannot read past it. The returned old
                                    // limit is restored by popLimit.
                                    int limit = input.pushLimit(length);
                                    // Capacity hint: each fixed32 is 4 bytes, so a 12-byte run
                                    // reserves room for 3 more states in a single copy.
                                    int alloc = length / 4;
                                    // Copies only when the list is frozen and the run is not
                                    // empty. A zero-length run leaves the shared empty list in
                                    // place.
                                    if (!readerStates_.isModifiable() &&
                                            input.getBytesUntilLimit() > 0) {
                                        int currentSize = readerStates_.size();
                                        readerStates_ = readerStates_.mutableCopyWithCapacity(
                                                currentSize + alloc);
                                    }
                                    // Keeps reading 4-byte states until the pushed limit is
                                    // reached.
                                    while (input.getBytesUntilLimit() > 0) {
                                        readerStates_.addInt(input.readFixed32());
                                    }
                                    // Restores the outer limit so the next readTag continues with
                                    // the rest of the message.
                                    input.popLimit(limit);
                                    break;
                                }
                                // Tag 21: a single unpacked state, the form writeTo produces;
                                // copies the list when the first one arrives.
                                case 21: {
                                    if (!readerStates_.isModifiable()) {
                                        readerStates_ =
                                                GeneratedMessageLite.mutableCopy(readerStates_);
                                    }
                                    readerStates_.addInt(input.readFixed32());
                                    break;
                                }
                                // Tag 26: one atr per record, appended after copying the list if
                                // needed.
                                case 26: {
                                    if (!atrs_.isModifiable()) {
                                        atrs_ =
                                                GeneratedMessageLite.mutableCopy(atrs_);
                                    }
                                    atrs_.add(input.readBytes());
                                    break;
                                }
                                // Other fields are kept as unknown.
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Errors are wrapped unchecked, with the partial message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Lock on GetStatusChangeResult.class for the one-time parser.
                        synchronized (GetStatusChangeResult.class) {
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


        private static final GetStatusChangeResult DEFAULT_INSTANCE;

        static {
            // Freezing the default also freezes both of its empty lists.
            DEFAULT_INSTANCE = new GetStatusChangeResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetStatusChangeResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetStatusChangeResult> PARSER;

        public static Parser<GetStatusChangeResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of GetAttribResult.
     */
    public interface GetAttribResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
        boolean hasAttribute();
        ByteString getAttribute();
    }
    /**
     * Holds an optional fixed32 result at field 1 (bit 0x1) and an optional bytes attribute at
     * field 2 (bit 0x2). No field is required.
     */
    public static final class GetAttribResult extends
            GeneratedMessageLite<GetAttribResult, GetAttribResult.Builder> implements GetAttribResultOrBuilder {
        private GetAttribResult() {
            // attribute_ starts as ByteString.EMPTY so getAttribute never returns null.
            attribute_ = ByteString.EMPTY;
        }
        /**
         * 0x1 marks result and 0x2 marks attribute.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Field 2, length-delimited, tag 18.
         */
        public static final int ATTRIBUTE_FIELD_NUMBER = 2;
        private ByteString attribute_;

        @Override
        public boolean hasAttribute() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public ByteString getAttribute() {
            return attribute_;
        }

        /**
         * Null is rejected before bit 0x2 is set.
         */
        private void setAttribute(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            attribute_ = value;
        }

        private void clearAttribute() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Restores the default's empty ByteString.
            attribute_ = getDefaultInstance().getAttribute();
        }

        /**
         * Result, then the attribute bytes with their length prefix, then unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, attribute_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Example: result set plus a 4-byte attribute gives 5 + (1 + 1 + 4) = 11 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, attribute_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * No field is required; only malformed bytes fail.
         */
        public static GetAttribResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetAttribResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetAttribResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetAttribResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetAttribResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetAttribResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetAttribResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetAttribResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetAttribResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetAttribResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(GetAttribResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder over GetAttribResult.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetAttribResult, Builder> implements
                GetAttribResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }

            @Override
            public boolean hasAttribute() {
                return instance.hasAttribute();
            }

            @Override
            public ByteString getAttribute() {
                return instance.getAttribute();
            }

            /**
             * Sets the attribute bytes on the private copy; null throws.
             */
            public Builder setAttribute(ByteString value) {
                copyOnWrite();
                instance.setAttribute(value);
                return this;
            }

            public Builder clearAttribute() {
                copyOnWrite();
                instance.clearAttribute();
                return this;
            }
        }

        /**
         * Dispatch hook for GetAttribResult.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetAttribResult();
                }
                // Always initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Each field is merged by presence; other's bits are OR-ed in for the merge
                // visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetAttribResult other = (GetAttribResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    attribute_ = visitor.visitByteString(hasAttribute(),
                            attribute_, other.hasAttribute(), other.attribute_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0, with tags 13 and 18 known.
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
                                // Tag 13: result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Tag 18: attribute bytes; a later record replaces an earlier one.
                                case 18: {
                                    bitField0_ |= 0x00000002;
                                    attribute_ = input.readBytes();
                                    break;
                                }
                                // Other fields are kept as unknown.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Lock on GetAttribResult.class.
                        synchronized (GetAttribResult.class) {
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


        private static final GetAttribResult DEFAULT_INSTANCE;

        static {
            // Default instance, frozen at class load.
            DEFAULT_INSTANCE = new GetAttribResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetAttribResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetAttribResult> PARSER;

        public static Parser<GetAttribResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of TransmitResult, including its nested PcscPci.PciRequest.
     */
    public interface TransmitResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
        boolean hasRecvBuffer();
        ByteString getRecvBuffer();
        boolean hasRequest();
        /**
         * Never null: an unset request reads as the nested type's default instance.
         */
        PcscPci.PciRequest getRequest();
    }
    /**
     * Holds an optional fixed32 result (bit 0x1), optional bytes recvBuffer (bit 0x2) and an
     * optional nested PcscPci.PciRequest (bit 0x4). Only a present request affects initialization,
     * through its own isInitialized.
     */
    public static final class TransmitResult extends
            GeneratedMessageLite<TransmitResult, TransmitResult.Builder> implements TransmitResultOrBuilder {
        private TransmitResult() {
            // recvBuffer_ starts as ByteString.EMPTY; request_ starts null and is hidden behind
            // getRequest.
            recvBuffer_ = ByteString.EMPTY;
        }
        /**
         * 0x1 result, 0x2 recvBuffer, 0x4 request.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Field 2, length-delimited, tag 18.
         */
        public static final int RECVBUFFER_FIELD_NUMBER = 2;
        private ByteString recvBuffer_;

        @Override
        public boolean hasRecvBuffer() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public ByteString getRecvBuffer() {
            return recvBuffer_;
        }

        /**
         * Null is rejected before bit 0x2 is set.
         */
        private void setRecvBuffer(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            recvBuffer_ = value;
        }

        private void clearRecvBuffer() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Back to the default's empty ByteString.
            recvBuffer_ = getDefaultInstance().getRecvBuffer();
        }

        /**
         * Field 3 is an embedded message, length-delimited, tag (3 << 3) | 2 = 26.
         */
        public static final int REQUEST_FIELD_NUMBER = 3;
        /**
         * null means never set or cleared; getRequest substitutes the nested default.
         */
        private PcscPci.PciRequest request_;

        @Override
        public boolean hasRequest() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public PcscPci.PciRequest getRequest() {
            // Substitutes the nested type's default instance for null, so callers can read fields
            // of the request without a null check.
            return request_ == null ? PcscPci.PciRequest.getDefaultInstance() : request_;
        }

        /**
         * Null is rejected before request_ or the bit change.
         */
        private void setRequest(PcscPci.PciRequest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            request_ = value;
            bitField0_ |= 0x00000004;
        }

        /**
         * Calls build on the given builder, so the stored request is a finished message; later
         * changes to that builder do not reach this field.
         */
        private void setRequest(
                PcscPci.PciRequest.Builder builderForValue) {
            request_ = builderForValue.build();
            bitField0_ |= 0x00000004;
        }

        /**
         * When a non-default request is already stored, value's fields are merged onto it through
         * a builder and buildPartial, which skips the initialization check. Otherwise value simply
         * replaces it. The bit is set either way.
         */
        private void mergeRequest(PcscPci.PciRequest value) {
            if (request_ != null &&
                    request_ != PcscPci.PciRequest.getDefaultInstance()) {
                request_ =
                        PcscPci.PciRequest.newBuilder(request_).mergeFrom(value).buildPartial();
            } else {
                request_ = value;
            }
            bitField0_ |= 0x00000004;
        }

        /**
         * Sets request_ back to null rather than to the default instance, matching the null test
         * in getRequest.
         */
        private void clearRequest() {
            request_ = null;
            bitField0_ = (bitField0_ & ~0x00000004);
        }

        /**
         * Cache for the nested-request check: -1 not computed, 1 initialized, 0 not.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Result, recvBuffer, then the request as a length-prefixed embedded message, then unknown
         * fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, recvBuffer_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Uses getRequest rather than request_, so the written value goes through the same
                // null substitution as reads.
                output.writeMessage(3, getRequest());
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, recvBuffer_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Counts the tag, the varint length and the nested message's own serialized size.
                size += CodedOutputStream.computeMessageSize(3, getRequest());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static TransmitResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TransmitResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TransmitResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static TransmitResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TransmitResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static TransmitResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TransmitResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static TransmitResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TransmitResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static TransmitResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(TransmitResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder over TransmitResult, including setters for the nested request.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        TransmitResult, Builder> implements
                TransmitResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }

            @Override
            public boolean hasRecvBuffer() {
                return instance.hasRecvBuffer();
            }

            @Override
            public ByteString getRecvBuffer() {
                return instance.getRecvBuffer();
            }

            /**
             * Sets the received bytes on the private copy; null throws.
             */
            public Builder setRecvBuffer(ByteString value) {
                copyOnWrite();
                instance.setRecvBuffer(value);
                return this;
            }

            public Builder clearRecvBuffer() {
                copyOnWrite();
                instance.clearRecvBuffer();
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
             * Stores the given request as is, after copyOnWrite.
             */
            public Builder setRequest(PcscPci.PciRequest value) {
                copyOnWrite();
                instance.setRequest(value);
                return this;
            }

            /**
             * Builds the passed builder first, then stores the result.
             */
            public Builder setRequest(
                    PcscPci.PciRequest.Builder builderForValue) {
                copyOnWrite();
                instance.setRequest(builderForValue);
                return this;
            }

            /**
             * Merges into an existing non-default request, or replaces it.
             */
            public Builder mergeRequest(PcscPci.PciRequest value) {
                copyOnWrite();
                instance.mergeRequest(value);
                return this;
            }

            /**
             * Leaves request_ null so getRequest returns the nested default again.
             */
            public Builder clearRequest() {
                copyOnWrite();
                instance.clearRequest();
                return this;
            }
        }

        /**
         * Dispatch hook for TransmitResult.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TransmitResult();
                }
                // Result and recvBuffer are optional. Only a present request must itself report
                // initialized; an absent request passes.
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    boolean result = (Boolean) arg0;
                    // With bit 0x4 clear, the nested check is skipped entirely.
                    if (hasRequest()) {
                        if (!getRequest().isInitialized()) {
                            if (result) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    // Memoizes 1 when asked, so the nested check is not repeated.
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
                    TransmitResult other = (TransmitResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    recvBuffer_ = visitor.visitByteString(hasRecvBuffer(),
                            recvBuffer_, other.hasRecvBuffer(), other.recvBuffer_);
                    // No presence flags are passed for the message field. Null stands for absent,
                    // and a merge combines both requests when both are present.
                    request_ = (PcscPci.PciRequest) visitor.visitMessage(request_, other.request_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0, with tags 13, 18 and 26 known.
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
                                // Tag 13: result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Tag 18: recvBuffer bytes.
                                case 18: {
                                    bitField0_ |= 0x00000002;
                                    recvBuffer_ = input.readBytes();
                                    break;
                                }
                                // Tag 26: the nested request. If one was already read, the new
                                // record is merged into it, so a request split across records
                                // combines.
                                case 26: {
                                    // The builder is taken from the previous request before
                                    // request_ is overwritten by the new read.
                                    PcscPci.PciRequest.Builder subBuilder = null;
                                    if (((bitField0_ & 0x00000004) == 0x00000004)) {
                                        subBuilder = request_.toBuilder();
                                    }
                                    // The extension registry is passed on to the nested parser;
                                    // this is the only case in this class that uses it.
                                    request_ = input.readMessage(PcscPci.PciRequest.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(request_);
                                        // buildPartial skips the initialization check, which
                                        // happens later in IS_INITIALIZED.
                                        request_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 0x00000004;
                                    break;
                                }
                                // Other fields are kept as unknown.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Lock on TransmitResult.class.
                        synchronized (TransmitResult.class) {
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


        private static final TransmitResult DEFAULT_INSTANCE;

        static {
            // Default instance, frozen at class load; its request_ stays null.
            DEFAULT_INSTANCE = new TransmitResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TransmitResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TransmitResult> PARSER;

        public static Parser<TransmitResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of SaveKeyResult.
     */
    public interface SaveKeyResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
    }
    /**
     * Holds one optional fixed32 result at field 1, bit 0x1, with the same wire layout as the
     * other single-result messages.
     */
    public static final class SaveKeyResult extends
            GeneratedMessageLite<SaveKeyResult, SaveKeyResult.Builder> implements SaveKeyResultOrBuilder {
        private SaveKeyResult() {
        }
        /**
         * Bit 0x1 is the only presence bit.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        /**
         * Sets the value and bit 0x1 together.
         */
        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Either tag 13 and four bytes, or nothing, then unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * 5 or 0 plus unknown fields, cached after the first computation.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses with DEFAULT_INSTANCE as the prototype; nothing is required.
         */
        public static SaveKeyResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static SaveKeyResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SaveKeyResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static SaveKeyResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SaveKeyResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SaveKeyResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SaveKeyResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SaveKeyResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SaveKeyResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SaveKeyResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(SaveKeyResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder over SaveKeyResult.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SaveKeyResult, Builder> implements
                SaveKeyResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            /**
             * copyOnWrite, then set result, then return this.
             */
            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }
        }

        /**
         * Dispatch hook for SaveKeyResult.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SaveKeyResult();
                }
                // Always initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Presence-driven merge of result.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SaveKeyResult other = (SaveKeyResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0; result is the only known field.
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
                                // Tag 13: the fixed32 result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Other fields are kept as unknown.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Lock on SaveKeyResult.class.
                        synchronized (SaveKeyResult.class) {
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


        private static final SaveKeyResult DEFAULT_INSTANCE;

        static {
            // Frozen default instance.
            DEFAULT_INSTANCE = new SaveKeyResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SaveKeyResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SaveKeyResult> PARSER;

        public static Parser<SaveKeyResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of ListReadersResult.
     */
    public interface ListReadersResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
        List<String> getReadersNamesList();
        int getReadersNamesCount();
        String getReadersNames(int index);
        ByteString getReadersNamesBytes(int index);
    }
    /**
     * Holds an optional fixed32 result at field 1 (bit 0x1) and a repeated string readersNames at
     * field 2 with no bit. No field is required.
     */
    public static final class ListReadersResult extends
            GeneratedMessageLite<ListReadersResult, ListReadersResult.Builder> implements ListReadersResultOrBuilder {
        private ListReadersResult() {
            // Starts with the shared empty list, which is copied before the first add.
            readersNames_ = emptyProtobufList();
        }
        /**
         * Only result has a presence bit.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        public static final int READERSNAMES_FIELD_NUMBER = 2;
        /**
         * Shared frozen list or this instance's own copy; writers go through
         * ensureReadersNamesIsMutable.
         */
        private Internal.ProtobufList<String> readersNames_;

        @Override
        public List<String> getReadersNamesList() {
            return readersNames_;
        }

        @Override
        public int getReadersNamesCount() {
            return readersNames_.size();
        }

        @Override
        public String getReadersNames(int index) {
            return readersNames_.get(index);
        }

        @Override
        public ByteString getReadersNamesBytes(int index) {
            // Encodes to UTF-8 on each call, allocating a new ByteString.
            return ByteString.copyFromUtf8(readersNames_.get(index));
        }

        /**
         * Copies only when the list is not modifiable.
         */
        private void ensureReadersNamesIsMutable() {
            if (!readersNames_.isModifiable()) {
                readersNames_ = GeneratedMessageLite.mutableCopy(readersNames_);
            }
        }

        /**
         * Replaces an existing name; index must be within the current size.
         */
        private void setReadersNames(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureReadersNamesIsMutable();
            readersNames_.set(index, value);
        }

        private void addReadersNames(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureReadersNamesIsMutable();
            readersNames_.add(value);
        }

        /**
         * Appends the names in iteration order.
         */
        private void addAllReadersNames(
                Iterable<String> values) {
            ensureReadersNamesIsMutable();
            AbstractMessageLite.addAll(
                    values, readersNames_);
        }

        /**
         * Swaps in the shared empty list, leaving handed-out lists untouched.
         */
        private void clearReadersNames() {
            readersNames_ = emptyProtobufList();
        }

        /**
         * Stores the UTF-8 decoding of value; malformed bytes are replaced, not rejected.
         */
        private void addReadersNamesBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureReadersNamesIsMutable();
            readersNames_.add(value.toStringUtf8());
        }

        /**
         * Result, then one field-2 record per name, then unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            for (int i = 0; i < readersNames_.size(); i++) {
                output.writeString(2, readersNames_.get(i));
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: names "r1" and "r22" cost (1 + 2) + (1 + 3) = 7 data bytes plus 2 tag bytes
            // = 9; with result set the total is 14.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            {
                int dataSize = 0;
                for (int i = 0; i < readersNames_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeStringSizeNoTag(readersNames_.get(i));
                }
                size += dataSize;
                size += 1 * getReadersNamesList().size();
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static ListReadersResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ListReadersResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ListReadersResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ListReadersResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ListReadersResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ListReadersResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ListReadersResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ListReadersResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ListReadersResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ListReadersResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ListReadersResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ListReadersResult, Builder> implements
                ListReadersResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }

            /**
             * Unmodifiable wrapper over the builder's list.
             */
            @Override
            public List<String> getReadersNamesList() {
                return Collections.unmodifiableList(
                        instance.getReadersNamesList());
            }

            @Override
            public int getReadersNamesCount() {
                return instance.getReadersNamesCount();
            }

            @Override
            public String getReadersNames(int index) {
                return instance.getReadersNames(index);
            }

            @Override
            public ByteString getReadersNamesBytes(int index) {
                return instance.getReadersNamesBytes(index);
            }

            /**
             * Copies if shared, then replaces the name at index.
             */
            public Builder setReadersNames(
                    int index, String value) {
                copyOnWrite();
                instance.setReadersNames(index, value);
                return this;
            }

            /**
             * Adds one name; null throws after copyOnWrite.
             */
            public Builder addReadersNames(String value) {
                copyOnWrite();
                instance.addReadersNames(value);
                return this;
            }

            public Builder addAllReadersNames(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllReadersNames(values);
                return this;
            }

            public Builder clearReadersNames() {
                copyOnWrite();
                instance.clearReadersNames();
                return this;
            }

            public Builder addReadersNamesBytes(
                    ByteString value) {
                copyOnWrite();
                instance.addReadersNamesBytes(value);
                return this;
            }
        }

        /**
         * Dispatch hook for ListReadersResult.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ListReadersResult();
                }
                // No required fields, so always initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the name list so a built message cannot be changed through it.
                    readersNames_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ListReadersResult other = (ListReadersResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    // Merging appends other's names after this message's.
                    readersNames_= visitor.visitList(readersNames_, other.readersNames_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0; each tag-18 record appends one name.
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
                                // Tag 13: result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Tag 18: one reader name per record.
                                case 18: {
                                    // Reading first means a failed read leaves the list unchanged.
                                    String s = input.readString();
                                    if (!readersNames_.isModifiable()) {
                                        readersNames_ =
                                                GeneratedMessageLite.mutableCopy(readersNames_);
                                    }
                                    readersNames_.add(s);
                                    break;
                                }
                                // Other fields are kept as unknown.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Lock on ListReadersResult.class.
                        synchronized (ListReadersResult.class) {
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


        private static final ListReadersResult DEFAULT_INSTANCE;

        static {
            // Freezing the default also freezes its empty name list.
            DEFAULT_INSTANCE = new ListReadersResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ListReadersResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ListReadersResult> PARSER;

        public static Parser<ListReadersResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side of ReadKeyResult.
     */
    public interface ReadKeyResultOrBuilder
            extends MessageLiteOrBuilder {
        boolean hasResult();
        int getResult();
        boolean hasKey();
        String getKey();
        ByteString getKeyBytes();
    }
    /**
     * Holds an optional fixed32 result at field 1 (bit 0x1) and an optional string key at field 2
     * (bit 0x2). No field is required.
     */
    public static final class ReadKeyResult extends
            GeneratedMessageLite<ReadKeyResult, ReadKeyResult.Builder> implements ReadKeyResultOrBuilder {
        private ReadKeyResult() {
            // key_ starts as an empty String so getKey and getKeyBytes never see null.
            key_ = "";
        }
        /**
         * 0x1 marks result and 0x2 marks key.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;

        @Override
        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = 0;
        }

        /**
         * Field 2, length-delimited string, tag 18.
         */
        public static final int KEY_FIELD_NUMBER = 2;
        private String key_;

        @Override
        public boolean hasKey() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public String getKey() {
            return key_;
        }

        @Override
        public ByteString getKeyBytes() {
            // Encodes the String to UTF-8 on every call.
            return ByteString.copyFromUtf8(key_);
        }

        /**
         * Null is rejected before bit 0x2 is set.
         */
        private void setKey(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            key_ = value;
        }

        private void clearKey() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Restores the default's empty String.
            key_ = getDefaultInstance().getKey();
        }

        /**
         * Stores the UTF-8 decoding of value; malformed bytes are replaced during decoding.
         */
        private void setKeyBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            key_ = value.toStringUtf8();
        }

        /**
         * Result, then the key as a length-prefixed UTF-8 string, then unknown fields.
         */
        @Override
        public void writeTo(final CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFixed32(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeString(2, getKey());
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFixed32Size(1, result_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Example: key "abc" costs 1 tag + 1 length + 3 = 5; with result set the total is
                // 10.
                size += CodedOutputStream.computeStringSize(2, getKey());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static ReadKeyResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ReadKeyResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ReadKeyResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ReadKeyResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ReadKeyResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ReadKeyResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ReadKeyResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ReadKeyResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ReadKeyResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ReadKeyResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ReadKeyResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder over ReadKeyResult.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ReadKeyResult, Builder> implements
                ReadKeyResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasResult() {
                return instance.hasResult();
            }

            @Override
            public int getResult() {
                return instance.getResult();
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }

            @Override
            public boolean hasKey() {
                return instance.hasKey();
            }

            @Override
            public String getKey() {
                return instance.getKey();
            }

            @Override
            public ByteString getKeyBytes() {
                return instance.getKeyBytes();
            }

            /**
             * Sets key on the private copy; null throws.
             */
            public Builder setKey(String value) {
                copyOnWrite();
                instance.setKey(value);
                return this;
            }

            public Builder clearKey() {
                copyOnWrite();
                instance.clearKey();
                return this;
            }

            /**
             * Sets key from UTF-8 bytes, decoding them first.
             */
            public Builder setKeyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setKeyBytes(value);
                return this;
            }
        }

        /**
         * Dispatch hook for ReadKeyResult.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ReadKeyResult();
                }
                // Always initialized.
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
                    ReadKeyResult other = (ReadKeyResult) arg1;
                    result_ = visitor.visitInt(hasResult(),
                            result_, other.hasResult(), other.result_);
                    // Merges key by presence, like the int field above it.
                    key_ = visitor.visitString(hasKey(),
                            key_, other.hasKey(), other.key_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads until tag 0, with tags 13 and 18 known.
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
                                // Tag 13: result.
                                case 13: {
                                    bitField0_ |= 0x00000001;
                                    result_ = input.readFixed32();
                                    break;
                                }
                                // Tag 18: the key string; a later record replaces an earlier one.
                                case 18: {
                                    // Read before the bit is set, so a failed read leaves hasKey
                                    // unchanged.
                                    String s = input.readString();
                                    bitField0_ |= 0x00000002;
                                    key_ = s;
                                    break;
                                }
                                // Other fields are kept as unknown.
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
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Lock on ReadKeyResult.class.
                        synchronized (ReadKeyResult.class) {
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


        private static final ReadKeyResult DEFAULT_INSTANCE;

        static {
            // Default instance, frozen at class load.
            DEFAULT_INSTANCE = new ReadKeyResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ReadKeyResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ReadKeyResult> PARSER;

        public static Parser<ReadKeyResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
