// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;

/**
 * An attribute of an object: a value to search by, or a value read (absent if the object lacks it).
 */
public abstract class Pkcs11Attribute {
  private final IPkcs11AttributeType type;
  private final Class<?> valueClass;
  private Object value;

  protected Pkcs11Attribute(IPkcs11AttributeType type, Class<?> valueClass, Object value) {
    this.type = type;
    this.valueClass = valueClass;
    this.value = value;
  }

  public IPkcs11AttributeType getType() {
    return type;
  }

  public boolean isPresent() {
    return value != null;
  }

  public CkAttribute toCkAttribute() {
    return new CkAttribute(type.getAsLong(), valueClass, value);
  }

  public void readFrom(CkAttribute attribute) {
    value = attribute.getValue();
  }

  protected Object getPresentValue() {
    if (value == null) {
      throw new IllegalStateException("Attribute " + type + " is not present");
    }
    return value;
  }
}
