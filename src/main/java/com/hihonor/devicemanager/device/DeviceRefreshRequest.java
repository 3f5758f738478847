/*
 * Parcelable refresh request holding an int refresh type, a callback binder, a device id and a
 * package name. Instances come from the parcel constructor, which reads the fields in the same
 * int, binder, string, string order that writeToParcel writes. Keeping that order on both sides is
 * what lets each later field land in the right place.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceRefreshRequest implements Parcelable {

    private int refreshType;

    private IBinder callbackBinder;

    private String deviceId;

    private String packageName;

    protected DeviceRefreshRequest(Parcel in) {
        refreshType = in.readInt();
        callbackBinder = in.readStrongBinder();
        deviceId = in.readString();
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(refreshType);
        dest.writeStrongBinder(callbackBinder);
        dest.writeString(deviceId);
        dest.writeString(packageName);
    }

    public static final Creator<DeviceRefreshRequest> CREATOR = new Creator<DeviceRefreshRequest>() {
        @Override
        public DeviceRefreshRequest createFromParcel(Parcel in) {
            return new DeviceRefreshRequest(in);
        }

        @Override
        public DeviceRefreshRequest[] newArray(int size) {
            return new DeviceRefreshRequest[size];
        }
    };
}
