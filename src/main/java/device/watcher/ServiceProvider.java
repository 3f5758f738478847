/*
 * Service side of a Binder interface with three calls. filterServices takes and returns a Service
 * list, getService maps one optional Service to another, and registerProperty takes three strings
 * plus an optional Property and returns an int. Stub.onTransact dispatches on transaction codes 1,
 * 2 and 3, checks the descriptor, and reads arguments in the order the caller wrote them. It
 * writes a no-exception header before each result and answers descriptor queries.
 */
package device.watcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.Service;

import java.util.List;

public interface ServiceProvider extends IInterface {

    List filterServices(List list);

    public static abstract class Stub extends Binder implements ServiceProvider {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            int registerProperty;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != IBinder.INTERFACE_TRANSACTION) {
                            // Codes other than 1, 2, 3 and INTERFACE_TRANSACTION are left to
                            // Binder's default handling.
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel2.writeString("com.hihonor.devicemanager.device.IServiceProvider");
                        return true;
                    }
                    parcel.enforceInterface("com.hihonor.devicemanager.device.IServiceProvider");
                    // Code 3. Java evaluates arguments left to right, so the parcel must hold the
                    // three strings first, then the Property presence flag, then the Property when
                    // the flag is nonzero.
                    registerProperty = registerProperty(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? Property.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    parcel2.writeInt(registerProperty);
                    return true;
                }
                parcel.enforceInterface("com.hihonor.devicemanager.device.IServiceProvider");
                // Code 2. A 0 flag means no Service was sent, and getService receives null.
                Service service = getService(parcel.readInt() != 0 ? Service.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                // A null result is sent as a lone 0; otherwise the reply holds 1 and then the
                // Service, written with flag 1, the return-value write flag.
                if (service != null) {
                    parcel2.writeInt(1);
                    service.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            parcel.enforceInterface("com.hihonor.devicemanager.device.IServiceProvider");
            // Code 1. Reads a typed Service list, filters it, and writes the returned list as a
            // typed list, which also encodes null.
            List filterServices = filterServices(parcel.createTypedArrayList(Service.CREATOR));
            parcel2.writeNoException();
            parcel2.writeTypedList(filterServices);
            return true;
        }

        public Stub() {
            attachInterface(this, "com.hihonor.devicemanager.device.IServiceProvider");
        }
    }

    Service getService(Service service);

    int registerProperty(String str, String str2, String str3, Property property);
}
