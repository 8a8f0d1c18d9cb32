package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.controlpanel.token.model.BaseTokenModel

/** Класс, описывающий токены, подключенные по USB */
interface Usb : BaseTokenModel {
    /** Означает, есть ли у устройств данного класса внутренняя память */
    val isFlash: Boolean
}
