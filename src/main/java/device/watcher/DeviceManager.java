/*
 * Client side of a Binder interface to a remote device-manager service. DeviceManager declares
 * seven calls, Stub.asInterface turns an IBinder into a usable implementation, and the nested
 * Proxy marshals each call into one Parcel transaction. Every proxy method writes the interface
 * token, then a 1/0 presence flag and the parcelable argument where there is one, sends a fixed
 * transaction code, and reads back an exception header and any result. When transact returns false
 * and a default implementation has been set, the call is handed to that implementation instead.
 * Both parcels are obtained per call and recycled in a finally block.
 */
package device.watcher;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.device.DeviceGetRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.DeviceWatchRequest;
import com.hihonor.devicemanager.device.PropertyGetRequest;

import java.util.List;

public interface DeviceManager extends IInterface {

    void getProperty(PropertyGetRequest request) throws RemoteException;

    Device getLocalDevice() throws RemoteException;

    List getDevices(DeviceGetRequest request) throws RemoteException;

    void setConfig(Bundle bundle) throws RemoteException;

    void queryDevice(Bundle bundle) throws RemoteException;

    void updateDevice(DeviceUpdateRequest request) throws RemoteException;

    void watchDevices(DeviceWatchRequest request) throws RemoteException;

    /**
     * Holds the static entry points for obtaining a DeviceManager; Stub itself declares no
     * transaction handling.
     */
    public static abstract class Stub extends Binder implements DeviceManager {

        /**
         * Returns the fallback stored in Proxy.defaultImpl, which is null unless something assigns
         * it.
         */
        public static DeviceManager getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * A null binder yields null. If the binder has a local object registered under the
         * descriptor and that object is a DeviceManager, it is returned directly and calls skip
         * marshalling; otherwise a new Proxy is built, and each of its calls goes through
         * transact.
         */
        public static DeviceManager asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            // This descriptor must match the token that each Proxy call writes with
            // writeInterfaceToken.
            queryLocalInterface = iBinder.queryLocalInterface("com.hihonor.devicemanager.device.IDeviceManager");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceManager)) ? new Proxy(iBinder) : (DeviceManager) queryLocalInterface;
        }

        /**
         * Wraps the remote binder and turns each interface method into a single transact call with
         * flags 0, so the caller blocks until the reply arrives.
         */
        private static class Proxy implements DeviceManager {
            // Used when the remote side does not handle a transaction
            public static DeviceManager defaultImpl;
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            /**
             * Code 11. The result comes back through the argument: when the reply flag is nonzero,
             * the reply data is read into the same request object through readFromParcel.
             */
            public void getProperty(PropertyGetRequest propertyGetRequest) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.devicemanager.device.IDeviceManager");
                    // The int before the parcelable tells the receiver whether an object follows:
                    // 1 and then the request's fields, or a lone 0 for a null request.
                    if (propertyGetRequest != null) {
                        obtain.writeInt(1);
                        propertyGetRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A false return from transact means the remote side did not handle the code.
                    // Only then, and only if a default implementation exists, is the call rerouted
                    // to it, and the reply parcel is never read.
                    if (!remote.transact(11, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getProperty(propertyGetRequest);
                        return;
                    }
                    // readException comes first because it consumes the reply header and rethrows
                    // any exception the service reported, before any result data is read.
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        propertyGetRequest.readFromParcel(obtain2);
                    }
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Code 13, carrying only the token. Returns a Device created from the reply, or null
             * when the reply's presence flag is 0.
             */
            public Device getLocalDevice() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.devicemanager.device.IDeviceManager");
                    if (!remote.transact(13, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLocalDevice();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? Device.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Code 2. The reply is read as a typed list of Device objects built through
             * Device.CREATOR.
             */
            public List getDevices(DeviceGetRequest deviceGetRequest) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.devicemanager.device.IDeviceManager");
                    if (deviceGetRequest != null) {
                        obtain.writeInt(1);
                        deviceGetRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDevices(deviceGetRequest);
                    }
                    obtain2.readException();
                    // createTypedArrayList yields null when the service wrote a null list, so
                    // callers may receive null instead of an empty list.
                    return obtain2.createTypedArrayList(Device.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Code 15. Same pattern as getProperty: a nonzero reply flag causes the reply data to
             * be read back into the caller's Bundle.
             */
            public void setConfig(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.devicemanager.device.IDeviceManager");
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(15, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setConfig(bundle);
                        return;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        bundle.readFromParcel(obtain2);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Code 14. A nonzero reply flag causes the reply data to be read back into the Bundle
             * that was passed in.
             */
            public void queryDevice(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.devicemanager.device.IDeviceManager");
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(14, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryDevice(bundle);
                        return;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        bundle.readFromParcel(obtain2);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Code 5. A nonzero reply flag makes the request object absorb the reply data through
             * readFromParcel.
             */
            public void updateDevice(DeviceUpdateRequest deviceUpdateRequest) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.devicemanager.device.IDeviceManager");
                    if (deviceUpdateRequest != null) {
                        obtain.writeInt(1);
                        deviceUpdateRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(5, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateDevice(deviceUpdateRequest);
                        return;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        deviceUpdateRequest.readFromParcel(obtain2);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Code 7. Only the exception header is read from the reply, so nothing is written back
             * into the request.
             */
            public void watchDevices(DeviceWatchRequest deviceWatchRequest) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.devicemanager.device.IDeviceManager");
                    if (deviceWatchRequest != null) {
                        obtain.writeInt(1);
                        deviceWatchRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(7, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().watchDevices(deviceWatchRequest);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
