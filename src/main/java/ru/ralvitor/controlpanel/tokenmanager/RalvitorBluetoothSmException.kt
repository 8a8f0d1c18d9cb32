/*
 * Exception with no message or cause, thrown by TokenFactoryImpl when isSmRequired holds.
 */
package ru.ralvitor.controlpanel.tokenmanager

class RalvitorBluetoothSmException : Exception()
