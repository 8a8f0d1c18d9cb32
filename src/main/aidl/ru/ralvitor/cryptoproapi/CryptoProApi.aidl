package ru.ralvitor.cryptoproapi;

import ru.ralvitor.cryptoproapi.CryptoProContainer;

/** Binder of CryptoProService: the CryptoPro containers of a token's slot. */
interface CryptoProApi {
    List<CryptoProContainer> getContainers(String slotDescription);
}
