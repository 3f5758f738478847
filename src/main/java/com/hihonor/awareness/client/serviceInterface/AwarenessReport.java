/*
 * Carries a report response over a Parcel: an integer code, a text content and a map of extras.
 * The constructor and writeToParcel use the same three-field order.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 上报对象
 *
 * @hide
 */
public class AwarenessReport implements Parcelable {

    /**
     * 上报响应code
     */
    private int code;

    /**
     * 上报响应内容
     */
    private String content;

    /**
     * @see HashMap 上报响应扩展
     */
    private HashMap extras = new HashMap<>();

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(content);
        // writeMap stores each value together with its type, so every value must be a type a
        // Parcel can write; otherwise writing fails at runtime.
        dest.writeMap(extras);
    }

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    protected AwarenessReport(Parcel in) {
        code = in.readInt();
        content = in.readString();
        // Field initializers run before this body, so the empty map created at the declaration is
        // replaced by the map read here. Values are resolved with the HashMap class loader.
        extras = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    public static final Creator<AwarenessReport> CREATOR = new Creator<AwarenessReport>() {
        @Override
        public AwarenessReport createFromParcel(Parcel in) {
            return new AwarenessReport(in);
        }

        @Override
        public AwarenessReport[] newArray(int size) {
            return new AwarenessReport[size];
        }
    };
}
