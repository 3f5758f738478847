/*
 * Describes a fence to register with the awareness service: a key, a type, a parameter Bundle, an
 * optional start and end time, and a FenceState that travels only through the Parcel. Client code
 * makes one through create or the public constructor, and the receiving side rebuilds it from a
 * Parcel. writeToParcel and the Parcel constructor must keep the same six-field order. The key is
 * what AwarenessRequest.Builder.registerFence copies into the request's fence_id.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.time.LocalDateTime;

/**
 * 围栏对象，系统内部使用
 *
 * @hide
 */
public class AwarenessFence implements Parcelable {
    private String key = null;

    private String type = null;

    private Bundle parameters = null;

    private FenceState state;

    private LocalDateTime startTime = null;

    private LocalDateTime endTime = null;

    /**
     * Forwards to the public constructor; the state field is not set on this path.
     */
    public static AwarenessFence create(String key, String type, Bundle parameters,
        LocalDateTime time, LocalDateTime endTime) {
        return new AwarenessFence(key, type, parameters, time, endTime);
    }

    /**
     * 重写,系统内部使用
     *
     * @hide
     */
    public AwarenessFence(String key, String type, Bundle parameters, LocalDateTime startTime,
        LocalDateTime endTime) {
        this.key = key;
        this.type = type;
        this.parameters = parameters;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 重写,系统内部使用
     *
     * @hide
     */
    public AwarenessFence(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
        // The times travel as Serializable objects, so a null time comes back as null. The cast
        // expects the writer to have put a LocalDateTime or null in this slot.
        startTime = (LocalDateTime) in.readSerializable();
        endTime = (LocalDateTime) in.readSerializable();
        // FenceState is read with its own class loader so the Parcel can resolve its CREATOR.
        state = in.readParcelable(FenceState.class.getClassLoader());
    }

    /**
     * 重写,系统内部使用
     *
     * @hide
     */
    public static final Creator<AwarenessFence> CREATOR = new Creator<AwarenessFence>() {
        @Override
        public AwarenessFence createFromParcel(Parcel in) {
            return new AwarenessFence(in);
        }

        @Override
        public AwarenessFence[] newArray(int size) {
            return new AwarenessFence[size];
        }
    };

    /**
     * 重写,系统内部使用
     *
     * @hide
     */
    public String getKey() {
        return key;
    }

    /**
     * 重写,系统内部使用
     *
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 重写,系统内部使用
     *
     * @hide
     */
    @Override
    public String toString() {
        return "AwarenessFence{" + "key='" + key + '\'' + ", type='" + type + "}";
    }

    /**
     * 重写,系统内部使用
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
        dest.writeSerializable(startTime);
        dest.writeSerializable(endTime);
        // Written last to match the read order in the Parcel constructor.
        dest.writeParcelable(state, flags);
    }
}
