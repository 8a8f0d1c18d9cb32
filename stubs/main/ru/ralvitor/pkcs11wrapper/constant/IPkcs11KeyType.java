// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.constant;

public interface IPkcs11KeyType {
  long getAsLong();
}
