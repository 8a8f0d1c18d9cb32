package ru.ralvitor.ccid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ru.ralvitor.exception.InternalErrorException;
import ru.ralvitor.exception.PcscException;

/**
 * Класс ответа устройства
 */
class Response extends Message {
    Response() {
        mBuffer = ByteBuffer.allocate(HEADER_SIZE);
    }

    /**
     * Метод добавления данных ответа
     * @param data буфер с новыми данными
     */
    void addData(ByteBuffer data) throws PcscException {
        if (!isHeaderRead()) {
            // While still short of a full header, the partial bytes are kept and more are awaited.
            // This check uses data.remaining(), so data may start at any position.
            if (mBuffer.position() + data.remaining() < HEADER_SIZE) {
                mBuffer.put(data);
                return;
            }

            ByteBuffer tmp = data.slice();
            tmp.limit(HEADER_SIZE - mBuffer.position());
            // For example, with 4 header bytes already stored, 6 are taken and data moves
            // 6 positions forward.
            data.position(data.position() + tmp.limit());
            mBuffer.put(tmp);
            mBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The declared length is checked before allocating, so a header cannot ask for a
            // negative size or more than 65546 data bytes.
            if (getDataLength() < 0 || getDataLength() > MAX_BLOCK_SIZE) {
                throw new InternalErrorException();
            }
            tmp = mBuffer;
            tmp.position(0);
            mBuffer = ByteBuffer.allocate(HEADER_SIZE + getDataLength()).order(ByteOrder.LITTLE_ENDIAN);

            mBuffer.put(tmp);
        }

        ByteBuffer tmp = data.slice();
        // At most the missing bytes are taken, and the rest is left in data.
        if (tmp.limit() > bytesLeft()) {
            tmp.limit(bytesLeft());
        }
        data.position(data.position() + tmp.limit());
        mBuffer.put(tmp);
    }

    /**
     * Флаг того, что считали заголовок из буфера
     * @return true если прочитан
     */
    boolean isHeaderRead() {
        return mBuffer.position() >= HEADER_SIZE;
    }

    /**
     * Количество байт для добавления в поле данных
     * @return количество байт для добавления
     */
    int bytesLeft() {
        return mBuffer.remaining();
    }

}
