// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo;

/**
 * A slot of a module. Slots with the same module and id are equal, so they work as map keys.
 */
public class Pkcs11Slot {
  private final IPkcs11Module module;
  private final long id;

  public Pkcs11Slot(IPkcs11Module module, long id) {
    this.module = module;
    this.id = id;
  }

  public IPkcs11Module getModule() {
    return module;
  }

  public long getId() {
    return id;
  }

  public Pkcs11SlotInfo getSlotInfo() {
    return module.getApi().getLowLevelApi().C_GetSlotInfo(id);
  }

  public Pkcs11Token getToken() {
    return module.getHighLevelFactory().makeToken(this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Pkcs11Slot && ((Pkcs11Slot) o).module == module && ((Pkcs11Slot) o).id == id;
  }

  @Override
  public int hashCode() {
    return 31 * System.identityHashCode(module) + Long.hashCode(id);
  }

  @Override
  public String toString() {
    return "Pkcs11Slot(" + id + ")";
  }
}
