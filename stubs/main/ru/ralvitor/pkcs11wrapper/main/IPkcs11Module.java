// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import java.util.List;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11AttributeFactory;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11ObjectFactory;

public interface IPkcs11Module {
  Pkcs11Api getApi();

  IPkcs11HighLevelFactory getHighLevelFactory();

  Pkcs11AttributeFactory getAttributeFactory();

  Pkcs11ObjectFactory getObjectFactory();

  List<Pkcs11Slot> getSlotList(boolean tokenPresent);
}
