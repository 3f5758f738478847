/*
 * Binder interface through which working events are pushed to a client, laid out the way
 * AIDL-generated code is. Stub is the receiving side: asInterface returns the local object when
 * the binder lives in this process, and otherwise wraps the binder in a Proxy. The Proxy marshals
 * an event as the interface token, a presence flag and the event fields. onTransact on the other
 * side checks the token, reads the flag and rebuilds the event before calling onWorkingEvent.
 * AwarenessRequest stores this binder under working_event_listener.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 工作实时数据监听
 *
 * @hide
 */
public interface WorkingEventListener extends IInterface {
    /**
     * 事件
     *
     * @param workingEvent 工作中的事件
     */
    void onWorkingEvent(WorkingEvent workingEvent) throws RemoteException;

    /**
     * 工作监听
     */
    public abstract static class Stub extends Binder implements WorkingEventListener {
        private static final String DESCRIPTOR =
            "com.hihonor.awareness.client.serviceInterface.WorkingEventListener";

        /**
         * 构造
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 工作接口
         *
         * @param obj 对象
         * @return 接口
         */
        public static WorkingEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is local, and calling it directly skips
            // marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof WorkingEventListener)) {
                return (WorkingEventListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the descriptor query so a remote caller can check which interface
                    // this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onWorkingEvent:
                    // Throws a SecurityException if the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    WorkingEvent _arg0;
                    // Reads the flag the Proxy wrote: 1 means an event follows, and 0 means null
                    // was sent.
                    if (0 != data.readInt()) {
                        _arg0 = WorkingEvent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onWorkingEvent(_arg0);
                    // Tells the caller that no exception occurred; the Proxy's readException call
                    // depends on this.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements WorkingEventListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public void onWorkingEvent(WorkingEvent workingEvent)
                throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (workingEvent != null) {
                        data.writeInt(1);
                        workingEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onWorkingEvent, data, reply,
                        0);
                    // transact returns false when the remote did not handle the code. In that case
                    // a default implementation, if one is set, gets the call instead, and no reply
                    // is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onWorkingEvent(workingEvent);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public static WorkingEventListener sDefaultImpl;
        }

        /**
         * The one method uses the first user transaction code, and Proxy and onTransact must agree
         * on it.
         */
        static final int TRANSACTION_onWorkingEvent = (IBinder.FIRST_CALL_TRANSACTION);

        /**
         * @hide
         */
        public static WorkingEventListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
