/*
 * Fetches the module's slot list by calling getSlotList with its flag set to true.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

internal fun getSlots(pkcs11Module: Pkcs11BaseModule): List<Pkcs11Slot> =
    pkcs11Module.getSlotList(true)
