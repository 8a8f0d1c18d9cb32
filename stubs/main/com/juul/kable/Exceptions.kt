// Stand-in for Kable's exceptions module (com.juul.kable:exceptions-jvm 0.28.0), which
// com.juul.kable:core-android 0.28.0 needs at run time and which Maven Central does not serve.
// Written from what core-android's classes construct, catch and extend: each exception takes an
// optional message and cause; a lost or refused connection is a NotConnectedException, and every
// one is a BluetoothException.
package com.juul.kable

public open class BluetoothException(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)

public class BluetoothDisabledException(message: String? = null, cause: Throwable? = null) :
    BluetoothException(message, cause)

public class LocationManagerUnavailableException(message: String? = null, cause: Throwable? = null) :
    BluetoothException(message, cause)

public open class NotConnectedException(message: String? = null, cause: Throwable? = null) :
    BluetoothException(message, cause)

public class NotReadyException(message: String? = null, cause: Throwable? = null) :
    NotConnectedException(message, cause)

public class ConnectionLostException(message: String? = null, cause: Throwable? = null) :
    NotConnectedException(message, cause)

public class ConnectionRejectedException(message: String? = null, cause: Throwable? = null) :
    BluetoothException(message, cause)

public class GattStatusException(message: String? = null, cause: Throwable? = null) :
    BluetoothException(message, cause)
