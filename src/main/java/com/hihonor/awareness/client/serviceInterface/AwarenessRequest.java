/*
 * Builds the envelope the client sends to the awareness service: an action string, a parameter
 * Bundle and a request id. The nested Builder's static factories pick the action and fill the
 * Bundle with a fence or snapshot, a listener binder under on_envelope_receiver, and fence_id.
 * build then adds the caller's package name and creates the request with a fresh random UUID.
 * Copies keep the id, and the Parcel path restores action, parameters and id in the order they
 * were written. The getters and the working-listener accessors read and write entries of that same
 * Bundle.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import awareness.ipc.FenceEventListener;
import awareness.ipc.SnapshotRspListener;

import java.util.Locale;
import java.util.UUID;

/**
 * 服务构建请求
 *
 */
public class AwarenessRequest implements Parcelable {

    /**
     * 请求行为 {@link Builder}
     */
    private String action;

    /**
     * 参数 {@link Bundle}
     */
    private Bundle parameters;

    /**
     * 请求唯一id {@link String}
     */
    private String requestId;

    /**
     * 重写 系统内部使用
     *
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 重写 系统内部使用
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeBundle(parameters);
        dest.writeString(requestId);
    }

    /**
     * 拷贝AwarenessRequest
     */
    public AwarenessRequest(AwarenessRequest in) {
        this.action = in.action;
        // The Bundle copy is shallow. The copy can therefore gain or lose keys, such as the
        // working listener, without touching the source request. The copy keeps the source's
        // requestId.
        this.parameters = new Bundle(in.parameters);
        this.requestId = in.requestId;
    }

    /**
     * AwarenessRequest Builder 建造
     */
    private AwarenessRequest(AwarenessRequest.Builder builder) {
        action = builder.action;
        // Copying the builder's Bundle keeps later builder changes out of this request. Each build
        // call gets a new random requestId, even from the same builder.
        parameters = new Bundle(builder.parameters);
        requestId = UUID.randomUUID().toString();
    }

    /**
     * 重写 系统内部使用
     *
     * @hide
     */
    private AwarenessRequest(Parcel in) {
        action = in.readString();
        parameters = in.readBundle();
        requestId = in.readString();
    }

    public String getFenceId() {
        // Bundle.getString gives null when no fence_id was stored. All three Builder factories
        // store one; for get_snapshot it holds the snapshot key.
        return parameters.getString("fence_id");
    }

    public String getAction() {
        return action;
    }

    public String getRequestId() {
        return requestId;
    }

    public WorkingEventListener getWorkingEventListener() {
        // asInterface returns null when no listener binder is stored. It returns the local object
        // when the binder is in this process, and otherwise wraps the binder in a Proxy.
        return WorkingEventListener.Stub.asInterface(parameters.getBinder("working_event_listener"));
    }

    public void setWorkingEventListener(WorkingEventListener workingEventListener) {
        // The listener must be non-null, since asBinder is called on it. A later call replaces the
        // stored binder.
        parameters.putBinder("working_event_listener", workingEventListener.asBinder());
    }

    @Override
    public String toString() {
        // Only the action is printed; the request id and parameters are omitted.
        return String.format(Locale.ENGLISH, "AwarenessEnvelope(%s)", action);
    }

    /**
     * 重写 系统内部使用
     *
     * @hide
     */
    public static final Creator<AwarenessRequest> CREATOR = new Creator<AwarenessRequest>() {
        @Override
        public AwarenessRequest createFromParcel(Parcel in) {
            return new AwarenessRequest(in);
        }

        @Override
        public AwarenessRequest[] newArray(int size) {
            return new AwarenessRequest[size];
        }
    };

    /**
     * 输出 系统内部使用
     *
     * @hide
     */
    public static class Builder {
        /**
         * 行为
         */
        private String action = null;

        /**
         * 参数
         */
        private Bundle parameters = new Bundle();

        /**
         * Private, so builders come only from the static factories, which set the action.
         */
        private Builder() {

        }

        /**
         * 注册围栏
         *
         * @param fence    围栏
         * @param listener 围栏通知
         * @return 其他服务围栏建造器
         * @see #unregisterFence
         * @see AwarenessFence
         * @see FenceEventListener
         */
        public static AwarenessRequest.Builder registerFence(AwarenessFence fence,
            FenceEventListener listener) {
            AwarenessRequest.Builder builder = new AwarenessRequest.Builder();
            // The fence goes in as a Parcelable and the listener only as its binder, so the
            // service can call back across processes. fence_id mirrors fence.getKey(), and
            // getFenceId reads it back.
            builder.action = "register_fence_by_listener";
            builder.parameters.putParcelable("context_awareness_fence", fence);
            builder.parameters.putBinder("on_envelope_receiver", listener.asBinder());
            builder.parameters.putString("fence_id", fence.getKey());
            return builder;
        }

        /**
         * 解注册围栏
         *
         * @param fenceID 围栏id
         * @return 其他服务围栏建造器
         * @see #registerFence
         */
        public static AwarenessRequest.Builder unregisterFence(String fenceID) {
            AwarenessRequest.Builder builder = new AwarenessRequest.Builder();
            builder.action = "unregister_fence";
            // Only the id is sent; removal needs no fence object and no listener.
            builder.parameters.putString("fence_id", fenceID);
            return builder;
        }

        /**
         * 快照
         *
         * @param snapshot 快照
         * @param listener 快照接收
         * @return 其他服务建造围栏注释
         * @see #registerFence
         * @see #unregisterFence
         * @see AwarenessSnapshot
         * @see SnapshotRspListener
         */
        public static AwarenessRequest.Builder forSnapshot(AwarenessSnapshot snapshot,
            SnapshotRspListener listener) {
            AwarenessRequest.Builder builder = new AwarenessRequest.Builder();
            builder.action = "get_snapshot";
            builder.parameters.putParcelable("context_awareness_snapshot", snapshot);
            builder.parameters.putBinder("on_envelope_receiver", listener.asBinder());
            // The snapshot key reuses the fence_id slot, so getFenceId returns the snapshot key
            // for get_snapshot requests.
            builder.parameters.putString("fence_id", snapshot.getKey());
            return builder;
        }

        /**
         * 建造
         *
         * @param context 外部应用
         * @return 建造的对象
         */
        public AwarenessRequest build(Context context) {
            // Added at build time rather than in the factories, so each build call records the
            // package of the context it receives.
            parameters.putString("package_name", context.getPackageName());
            return new AwarenessRequest(this);
        }
    }
}
