/*
 * Defines a two-call Binder interface, token fetch and re-login, together with its Stub for the
 * serving side and its Proxy for callers. A caller turns an IBinder into the interface through
 * asInterface: a binder from this process comes back as the Stub itself, and any other is wrapped
 * in a Proxy. The Proxy writes the descriptor token, transacts and then reads an exception header
 * and any result. onTransact checks that token, runs the method and writes the reply in that same
 * order, so both sides must keep the write and read sequence aligned.
 */
package com.welsara.engine.platsign;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 登录接口：接口令牌与重新登录
 */
public interface ILoginService extends IInterface {

    public static abstract class Stub extends Binder implements ILoginService {

        private static final String DESCRIPTOR = "com.welsara.engine.platsign.ILoginService";

        /**
         * getToken is the first user transaction code and reLogin the next; a Proxy and a Stub
         * that number these differently would run the wrong method.
         */
        static final int TRANSACTION_getToken = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_reLogin = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
            // from a binder in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null answer means obj is a local Stub, so calls go straight to it with no
            // parcels; a null answer leaves a remote binder for the Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILoginService))) {
                return ((ILoginService) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getToken: {
                    // The reply is only written after the caller's interface token matches
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getToken();
                    // The no-exception header goes first because the Proxy's readException
                    // consumes it before reading the string.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_reLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reLogin();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILoginService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: it returns only after the remote side has
                    // filled _reply.
                    mRemote.transact(Stub.TRANSACTION_getToken, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote in place of the no-exception
                    // header; otherwise the result string follows.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both pooled parcels are recycled here, also when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reLogin, _data, _reply, 0);
                    // The reLogin reply holds only the exception header, so nothing more is read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /** 接口令牌 */
    String getToken() throws RemoteException;

    /** 重新登录 */
    void reLogin() throws RemoteException;

}
