package ru.ralvitor.cryptoproapi;

parcelable CryptoProContainer;
