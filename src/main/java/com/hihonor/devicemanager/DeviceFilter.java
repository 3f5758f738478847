/*
 * Parcelable device filter holding a protocol version, raw filter bytes and a name. Instances are
 * created only through Builder or from a Parcel.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceFilter implements Parcelable {
    public static final Creator<DeviceFilter> CREATOR = new Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel in) {
            return new DeviceFilter(in);
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };

    private int protocolVersion;

    private byte[] filterData;

    private String name;

    {
        // Every new filter starts with version 3 and three zero bytes, and Builder offers no way
        // to change them.
        protocolVersion = 3;
        filterData = new byte[3];
    }

    private DeviceFilter() {}

    protected DeviceFilter(Parcel in) {
        protocolVersion = in.readInt();
        filterData = in.createByteArray();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, byte array, string must match the Parcel constructor.
        dest.writeInt(protocolVersion);
        dest.writeByteArray(filterData);
        dest.writeString(name);
    }

    public static class Builder {
        /**
         * build returns this same instance. Repeated builds return one object, and setName after
         * build changes a filter already handed out.
         */
        private DeviceFilter filter = new DeviceFilter();

        public DeviceFilter build() {
            return filter;
        }

        public DeviceFilter.Builder setName(String name) {
            filter.name = name;
            return this;
        }
    }
}
