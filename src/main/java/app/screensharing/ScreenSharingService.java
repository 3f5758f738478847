/*
 * Binder interface for sending a named request with optional extras and a callback to a
 * screen-sharing service and getting a string back. Stub.asInterface returns the local object when
 * the binder lives in this process and otherwise wraps it in a Proxy, which marshals the arguments
 * into a Parcel, sends one transaction and reads the string reply.
 */
package app.screensharing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScreenSharingService extends IInterface {
    String request(String operation, Bundle extras, ScreenSharingCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ScreenSharingService {
        public static ScreenSharingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface of another type also falls through to a Proxy.
            if (iInterface != null && iInterface instanceof ScreenSharingService) {
                return (ScreenSharingService) iInterface;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ScreenSharingService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String request(String operation, Bundle extras, ScreenSharingCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(operation);
                    // The int flag comes before the Bundle, so null extras are encoded as a lone 0
                    // with nothing after it.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback travels as its binder so the service can call back into this
                    // process; null is written when there is none.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Fall back to the default implementation when the remote side does not handle the call
                    if (!mRemote.transact(TRANSACTION_request, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().request(operation, extras, callback);
                    }
                    // Rethrows any exception the service wrote into the reply before the result
                    // string is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels go back to the pool on every path, exceptions included.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ScreenSharingService sDefaultImpl;
        }

        public static ScreenSharingService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        protected static final int TRANSACTION_request = (FIRST_CALL_TRANSACTION + 0);

        private static final String DESCRIPTOR = "com.hihonor.pcassistant.screensharingservicesdk.IScreenSharingServiceInterface";
    }
}
