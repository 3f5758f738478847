/*
 * Parcelable product category, sent as its ordinal and rebuilt by the private fromInt.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public enum DeviceProductType implements Parcelable {
    TV, // 产品类型为TV
    Phone, // 产品类型为Phone
    Watch, // 产品类型为Watch
    PC, // 产品类型为PC
    Pad, // 产品类型为Pad

    Unknown, // 未定义设备类型
    TripartiteBleDevice, // 三方BLE指令透传设备
    SelfProducedBleDevice, // 自研BLE设备

    FoldPhone, // 折叠屏手机

    Car, // 车机
    Printer, // 打印机

    EarPhone, // 耳机

    Third_TV, // 3rd TV
    /**
     * Ordinals are the wire values (TV 0, Phone 1, Watch 2 and so on). New constants belong at the
     * end, since inserting one earlier shifts every later value.
     */
    ;

    public static final Creator<DeviceProductType> CREATOR = new Creator<DeviceProductType>() {
        @Override
        public DeviceProductType createFromParcel(Parcel in) {
            return DeviceProductType.fromInt(in.readInt());
        }

        @Override
        public DeviceProductType[] newArray(int size) {
            return new DeviceProductType[size];
        }
    };

    private static DeviceProductType fromInt(int type) {
        DeviceProductType[] array = values();
        // Out-of-range values map to Unknown rather than throwing. With 13 constants, both 13 and
        // -1 give Unknown.
        return type >= 0 && type < array.length ? array[type] : Unknown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ordinal());
    }
}
