/*
 * Binder interface for requesting install referrer details as a Bundle from a remote service.
 * Stub.asInterface turns an IBinder into a usable object. If the binder lives in this process, it
 * returns the local implementation; otherwise it returns a Proxy that marshals each call into
 * Parcels and sends it through transact.
 */
package installreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {

    public abstract Bundle getInstallReferrer(Bundle extras) throws RemoteException;

    public static abstract class Stub extends Binder implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder was created in this
            // process under this descriptor; a null binder is handled before this with a null
            // result.
            IInterface iInterface = obj.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");

            if (iInterface != null && iInterface instanceof InstallReferrerService) {

                return (InstallReferrerService) iInterface;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements InstallReferrerService {

            private IBinder remote;

            Proxy(IBinder remote) {

                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {

                return remote;
            }

            @Override
            public Bundle getInstallReferrer(Bundle extras) throws RemoteException {

                // The write and read order here must match what the remote side reads and writes,
                // or the values are misparsed. The request is written as descriptor, presence
                // flag, Bundle; the reply is read as exception, presence flag, Bundle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (extras != null) {
                        // Writes 1 before the Bundle, or 0 alone for null, so the receiver knows
                        // whether a Bundle follows.
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flags 0 makes this a blocking call that returns only after the reply is
                    // filled.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded in the reply before the
                    // result is read.
                    _reply.readException();
                    Bundle bundle;
                    if (0 != _reply.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        bundle = null;
                    }
                    return bundle;
                } finally {
                    // Both Parcels came from Parcel.obtain and are returned to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
