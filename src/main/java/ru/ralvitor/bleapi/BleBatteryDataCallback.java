/*
 * Defines a Binder callback that passes one BleBatteryDataParcelable per call, within a process or
 * across processes. A receiver subclasses Stub and hands it out as an IBinder. A sender turns that
 * IBinder into a callback with Stub.asInterface, which returns the Stub itself when it is local
 * and wraps it in a Proxy otherwise. Proxy writes the interface token, a presence flag and the
 * parcelable in that order, and Stub.onTransact reads them in the same order. Calls are one-way,
 * so the sender does not wait for the receiver.
 */
package ru.ralvitor.bleapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BleBatteryDataCallback extends IInterface {
    void onBleBatteryDataChanged(BleBatteryDataParcelable batteryData) throws RemoteException;

    abstract class Stub extends Binder implements BleBatteryDataCallback {
        private static final String DESCRIPTOR = "ru.ralvitor.bleapi.BleBatteryDataCallback";
        static final int TRANSACTION_onBleBatteryDataChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this object, so
            // asInterface can return it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder without a matching local interface gets a new Proxy
         * on every call.
         */
        public static BleBatteryDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof BleBatteryDataCallback) {
                return ((BleBatteryDataCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBleBatteryDataChanged: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR before any
                    // payload is read.
                    data.enforceInterface(DESCRIPTOR);
                    BleBatteryDataParcelable _arg0;
                    // Mirrors the flag Proxy writes: 0 means the argument is null, and any other
                    // value means a parcelable follows.
                    if ((0 != data.readInt())) {
                        _arg0 = BleBatteryDataParcelable.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onBleBatteryDataChanged(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements BleBatteryDataCallback {
            public static BleBatteryDataCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onBleBatteryDataChanged(BleBatteryDataParcelable batteryData) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((batteryData != null)) {
                        _data.writeInt(1);
                        batteryData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel returns without waiting. Only a false
                    // status hands the same data to the default implementation, if one is set.
                    boolean _status = mRemote.transact(TRANSACTION_onBleBatteryDataChanged, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBleBatteryDataChanged(batteryData);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Sets one process-wide fallback shared by every Proxy. A null impl is ignored and returns
         * false, and any call after a non-null impl has been stored throws.
         */
        public static boolean setDefaultImpl(BleBatteryDataCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static BleBatteryDataCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that does nothing; asBinder returns null because no Binder backs it.
     */
    class Default implements BleBatteryDataCallback {

        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onBleBatteryDataChanged(BleBatteryDataParcelable batteryData) throws RemoteException {
        }
    }
}
