/*
 * Binder callback interface through which a screen-sharing service reports start, stop and error
 * events. The Stub receives incoming transactions, checks the interface token, reads a string, an
 * int and a string in argument order, calls the matching method and writes an empty success reply.
 */
package app.screensharing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScreenSharingCallback extends IInterface {
    void onStart(String screenSharingId, int width, String imgBase64);

    void onStop(String screenSharingId, int reason, String code);

    void onError(String screenSharingId, int errCode, String errStr);

    public static abstract class Stub extends Binder implements ScreenSharingCallback {
        /**
         * Must match the token the caller writes, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.hihonor.pcassistant.screensharingservicesdk.IScreenSharingServiceCallback";

        public Stub() {
            // Registers this object for the descriptor so queryLocalInterface returns it to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onStart:
                    data.enforceInterface(DESCRIPTOR);
                    onStart(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStop:
                    data.enforceInterface(DESCRIPTOR);
                    onStop(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the framework's interface query with the descriptor, reading no
                // arguments.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Codes must agree with the caller's: onStart is the first call code, onError the second,
         * onStop the third.
         */
        protected static final int TRANSACTION_onStart = (FIRST_CALL_TRANSACTION + 0);

        protected static final int TRANSACTION_onStop = (FIRST_CALL_TRANSACTION + 2);

        protected static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);
    }
}
