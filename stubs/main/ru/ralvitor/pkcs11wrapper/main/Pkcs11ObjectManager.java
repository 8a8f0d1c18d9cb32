// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import java.util.ArrayList;
import java.util.List;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11Attribute;
import ru.ralvitor.pkcs11wrapper.lowlevel.IPkcs11LowLevelApi;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11Object;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11ObjectFactory;

/**
 * Finds the objects visible in a session.
 */
public class Pkcs11ObjectManager {
  private static final int FIND_CHUNK = 64;

  private final Pkcs11Session session;

  Pkcs11ObjectManager(Pkcs11Session session) {
    this.session = session;
  }

  /**
   * All objects of the class (or of its subclasses) in one search.
   */
  public <T extends Pkcs11Object> List<T> findObjectsAtOnce(Class<T> objectClass) {
    Pkcs11ObjectFactory factory = getObjectFactory();
    List<T> objects = new ArrayList<>();
    for (long handle : findHandles(factory.getTemplate(objectClass))) {
      Pkcs11Object object = factory.makeObject(session, handle);
      if (objectClass.isInstance(object)) {
        objects.add(objectClass.cast(object));
      }
    }
    return objects;
  }

  /**
   * The one object matching the attributes; throws IllegalStateException if there is none or more
   * than one.
   */
  public Pkcs11Object findSingleObject(List<? extends Pkcs11Attribute> template) {
    CkAttribute[] ckTemplate = new CkAttribute[template.size()];
    for (int i = 0; i < ckTemplate.length; i++) {
      ckTemplate[i] = template.get(i).toCkAttribute();
    }
    List<Long> handles = findHandles(ckTemplate);
    if (handles.size() != 1) {
      throw new IllegalStateException("One object expected, found " + handles.size());
    }
    return getObjectFactory().makeObject(session, handles.get(0));
  }

  private List<Long> findHandles(CkAttribute[] template) {
    IPkcs11LowLevelApi api = session.getLowLevelApi();
    List<Long> handles = new ArrayList<>();
    api.C_FindObjectsInit(session.getHandle(), template);
    try {
      long[] chunk;
      do {
        chunk = api.C_FindObjects(session.getHandle(), FIND_CHUNK);
        for (long handle : chunk) {
          handles.add(handle);
        }
      } while (chunk.length == FIND_CHUNK);
    } finally {
      api.C_FindObjectsFinal(session.getHandle());
    }
    return handles;
  }

  private Pkcs11ObjectFactory getObjectFactory() {
    return session.getSlot().getModule().getObjectFactory();
  }
}
