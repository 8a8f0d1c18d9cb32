package ru.ralvitor.shared.utility.permissionrequest

/**
 * Интфейс для процесса запроса разрешений, инициализируемого с помощью билдеров
 * [ru.ralvitor.shared.utility.permissionrequest.SinglePermissionRequestBuilder] и
 * [ru.ralvitor.shared.utility.permissionrequest.GroupPermissionsRequestBuilder].
 * Экземпляр должен быть создан в onCreate() и может быть запущен в любой момент вызовом
 * [PermissionRequest.launch].
 */
public interface PermissionRequest {

    /**
     * Запускает запрос на разрешение(я), переданные во внутреннем [RequestBuilder].
     * Если в [builder] задан обработчик [RequestBuilder.withRationale], то сначала проверяется,
     * нужно ли отображать UI для запроса обоснования от пользователя. В том случае, если
     * UI должно быть отображено вне зависимости от предоставления доступа, проводится полный
     * запуск UI с обоснованием, что позволяет настраивать необходимые обработчики действий
     * пользователя. В том случае, если UI может быть не отображено, то проверяется,
     * был ли хотя бы раз запрошен у пользователя данный набор разрешений, и если запрос был
     * инициализирован, то снова проводится полный запуск UI с обоснованием,
     * в противном случае ограничивается лишь стандартными системными коллбэками.
     *
     * @see ru.ralvitor.shared.utility.permissionrequest.RationaleShowStrategy
     */
    public fun launch()
}
