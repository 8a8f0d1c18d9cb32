package ru.ralvitor.controlpanel.pkcs11

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Api
import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule
import ru.ralvitor.pkcs11wrapper.ralvitor.attribute.RtPkcs11AttributeFactory
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11HighLevelFactory

/**
 * Pairs the given API with the Ralvitor high-level and attribute factories.
 */
class FakePkcs11Module(api: Pkcs11Api) :
    Pkcs11BaseModule(api, RtPkcs11HighLevelFactory(), RtPkcs11AttributeFactory())
