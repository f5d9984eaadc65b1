/*
 * Defines a one-call binder interface for download results. Stub receives the onFinished
 * transaction in the callback's own process and unpacks it, and Proxy packs a call for a remote
 * binder. Both sides must write and read url, targetPath and status in the same order under the
 * same descriptor.
 */
package org.calnelix.zurich;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when a download that IZurichDownloadService took on has ended.
 */
public interface IZurichDownloadCallback extends IInterface {

    public abstract class Stub extends Binder implements IZurichDownloadCallback {

        private static final String DESCRIPTOR = "org.calnelix.zurich.IZurichDownloadCallback";

        static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself when the binder lives in this process; otherwise it returns a
         * Proxy that sends transactions.
         */
        public static IZurichDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IZurichDownloadCallback) {
                return (IZurichDownloadCallback) iin;
            } else {
                return new IZurichDownloadCallback.Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFinished: {
                    // Throws unless the caller wrote this descriptor's token first.
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    String targetPath = data.readString();
                    int status = data.readInt();
                    this.onFinished(url, targetPath, status);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IZurichDownloadCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFinished(String url, String targetPath, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeString(targetPath);
                    data.writeInt(status);
                    // Flags 0 make the call wait for the reply; readException rethrows an
                    // exception raised by the remote side.
                    mRemote.transact(TRANSACTION_onFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void onFinished(String url, String targetPath, int status) throws RemoteException;
}
