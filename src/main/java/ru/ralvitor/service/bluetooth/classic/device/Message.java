package ru.ralvitor.service.bluetooth.classic.device;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

import ru.ralvitor.service.bluetooth.classic.device.exception.BadDataBtException;

/**
 * Класс, который хранит в себе данные для отправки/получения по каналу связи, а также умеет
 * формировать пакеты и вытаскивать структуру и данные из пакетов
 */
class Message {

    /**
     * Bytes that get a backslash prefix when escaped. The frame markers ':' and '\n' must never
     * appear raw inside a packet.
     */
    private static final HashSet<Byte> sEscapeSymbols = new HashSet<>(Arrays.asList(
            (byte)':', (byte)'\n', (byte)'\\', (byte)'$'));
    private static final byte FIRST_BYTE = ':';
    private static final byte LAST_BYTE = '\n';
    private static final byte SLASH_BYTE = '\\';
    /**
     * After a backslash, 'c' stands for ':' and 'n' for '\n', so an escaped ':' goes out as
     * backslash plus 'c'.
     */
    private static final byte FIRST_BYTE_IMAGE_WTF = 'c';
    private static final byte LAST_BYTE_IMAGE_WTF = 'n';
    private static final byte DOLLAR_BYTE = '$';

    private final Header mHeader;
    private final ByteBuffer mCommand;
    /**
     * For outgoing messages this is the escaped packet with its frame bytes. For incoming ones it
     * is the unescaped frame, still starting with ':' and ending with '\n'.
     */
    private ByteBuffer mData;

    /**
     * Создает внутреннее представление сообщения по команде, которая пользователь хочет отправить
     * на смарт-карту.
     *
     * @param pid pid для записи в пакет.
     * @param command данные для отправки на смарт-карту.
     * @param packetNumber номер пакета в сообщении.
     */
    private Message(Header.Pid pid, ByteBuffer command, short packetNumber) {
        mCommand = Objects.requireNonNull(command);

        mHeader = new Header();
        // The cast keeps only the low 16 bits, so a command must not exceed Short.MAX_VALUE bytes.
        mHeader.setDataLength((short)mCommand.limit());
        mHeader.setPacketNumber(packetNumber);
        mHeader.setPid(pid);
        // Set after the other fields, because crc32 is given the header filled in above.
        mHeader.setCrc32(Header.crc32(mHeader, mCommand));

        // Needs the complete header, CRC included, before it is escaped into the packet.
        makePacket();
    }

    /**
     * Создает внутреннее представление сообщения по *raw* данным, пришедшим из канала связи.
     * Проводит Unescape и отделяет заголовок от данных.
     *
     * @param data - полученные из канала связи данные.
     */
    private Message(ByteBuffer data) throws BadDataBtException {
        // Unescaping never lengthens data, so the input size is always enough room.
        mData = ByteBuffer.allocate(data.limit());
        unescape(data, mData);

        int dataLimit = mData.limit();

        // Layout after unescaping: ':' at 0, the 16 header bytes at 1..16, then the command, with
        // '\n' last.
        byte[] headerBytes = new byte[16];
        mData.position(1);
        mData.get(headerBytes, 0, 16);
        mHeader = new Header(headerBytes);

        // The command length leaves out the 16 header bytes and the two frame bytes; for example,
        // a 40-byte frame gives 22. This assumes the frame has at least 18 bytes.
        mCommand = ByteBuffer.allocate(dataLimit - 16 - 2);
        mCommand.put(mData.array(), 17, mCommand.limit());
    }


    /**
     * Создание сообщения с данными, которые надо отправить на смарт-карту, тоесть формирование
     * пакета и заголовка.
     *
     * @param pid pid для записи в пакет.
     * @param command данные для отправки на смарт-карту.
     * @param packetNumber номер пакета в сообщении.
     * @return Packet, в котором находится вся структура {Header + Data}
     */
    static Message makeCommandMessage(Header.Pid pid, ByteBuffer command, short packetNumber) {
        return new Message(pid, command, packetNumber);
    }

    /**
     * Создает сообщение по *raw* данным пришедшим из канала связи и проверяет его соответствие
     * запросу. Проводит Unescape.
     *
     * @param data - полученные из канала связи данные.
     * @param requestMessage - внутреннее представление запроса.
     */
    static Message makeReplyMessage(ByteBuffer data, Message requestMessage)
            throws BadDataBtException {
        // The CRC and ret are not checked here; see checkCrc32 and checkRet.
        Message replyMessage = new Message(data);
        replyMessage.checkConsistency(requestMessage);
        return replyMessage;
    }


    /**
     * Reads by absolute index from 0 to limit, so the source position is neither used nor changed.
     * The target needs one extra byte for each escape symbol.
     */
    private static void escape(ByteBuffer data, ByteBuffer target) {
        for (int i = 0; i < data.limit(); i++) {
            byte b = data.get(i);
            if (sEscapeSymbols.contains(b)) {
                target.put(SLASH_BYTE);
            }

            if (FIRST_BYTE == b) {
                target.put(FIRST_BYTE_IMAGE_WTF);
            }
            else if (LAST_BYTE == b) {
                target.put(LAST_BYTE_IMAGE_WTF);
            }
            else {
                target.put(b);
            }
        }
    }

    /**
     * Reverses escape. A backslash followed by 'c' or 'n' gives ':' or '\n', and a backslash
     * followed by any other byte gives that byte. Unescaped ':' and '\n' pass through, so the
     * frame bytes stay in the output.
     */
    private static void unescape(ByteBuffer data, ByteBuffer target) throws BadDataBtException {
        for (int i = 0; i < data.limit(); i++) {
            byte b = data.get(i);
            if(SLASH_BYTE == b) {
                ++i;
                if (i == data.limit()) {
                    throw new BadDataBtException("Slash byte cannot be the last byte");
                }

                byte c = data.get(i);
                if (FIRST_BYTE_IMAGE_WTF == c) {
                    target.put(FIRST_BYTE);
                }
                else if (LAST_BYTE_IMAGE_WTF == c) {
                    target.put(LAST_BYTE);
                }
                else {
                    target.put(c);
                }
            }
            else {
                target.put(b);
            }
        }
        // The limit marks the unescaped length; the position is left at the end.
        target.limit(target.position());
    }

    /**
     * Проверяет наличие полностью целого фрейма(первый и последний байты заполнены).
     * В том случае, если фрейм есть, вырезает его из пришедших данных.
     * @param data - полученный буфер.
     * @param tail - буфер, в который копируются данные, оставшиеся после фрейма.
     * @return фрейм, если найден, null в другом случае.
     */
    static ByteBuffer checkStartEnd(ByteBuffer data, ByteBuffer tail) {
        // data is scanned up to its limit, and its position is taken as the end of the received
        // bytes.
        int prePosition = data.position();
        Integer firstIndex = null;
        Integer lastIndex = null;
        for (int i = 0; i < data.limit(); i++) {
            byte b = data.get(i);
            // Only the first ':' counts. A '\n' before it is skipped, and any later ':' bytes stay
            // inside the frame.
            if (FIRST_BYTE == b) {
                if (null == firstIndex) {
                    firstIndex = i;
                }
            }
            else if (null == firstIndex) {
                continue;
            }
            else if (LAST_BYTE == b) {
                if (null == lastIndex) {
                    lastIndex = i;
                }
            }
        }

        // With no complete frame, data and tail are left untouched.
        if (null == firstIndex || null == lastIndex) {
            return null;
        }
        // The frame is a view sharing content with data, not a copy. Bytes before the first ':'
        // are dropped.
        ByteBuffer frame = data.duplicate();
        frame.position(firstIndex);
        frame = frame.slice();
        frame.limit(lastIndex - firstIndex + 1);
        data.position(lastIndex + 1);
        // tail must have room for everything from lastIndex + 1 up to data's limit, or put throws
        // BufferOverflowException.
        tail.put(data.slice());
        // Leaves tail positioned after the real leftover bytes; for example, position 30 with '\n'
        // at 20 gives 9. data's position stays just after the frame.
        tail.position(prePosition - lastIndex - 1);

        return frame;
    }

    Header getHeader() {
        return mHeader;
    }

    boolean isWaitPacket() throws BadDataBtException {
        return Header.Pid.WAIT_PACKET == mHeader.getRet();
    }

    /**
     * Returns the internal buffer itself, not a copy, so writes through it change the message.
     */
    public ByteBuffer getBuffer() {
        mData.position(0);
        return mData;
    }

    /**
     * Функция, которая возвращает буфер с информацией, которую ожидает пользователь.
     *
     * @return Byffer, в котором содержится только информация, именно то, что пришло с card modem
     */
    ByteBuffer getCommand() {
        // A read-only view from the start; its contents stay shared with the message.
        mCommand.position(0);
        return mCommand.asReadOnlyBuffer();
    }

    /**
     * Функция, формирующая пакет для отправки на смарт-карту
     */
    private void makePacket() {
        //TODO slow/ugly code
        int limit = mHeader.limit() + 2 + mCommand.limit();//control symbols

        // Size is the header, the command, 2 frame bytes and one backslash per escape symbol. For
        // example, a 16-byte header with no such bytes and the command {':', 0x01} give 21.
        byte[] headerBytes = mHeader.array();
        for (byte b : headerBytes) {
            if (sEscapeSymbols.contains(b)) {
                ++limit;
            }
        }

        byte[] commandBytes = mCommand.array();
        for (byte b : commandBytes) {
            if (sEscapeSymbols.contains(b)) {
                ++limit;
            }
        }

        mData = ByteBuffer.allocate(limit);

        // Frame bytes are written raw, outside escape, so they are the only raw ':' and '\n' in
        // the packet.
        mData.put(FIRST_BYTE);
        escape(mHeader.getBuffer(), mData);
        escape(mCommand, mData);
        mData.put(LAST_BYTE);
    }

    private void checkConsistency(Message requestMessage) throws BadDataBtException {
        // A reply must carry header version 1 and protocol version 1.
        if (1 != mHeader.getVersion()) {
            throw new BadDataBtException("Wrong header version");
        }

        if (1 != mHeader.getProtocolVersion()) {
            throw new BadDataBtException("Wrong protocol version");
        }

        // A reply must echo the request's packet number and pid.
        if (requestMessage.mHeader.getPacketNumber() != mHeader.getPacketNumber()) {
            throw new BadDataBtException("Wrong packet number");
        }

        if (requestMessage.getHeader().getPid() != mHeader.getPid()) {
            throw new BadDataBtException("Wrong pid");
        }

        // The declared length must equal the number of command bytes actually received.
        if (mCommand.limit() != mHeader.getDataLength()) {
            throw new BadDataBtException("Wrong data length");
        }
    }

    /**
     * Recomputes the CRC over the received header and command and compares it with the one stored
     * in the header.
     */
    void checkCrc32() throws BadDataBtException {
        if (Header.crc32(mHeader, mCommand) != mHeader.getCrc32()) {
            throw new BadDataBtException("Crc32 doesn't match");
        }
    }

    void checkRet() throws BadDataBtException {
        // Only ZERO and WAIT_PACKET are accepted as ret values.
        if (Header.Pid.ZERO != mHeader.getRet() &&
                Header.Pid.WAIT_PACKET != mHeader.getRet()) {
            throw new BadDataBtException("Ret is neither WAIT_PACKET nor ZERO");
        }
    }
}
