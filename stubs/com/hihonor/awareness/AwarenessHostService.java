// Stand-in for the awareness service app (package com.hihonor.awareness, bound by the actions
// com.hihonor.awareness.connect and com.hihonor.awarenessnosigned.connect). It serves the one
// binder call the client makes (submitRequest), keeps the registered fences per fence id,
// answers snapshots from the near positions a run sets, and on setNearPosition sends a fence
// event to the listener of each near-position fence on that device.
package com.hihonor.awareness;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.awareness.client.serviceInterface.SnapshotResponse;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class AwarenessHostService extends Service {
    public static final int RESULT_SUCCESS = 10000;

    public static final int RESULT_FAILED = 10001;

    private static final String TAG = "AwarenessHostService";

    private static final String SDK = "com.hihonor.awareness.client.serviceInterface.";

    private final Map<String, Fence> fences = new HashMap<>();

    private final Map<String, String> positions = new HashMap<>();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // The client's AwarenessService proxy writes: token, presence flag, then the request
            // as action, parameters, requestId.
            data.enforceInterface(SDK + "IAwarenessService");
            boolean isAccepted = false;
            if (data.readInt() != 0) {
                String action = data.readString();
                Bundle parameters = data.readBundle(AwarenessHostService.class.getClassLoader());
                isAccepted = submitRequest(action, parameters);
            }
            reply.writeNoException();
            reply.writeInt(isAccepted ? 1 : 0);
            return true;
        }
    };

    private static final class Fence {
        String key;
        String type;
        Bundle parameters;
        IBinder listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Fence ids now registered. */
    public synchronized List<String> getFenceIds() {
        return new ArrayList<>(fences.keySet());
    }

    /**
     * The run's side: the device {@code deviceId} now stands at {@code direction} ("Left",
     * "Right") of this one. Every near-position fence on that device gets a fence event.
     */
    public synchronized void setNearPosition(String deviceId, String direction) {
        String before = positions.put(deviceId, direction);
        for (Fence fence : fences.values()) {
            if (!"NearPositionFence".equals(fence.type) || fence.parameters == null
                || !deviceId.equals(fence.parameters.getString("deviceId"))) {
                continue;
            }
            Bundle extras = new Bundle();
            extras.putString("resultCode", "0");
            extras.putString("deviceId", deviceId);
            extras.putString("direction", direction);
            extras.putString("before_direction", before);
            // FenceEvent's parcel layout: key, type, parameters, content, extras.
            call(fence.listener, "FenceEventListener", out -> {
                out.writeString(fence.key);
                out.writeString(fence.type);
                out.writeBundle(fence.parameters);
                out.writeString(null);
                out.writeBundle(extras);
            });
        }
    }

    private synchronized boolean submitRequest(String action, Bundle parameters) {
        String fenceId = parameters.getString("fence_id");
        IBinder receiver = parameters.getBinder("on_envelope_receiver");
        Log.i(TAG, "submitRequest " + action + " " + fenceId);
        int result = RESULT_FAILED;
        if ("register_fence_by_listener".equals(action) && receiver != null) {
            Parcelable awarenessFence = parameters.getParcelable("context_awareness_fence");
            if (awarenessFence != null) {
                // AwarenessFence's parcel layout starts with key, type, parameters.
                Parcel in = reparcel(awarenessFence);
                Fence fence = new Fence();
                fence.key = in.readString();
                fence.type = in.readString();
                fence.parameters = in.readBundle(AwarenessHostService.class.getClassLoader());
                fence.listener = receiver;
                in.recycle();
                fences.put(fenceId, fence);
                result = RESULT_SUCCESS;
            }
        } else if ("unregister_fence".equals(action)) {
            result = fences.remove(fenceId) != null ? RESULT_SUCCESS : RESULT_FAILED;
        } else if ("get_snapshot".equals(action) && receiver != null) {
            Parcelable snapshot = parameters.getParcelable("context_awareness_snapshot");
            if (snapshot == null) {
                return false;
            }
            // AwarenessSnapshot's parcel layout: key, type, parameters.
            Parcel in = reparcel(snapshot);
            String key = in.readString();
            in.readString();
            Bundle asked = in.readBundle(AwarenessHostService.class.getClassLoader());
            in.recycle();
            String[] deviceIds = asked == null ? null : asked.getStringArray("deviceId");
            Bundle answer = new Bundle();
            boolean isKnown = deviceIds != null;
            if (deviceIds != null) {
                String[] directions = new String[deviceIds.length];
                for (int i = 0; i < deviceIds.length; i++) {
                    directions[i] = positions.get(deviceIds[i]);
                    isKnown &= directions[i] != null;
                }
                answer.putStringArray("deviceId", deviceIds);
                answer.putStringArray("direction", directions);
            }
            answer.putString("resultCode", isKnown ? "0" : "1");
            SnapshotResponse response = new SnapshotResponse(key, answer);
            call(receiver, "SnapshotRspListener", out -> response.writeToParcel(out, 0));
            return true;
        }
        IBinder workingListener = parameters.getBinder("working_event_listener");
        if (workingListener != null) {
            WorkingEvent event = new WorkingEvent(fenceId, result);
            call(workingListener, "WorkingEventListener", out -> event.writeToParcel(out, 0));
        }
        return result == RESULT_SUCCESS;
    }

    private static Parcel reparcel(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    /** One-way call into a client listener: its code 1 takes a token, a presence flag and the event. */
    private static void call(IBinder listener, String name, Consumer<Parcel> event) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SDK + name);
            data.writeInt(1);
            event.accept(data);
            listener.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            Log.e(TAG, name + " call failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
