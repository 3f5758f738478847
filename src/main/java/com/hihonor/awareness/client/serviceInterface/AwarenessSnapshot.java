/*
 * Describes a snapshot query, a key, a type and a parameter Bundle, that
 * AwarenessRequest.Builder.forSnapshot places into a request. Client code makes one through
 * create, since the three-argument constructor is private. The receiver rebuilds it from a Parcel,
 * reading the fields in the order writeToParcel wrote them.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快照对象
 *
 * @hide
 */
public class AwarenessSnapshot implements Parcelable {
    /*
     * 键
     */
    private String key = null;

    /*
     * 快照类型
     */
    private String type = null;

    /*
     * 快照的参数
     */
    private Bundle parameters = null;

    /**
     * 快照参数
     */
    private AwarenessSnapshot(String key, String type, Bundle parameters) {
        this.key = key;
        this.type = type;
        this.parameters = parameters;
    }

    /**
     * 快照的创建
     *
     * @param key        标识
     * @param type       类型
     * @param parameters 参数
     * @return 快照
     */
    public static AwarenessSnapshot create(String key, String type, Bundle parameters) {
        // Stores the given Bundle reference as it is, without copying it. Changes the caller makes
        // to the Bundle afterwards therefore show up when the snapshot is written.
        return new AwarenessSnapshot(key, type, parameters);
    }

    /**
     * 内部使用
     *
     * @hide
     */
    public AwarenessSnapshot(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
    }

    /**
     * 内部使用
     *
     * @hide
     */
    public static final Creator<AwarenessSnapshot> CREATOR = new Creator<AwarenessSnapshot>() {
        @Override
        public AwarenessSnapshot createFromParcel(Parcel in) {
            return new AwarenessSnapshot(in);
        }

        @Override
        public AwarenessSnapshot[] newArray(int size) {
            return new AwarenessSnapshot[size];
        }
    };

    /**
     * 内部使用
     *
     * @hide
     */
    public String getKey() {
        // forSnapshot copies this key into the request's fence_id.
        return key;
    }

    /**
     * 内部使用
     *
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override public String toString() {
        // Unlike the other types here, the parameter Bundle is included in the text.
        return "AwarenessSnapshot{"
            + "key='"
            + key
            + '\''
            + ", type='"
            + type
            + '\''
            + ", parameters='"
            + parameters
            + '\''
            + '}';
    }

    /**
     * 内部使用
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order key, type, parameters must match the Parcel constructor.
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
    }
}
