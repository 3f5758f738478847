/*
 * Carries a collection request across process boundaries as a Parcelable: a key, a type, and two
 * Bundles for parameters and extras. Instances are built only from a Parcel. writeToParcel emits
 * the fields in the same order the Parcel constructor reads them, so the two must always change
 * together.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据采集对象
 *
 * @hide
 */
public class AwarenessCollect implements Parcelable {

    /**
     * 采集健
     */
    private String key;

    /**
     * 采集类型
     */
    private String type;

    /**
     * 采集参数
     */
    private Bundle parameters;

    /**
     * 采集扩展
     */
    private Bundle extras;

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    protected AwarenessCollect(Parcel in) {
        // Reads back in exactly the order writeToParcel writes: key, type, parameters, extras.
        // Reordering either side would shift every later field.
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
        extras = in.readBundle();
    }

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
    public String toString() {
        // Only key and type are printed; the two Bundles are left out.
        return "AwarenessCollect{" + "key='" + key + '\'' + ", type='" + type + '\'' + '}';
    }

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
        dest.writeBundle(extras);
    }

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    public static final Creator<AwarenessCollect> CREATOR = new Creator<AwarenessCollect>() {
        @Override
        public AwarenessCollect createFromParcel(Parcel in) {
            return new AwarenessCollect(in);
        }

        @Override
        public AwarenessCollect[] newArray(int size) {
            return new AwarenessCollect[size];
        }
    };
}
