/*
 * Client-side proxy that turns Custom Tabs service calls into binder transactions on the remote
 * binder. Each method obtains a request and a reply Parcel and writes the service interface token
 * and then its arguments. It transacts with a fixed code (2 for warmup, 3 for newSession, 4 for
 * mayLaunchUrl), rethrows any exception the remote side recorded, reads an int as the boolean
 * result, and recycles both parcels in finally. remote must be set before any call, because every
 * method dereferences it.
 */
package customtabs;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CustomTabsServiceProxy implements CustomTabsService {

    public final boolean newSession(CustomTabsCallbackStub callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            _data.writeStrongBinder(callback);
            // Flag 0 makes the call synchronous, so the reply is filled in before readException
            // runs.
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public final boolean mayLaunchUrl(CustomTabsCallback callback, Uri uri) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            // A non-null callback is cast to CustomTabsCallbackStub, so any other implementation
            // throws ClassCastException here.
            _data.writeStrongBinder(callback != null ? (CustomTabsCallbackStub) callback : null);
            // The leading int marks whether a Uri follows, 1 for present and 0 for absent, so the
            // receiver knows whether to unparcel one.
            if (uri != null) {
                _data.writeInt(1);
                uri.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // The same presence convention: 0 says no parcelable follows, and writeTypedList(null)
            // writes the null-list marker.
            _data.writeInt(0);
            _data.writeTypedList(null);
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    /**
     * Binder to the service; it is null until assigned, and asBinder returns it unchanged.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final boolean warmup() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            // warmup sends a single long argument with the value 0.
            _data.writeLong(0);
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
