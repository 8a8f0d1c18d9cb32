/*
 * Builds a PKCS#11 module over a JNA-loaded native library, wrapping its low-level API in the
 * high-level API and factories the base module expects.
 */
package ru.ralvitor.controlpanel.pkcs11

import com.sun.jna.Native
import ru.ralvitor.pkcs11jna.RtPkcs11
import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule
import ru.ralvitor.pkcs11wrapper.ralvitor.attribute.RtPkcs11AttributeFactory
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.jna.RtPkcs11JnaLowLevelApi
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.jna.RtPkcs11JnaLowLevelFactory
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Api
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11HighLevelFactory

/**
 * By default the native library is loaded by name during construction, so a missing library fails
 * here.
 */
class RtPkcs11Module(val pkcs11: RtPkcs11 = Native.load("rtpkcs11ecp", RtPkcs11::class.java)) :
    Pkcs11BaseModule(
        RtPkcs11Api(RtPkcs11JnaLowLevelApi(pkcs11, RtPkcs11JnaLowLevelFactory())),
        RtPkcs11HighLevelFactory(),
        RtPkcs11AttributeFactory()
    )
