/*
 * Defines a one-method Binder interface for submitting a request, plus its client side.
 * asInterface returns the local object when the binder is in-process and implements the interface;
 * otherwise it wraps the binder in a proxy. The proxy writes the request into a Parcel under the
 * interface descriptor and sends transaction code 1. It then reads back an exception status and a
 * boolean, and falls back to a static default implementation when the transaction is not handled.
 */
package awareness.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;

public interface AwarenessService extends IInterface {
    boolean submitRequest(AwarenessRequest awarenessRequest) throws RemoteException;

    abstract class AwarenessServiceStub extends Binder implements AwarenessService {
        public static AwarenessService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local interface that is not an AwarenessService also falls through to the proxy.
            IInterface iInterface = binder.queryLocalInterface("com.hihonor.awareness.client.serviceInterface.IAwarenessService");
            if (iInterface != null && (iInterface instanceof AwarenessService)) {
                return (AwarenessService) iInterface;
            }
            return new AwarenessServiceProxy(binder);
        }

        public static AwarenessService getDefaultImpl() {
            return AwarenessServiceProxy.defaultImpl;
        }

        private static class AwarenessServiceProxy implements AwarenessService {
            public static AwarenessService defaultImpl;
            private IBinder remote;

            AwarenessServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override 
            public IBinder asBinder() {
                return this.remote;
            }

            @Override 
            public boolean submitRequest(AwarenessRequest awarenessRequest) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.awareness.client.serviceInterface.IAwarenessService");
                    boolean z = true;
                    // A leading int of 1 or 0 tells the receiver whether a serialized request
                    // follows, so a null request is sent as just 0.
                    if (awarenessRequest != null) {
                        obtain.writeInt(1);
                        awarenessRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Only when transact returns false and a default is set does the call go to
                    // defaultImpl; otherwise the reply is read.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && AwarenessServiceStub.getDefaultImpl() != null) {
                        return AwarenessServiceStub.getDefaultImpl().submitRequest(awarenessRequest);
                    }
                    // readException rethrows any exception the remote side wrote. Only after that
                    // is the int read, where 0 means false and any other value true.
                    obtain2.readException();
                    if (obtain2.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    // Both parcels are recycled on every path, including the delegated call and
                    // thrown exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
