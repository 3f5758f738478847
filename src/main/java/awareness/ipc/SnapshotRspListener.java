/*
 * Receives a Binder callback. The stub attaches itself under the listener descriptor. onTransact
 * unpacks transaction code 1 into a SnapshotResponse, or null when the leading flag is 0, and
 * hands it to the subclass's onSnapshotResponse.
 */
package awareness.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.awareness.client.serviceInterface.SnapshotResponse;

public interface SnapshotRspListener extends IInterface {
    void onSnapshotResponse(SnapshotResponse snapshotResponse);

    abstract class SnapshotRspListenerStub extends Binder implements SnapshotRspListener {
        public SnapshotRspListenerStub() {
            attachInterface(this, "com.hihonor.awareness.client.serviceInterface.SnapshotRspListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // The caller's descriptor token is checked before the flag and payload are read.
                data.enforceInterface("com.hihonor.awareness.client.serviceInterface.SnapshotRspListener");
                onSnapshotResponse(data.readInt() != 0 ? SnapshotResponse.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code == 1598968902) {
                reply.writeString("com.hihonor.awareness.client.serviceInterface.SnapshotRspListener");
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
