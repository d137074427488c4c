/*
 * Binder interface with a single call, isLoggedIn, laid out in the usual AIDL form. Stub is the
 * service side: it decodes TRANSACTION_isLoggedIn and writes the boolean as an int. Proxy is the
 * client side: it writes the interface token, calls transact and reads the reply back. asInterface
 * returns the local object when caller and service share a process, and a Proxy otherwise.
 */
package com.tencent.landmoon.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 登录状态查询接口
 */
public interface ILoginStateService extends IInterface {

    public static abstract class Stub extends Binder implements ILoginStateService {

        /**
         * The proxy writes this string as the interface token and enforceInterface checks it, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.tencent.landmoon.provider.ILoginStateService";

        /**
         * The first user transaction code; the proxy and the stub must agree on it.
         */
        static final int TRANSACTION_isLoggedIn = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginStateService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILoginStateService))) {
                return ((ILoginStateService) iin);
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
                // Answers the framework's query for the interface descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isLoggedIn: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isLoggedIn();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILoginStateService {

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
            public boolean isLoggedIn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isLoggedIn, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote in place of a result.
                    _reply.readException();
                    return ((0 != _reply.readInt()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 获取用户登录状态
     * 
     * @return true，表示用户已登录；false，表示用户未登录
     * @throws RemoteException
     */
    boolean isLoggedIn() throws RemoteException;

}
