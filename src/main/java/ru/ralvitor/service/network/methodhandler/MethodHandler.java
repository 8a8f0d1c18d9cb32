package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.MessageLite;

import ru.ralvitor.shared.utility.LazyString;
import ru.ralvitor.shared.utility.Logger;

/**
 * Интерфейс для обработки вызова метода от клиента (например, SCardEstablishContext).
 *
 * Имеет входной параметр — запрос C extends MessageLite, а также две функции: process и
 * buildFailedResult.
 *
 * Функция process: MessageLite -> MessageLite вызывается, когда метод вызывает клиент. В функции
 * process происходит обработка запроса и формирование ответа. Результирующий тип должен быть
 * унаследован от стандартного типа MessageLite, реализованного в Protobuf.
 *
 * Функция buildFailedResult: int -> MessageLite вызывается, если произошла ошибка. Возвращает ответ
 * на выпадение ошибки.
 */
public interface MethodHandler<C extends MessageLite, R extends MessageLite> {
    /**
     * The parsed client request this handler answers.
     */
    @NonNull
    C getRequest();

    /**
     * Предназначен для чтения данных из pcsc-запроса, обработки этих данных и построения pcsc-ответа.
     */
    @NonNull
    R process();

    /**
     * Строит ответ на pcsc-запрос, если при обработке запроса возникла ошибка
     */
    @NonNull
    R buildFailedResult(int errorCode);

    /**
     * Возвращает код ошибки по умолчанию для {@link #buildFailedResult(int)}
     */
    int getDefaultErrorCode();

    /**
     * The tag is the runtime class name, so calls from a base class still log under the concrete
     * handler.
     */
    default void logv(@NonNull LazyString content) {
        logv(getClass().getName(), content);
    }

    default void logv(@NonNull String tag, @NonNull LazyString content) {
        Logger.v(tag, content);
    }

    /**
     * Debug-level counterpart using the same tag convention.
     */
    default void logd(@NonNull LazyString content) {
        Logger.d(getClass().getName(), content);
    }
}
