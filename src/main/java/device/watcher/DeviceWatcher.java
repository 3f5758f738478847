/*
 * Service side of a Binder callback. A Stub subclass registers itself under the descriptor,
 * receives transaction 1, unpacks an optional DeviceChangeNotification, passes it to
 * onDeviceChanged, and writes an empty success reply.
 */
package device.watcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.notification.DeviceChangeNotification;

public interface DeviceWatcher extends IInterface {

    void onDeviceChanged(DeviceChangeNotification notification);

    public static abstract class Stub extends Binder implements DeviceWatcher {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                parcel.enforceInterface("com.hihonor.devicemanager.device.IDeviceWatcher");
                // A leading 0 means no notification follows, so onDeviceChanged can receive null.
                onDeviceChanged(parcel.readInt() != 0 ? DeviceChangeNotification.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                return true;
            } else if (i != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString("com.hihonor.devicemanager.device.IDeviceWatcher");
                return true;
            }
        }

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface with the same string
            // return this object to callers in the same process.
            attachInterface(this, "com.hihonor.devicemanager.device.IDeviceWatcher");
        }
    }
}
