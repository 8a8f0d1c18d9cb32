// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import java.util.ArrayList;
import java.util.List;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11AttributeFactory;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11ObjectFactory;

public class Pkcs11BaseModule implements Pkcs11Module {
  private final Pkcs11Api api;
  private final IPkcs11HighLevelFactory highLevelFactory;
  private final Pkcs11AttributeFactory attributeFactory;
  private final Pkcs11ObjectFactory objectFactory = new Pkcs11ObjectFactory();

  public Pkcs11BaseModule(Pkcs11Api api, IPkcs11HighLevelFactory highLevelFactory,
                          Pkcs11AttributeFactory attributeFactory) {
    this.api = api;
    this.highLevelFactory = highLevelFactory;
    this.attributeFactory = attributeFactory;
  }

  @Override
  public Pkcs11Api getApi() {
    return api;
  }

  @Override
  public IPkcs11HighLevelFactory getHighLevelFactory() {
    return highLevelFactory;
  }

  @Override
  public Pkcs11AttributeFactory getAttributeFactory() {
    return attributeFactory;
  }

  @Override
  public Pkcs11ObjectFactory getObjectFactory() {
    return objectFactory;
  }

  @Override
  public void initializeModule(Pkcs11InitializeArgs args) {
    api.getLowLevelApi().C_Initialize(args);
  }

  @Override
  public void finalizeModule() {
    api.getLowLevelApi().C_Finalize();
  }

  @Override
  public List<Pkcs11Slot> getSlotList(boolean tokenPresent) {
    List<Pkcs11Slot> slots = new ArrayList<>();
    for (long id : api.getLowLevelApi().C_GetSlotList(tokenPresent)) {
      slots.add(new Pkcs11Slot(this, id));
    }
    return slots;
  }
}
