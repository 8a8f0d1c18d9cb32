package ru.ralvitor.shared.utility.permissionrequest

import androidx.lifecycle.LiveData

/**
 * Интерфейс для билдера [PermissionRequest] на несколько разрешений.
 *
 * Как и в случае с [ru.ralvitor.shared.utility.permissionrequest.SinglePermissionRequestBuilder],
 * имеется возможность установить коллбэк на результат запроса разрешений, а также установить и
 * настроить UI для запроса объяснений от пользователя.
 *
 * При одновременном запросе разрешений невозможно определить, какие именно разрешения отклонены,
 * что приводит к необходимости задавать коллбэки на различные варианты результатов
 * (onGranted/onDenied/onResult), при этом единственные параметры, которые передаются в коллбэки:
 * статус того, отклонены ли разрешения и был ли выбран пользователем вариант
 * "больше не спрашивать", а также список разрешений, переданный в
 * [ru.ralvitor.shared.utility.permissionrequest.groupPermissionsRequest].
 *
 * @see groupPermissionsRequest
 */
public interface GroupPermissionsRequestBuilder {

    /**
     * Установка коллбэка, выполняемого при успешном предоставлении разрешений.
     */
    public var onGranted: ((List<String>) -> Unit)?

    /**
     * Установка коллбэка, выполняемого при отклонении запрошенных разрешений.
     * Признак "больше не спрашивать" равен null, если отказ получен из окна с обоснованием.
     */
    public fun setOnDenied(onDenied: (List<String>, Boolean?) -> Unit)

    /**
     * Установка коллбэка, выполняемого по завершению запроса разрешений вне зависимоси от
     * результата.
     */
    public fun setOnResult(onResult: (List<String>, Boolean) -> Unit)

    /**
     * Установка [LiveData], результат которой будет связан с результатом окна с
     * обоснованием необходимости запроса разрешений, а также установка коллбэка,
     * при вызове которого нужно отобразить UI для запроса объяснения от пользователя.
     * Настройка окна производится на стороне модели вью и соответствующего UI, которые связываются
     * с данным билдером через параметры [resultLiveEvent] и [onRationaleShouldBeShown].
     *
     * Следует отметить, что при стратегии [RationaleShowStrategy.SYSTEM] отображение окна с
     * объяснением происходит только в том случае, если метод
     * [RequestContext.shouldShowRequestPermissionsRationale] для анализируемых
     * разрешений вернёт true, поэтому рекомендуется обрабатывать все результаты вне
     * зависимоси от их типа.
     *
     * @param resultLiveEvent [LiveData] с результатом окна запроса разрешения.
     * @param showStrategy стратегия отображения UI с объяснением.
     * @param onRationaleShouldBeShown коллбэк, при вызове которого на UI должно быть отображено
     * окно запроса разрешения.
     *
     * @see [RationaleResult]
     * @see [RationaleShowStrategy]
     */
    public fun withRationale(
        resultLiveEvent: LiveData<RationaleResult>,
        showStrategy: RationaleShowStrategy = RationaleShowStrategy.SYSTEM,
        onRationaleShouldBeShown: (List<String>) -> Unit
    )

    /**
     * Возвращает финальный [PermissionRequest], готовый к запуску.
     */
    public fun build(): PermissionRequest
}
