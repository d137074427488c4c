/*
 * Defines a Binder interface that hands out five platform values, four strings and one boolean,
 * with a Stub for the serving side and a Proxy for callers. asInterface returns the Stub itself
 * for a binder in this process and a Proxy otherwise. Every call is a synchronous transaction with
 * an empty request carrying only the descriptor token. onTransact checks the token, calls the
 * method and writes a no-exception header and then the value. The Proxy sends the four string
 * calls through one helper keyed by transaction code, while the boolean travels as an int.
 */
package com.welsara.engine.platsign;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 平台信息接口：注册证书、客户编号、机器码、激活码
 */
public interface IPlatformService extends IInterface {

    public static abstract class Stub extends Binder implements IPlatformService {

        private static final String DESCRIPTOR = "com.welsara.engine.platsign.IPlatformService";

        /**
         * Five consecutive codes start at FIRST_CALL_TRANSACTION, in the order of the methods
         * below. Both sides must use the same numbering, and a sixth method would take
         * FIRST_CALL_TRANSACTION + 5.
         */
        static final int TRANSACTION_getCertification = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getCustomIsbn = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getFlashID = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getSeries = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getFullScreen = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null rather than a Proxy, so callers must check the result before
         * using it.
         */
        public static IPlatformService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds this object only if it was attached under the same
            // DESCRIPTOR in the constructor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPlatformService))) {
                return ((IPlatformService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // This code is answered with the descriptor alone, without the token check, so a
                // client can ask which interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCertification: {
                    // Each case rejects a request whose leading token differs from DESCRIPTOR
                    // before calling the method.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getCertification();
                    // The header comes before the value because the Proxy reads them in that
                    // order.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCustomIsbn: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getCustomIsbn();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getFlashID: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getFlashID();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSeries: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getSeries();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getFullScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.getFullScreen();
                    reply.writeNoException();
                    // A Parcel reply here carries the boolean as an int, 1 for true and 0 for
                    // false.
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPlatformService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Shared by the four string getters, which differ only in the transaction code passed
             * in. It writes the token, blocks on transact with flags 0, rethrows any remote
             * exception and then reads one string.
             */
            private String readString(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCertification() throws RemoteException {
                return readString(Stub.TRANSACTION_getCertification);
            }

            @Override
            public String getCustomIsbn() throws RemoteException {
                return readString(Stub.TRANSACTION_getCustomIsbn);
            }

            @Override
            public String getFlashID() throws RemoteException {
                return readString(Stub.TRANSACTION_getFlashID);
            }

            @Override
            public String getSeries() throws RemoteException {
                return readString(Stub.TRANSACTION_getSeries);
            }

            @Override
            public boolean getFullScreen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFullScreen, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true, which matches the 1 or 0 written in
                    // onTransact.
                    return ((0 != _reply.readInt()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /** 注册证书 */
    String getCertification() throws RemoteException;

    /** 客户编号 */
    String getCustomIsbn() throws RemoteException;

    /** 机器码 */
    String getFlashID() throws RemoteException;

    /** 激活码，未注册时为空 */
    String getSeries() throws RemoteException;

    /** 是否全屏 */
    boolean getFullScreen() throws RemoteException;

}
