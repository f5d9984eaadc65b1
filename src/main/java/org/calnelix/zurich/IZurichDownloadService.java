/*
 * Binder IPC interface with one call, download(url, localPath, callback), in the usual AIDL shape.
 * Stub is the service side that decodes transactions, and Proxy is the client side that encodes
 * them. A client turns an IBinder into the interface with asInterface. Proxy writes the interface
 * token, the two strings and the callback binder in that order, and onTransact reads them back in
 * the same order before calling the service's download. Exceptions travel back through
 * writeNoException and readException.
 */
package org.calnelix.zurich;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IZurichDownloadService extends IInterface {
    
    public abstract class Stub extends Binder implements IZurichDownloadService {

        private static final String DESCRIPTOR = "org.calnelix.zurich.IZurichDownloadService";

        public Stub() {
            // Registers this object so that queryLocalInterface finds it for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in the same process returns the Stub itself, skipping
         * parcels; any other binder is wrapped in a Proxy.
         */
        public static IZurichDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IZurichDownloadService) {
                return (IZurichDownloadService) iin;
            } else {
                return new IZurichDownloadService.Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_download: {
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match the descriptor.
                    data.enforceInterface(IZurichDownloadService.Stub.DESCRIPTOR);
                    String url = data.readString();
                    String localPath = data.readString();
                    IZurichDownloadCallback callback = IZurichDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.download(url, localPath, callback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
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
                return Stub.DESCRIPTOR;
            }

            @Override
            public void download(String url, String localPath, IZurichDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(url);
                    data.writeString(localPath);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a blocking call that waits for the remote reply.
                    mRemote.transact(Stub.TRANSACTION_download, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    public void download(String url, String localPath, IZurichDownloadCallback callback) throws RemoteException;

}
