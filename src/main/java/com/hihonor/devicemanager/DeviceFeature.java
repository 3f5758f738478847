/*
 * Parcelable device form factor, sent as its ordinal and rebuilt by fromInt.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public enum DeviceFeature implements Parcelable {
    /** 标识无定义形态 */
    NONE,

    /** 表示可折叠屏幕设备。 */
    FOLD_SCREEN;

    public static final Creator<DeviceFeature> CREATOR = new Creator<DeviceFeature>() {
        @Override
        public DeviceFeature createFromParcel(Parcel in) {
            return DeviceFeature.fromInt(in.readInt());
        }

        @Override
        public DeviceFeature[] newArray(int size) {
            return new DeviceFeature[size];
        }
    };

    public static DeviceFeature fromInt(int type) {
        DeviceFeature[] array = values();
        // Negative or too-large codes map to NONE. With two constants, 1 gives FOLD_SCREEN and 5
        // gives NONE.
        return type >= 0 && type < array.length ? array[type] : NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The ordinal is the wire value, so reordering constants changes what existing parcels
        // decode to.
        dest.writeInt(ordinal());
    }
}
