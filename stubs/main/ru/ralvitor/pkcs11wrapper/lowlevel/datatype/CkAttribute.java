// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.lowlevel.datatype;

/**
 * CK_ATTRIBUTE with a Java value: Long for CK_ULONG values, Boolean for CK_BBOOL and byte[] for
 * everything else. A null value is a value to read, or one the object does not reveal.
 */
public class CkAttribute {
  private final long type;
  private final Class<?> valueClass;
  private Object value;

  public CkAttribute(long type, Class<?> valueClass, Object value) {
    this.type = type;
    this.valueClass = valueClass;
    this.value = value;
  }

  public long getType() {
    return type;
  }

  public Class<?> getValueClass() {
    return valueClass;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
