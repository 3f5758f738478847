package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A characteristic of a device service; only notify and indicate ones report changes.
 */
public class Characteristic implements Parcelable {
    public static final int TYPE_NOTIFY = 0x10;

    public static final int TYPE_INDICATE = 0x20;

    public int type;

    protected Characteristic(Parcel in) {
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    public static final Creator<Characteristic> CREATOR = new Creator<Characteristic>() {
        @Override
        public Characteristic createFromParcel(Parcel in) {
            return new Characteristic(in);
        }

        @Override
        public Characteristic[] newArray(int size) {
            return new Characteristic[size];
        }
    };
}
