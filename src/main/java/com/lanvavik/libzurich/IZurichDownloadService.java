/*
 * Binder interface for asking another component, possibly in another process, to download a URL to
 * a local path and report back through a callback binder. Stub is the service-side base: its
 * onTransact unpacks a call and dispatches to download. Proxy is the client side: it packs the
 * arguments into a Parcel and sends it with transact. Both sides must write and read url,
 * localPath and the callback binder in the same order under the same descriptor.
 */
package com.lanvavik.libzurich;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IZurichDownloadService extends IInterface {

    public abstract void download(String url, String localPath,
            IZurichDownloadCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IZurichDownloadService {
        private static final String DESCRIPTOR = "com.lanvavik.libzurich.IZurichDownloadService";
        static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION;


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lanvavik.libzurich.IZurichDownloadService
         * interface, generating a proxy if needed.
         */
        public static IZurichDownloadService asInterface(IBinder obj) {
            // Returns the local object itself when the binder lives in this process, so calls skip
            // parceling; otherwise the binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null))
                    && (iin instanceof IZurichDownloadService)) {
                return ((IZurichDownloadService) iin);
            }
            return new IZurichDownloadService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_download: {
                    // Throws a SecurityException if the caller's token does not match DESCRIPTOR,
                    // so mismatched clients are rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    String localPath  = data.readString();
                    // The proxy writes a null binder here when no callback is given.
                    IZurichDownloadCallback callback = IZurichDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.download(url, localPath, callback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IZurichDownloadService {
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
            public void download(String url, String localPath, IZurichDownloadCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(localPath);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags 0 makes a blocking two-way call; readException then rethrows any
                    // exception the service recorded in the reply.
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
