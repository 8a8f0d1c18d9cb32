/*
 * Defines a two-method Binder callback that reports BleDeviceData when a token is found and when
 * it is lost. A receiver extends Stub, and a sender gets a callback from Stub.asInterface: the
 * Stub itself in the same process, a Proxy otherwise. Each Proxy method writes the interface
 * token, a presence flag and the device data, then sends a one-way transaction whose code names
 * the method. Stub.onTransact reads the same fields in the same order and dispatches on that code.
 * Both methods share one process-wide fallback set through setDefaultImpl.
 */
package ru.ralvitor.bleapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BleScanCallback extends IInterface {
    void onTokenFound(BleDeviceData deviceData) throws RemoteException;

    void onTokenLost(BleDeviceData deviceData) throws RemoteException;

    abstract class Stub extends Binder implements BleScanCallback {
        private static final String DESCRIPTOR = "ru.ralvitor.bleapi.BleScanCallback";
        static final int TRANSACTION_onTokenFound = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The codes start at FIRST_CALL_TRANSACTION and differ by one. Sender and receiver must
         * agree on them, so swapping them would send found events to onTokenLost and lost events
         * to onTokenFound.
         */
        static final int TRANSACTION_onTokenLost = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Otherwise a local BleScanCallback is returned as is, and
         * anything else is wrapped in a new Proxy each time.
         */
        public static BleScanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof BleScanCallback) {
                return ((BleScanCallback) iin);
            }
            return new BleScanCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTokenFound: {
                    // A token other than DESCRIPTOR is rejected before the flag or data is read.
                    data.enforceInterface(DESCRIPTOR);
                    BleDeviceData _arg0;
                    // The flag Proxy writes decides the argument: 0 gives null, and anything else
                    // means BleDeviceData follows.
                    if ((0 != data.readInt())) {
                        _arg0 = BleDeviceData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onTokenFound(_arg0);
                    return true;
                }
                case TRANSACTION_onTokenLost: {
                    data.enforceInterface(DESCRIPTOR);
                    BleDeviceData _arg0;
                    // Same decoding as onTokenFound; only the transaction code and the method
                    // called differ.
                    if ((0 != data.readInt())) {
                        _arg0 = BleDeviceData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onTokenLost(_arg0);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements BleScanCallback {
            public static BleScanCallback sDefaultImpl;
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
            public void onTokenFound(BleDeviceData deviceData) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((deviceData != null)) {
                        _data.writeInt(1);
                        deviceData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel returns without waiting for the
                    // receiver to run onTokenFound.
                    boolean _status = mRemote.transact(TRANSACTION_onTokenFound, _data, null, FLAG_ONEWAY);
                    // Only a transaction that reports false reaches the default implementation,
                    // and only if one has been set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTokenFound(deviceData);
                        return;
                    }
                } finally {
                    // The parcel is recycled on every path, including the early return after the
                    // fallback.
                    _data.recycle();
                }
            }

            @Override
            public void onTokenLost(BleDeviceData deviceData) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((deviceData != null)) {
                        _data.writeInt(1);
                        deviceData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_onTokenLost, _data, null, FLAG_ONEWAY);
                    // Same fallback rule as onTokenFound: a false status with a default set
                    // forwards the data there.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTokenLost(deviceData);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Stores the fallback shared by both methods and every Proxy. A null impl is ignored and
         * returns false, and any call after a non-null impl has been stored throws.
         */
        public static boolean setDefaultImpl(BleScanCallback impl) {
            if (BleScanCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                BleScanCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static BleScanCallback getDefaultImpl() {
            return BleScanCallback.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that does nothing for either event; asBinder returns null because no Binder
     * backs it.
     */
    public static class Default implements BleScanCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onTokenFound(BleDeviceData deviceData) throws RemoteException {
        }

        @Override
        public void onTokenLost(BleDeviceData deviceData) throws RemoteException {
        }
    }
}
