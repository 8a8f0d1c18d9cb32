// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs;

/**
 * A module whose library can be initialized and finalized.
 */
public interface Pkcs11Module extends IPkcs11Module {
  void initializeModule(Pkcs11InitializeArgs args);

  void finalizeModule();
}
