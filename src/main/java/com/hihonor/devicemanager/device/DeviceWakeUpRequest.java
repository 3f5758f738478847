/*
 * Parcelable wake-up request for one device, carrying its id and a callback binder. The parcel
 * constructor reads the id and then the binder, the order writeToParcel writes them, so both sides
 * must change together if a field is added.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceWakeUpRequest implements Parcelable {

    private String deviceId;

    private IBinder callbackBinder;

    protected DeviceWakeUpRequest(Parcel in) {
        deviceId = in.readString();
        // Null if the sender wrote no binder.
        callbackBinder = in.readStrongBinder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeStrongBinder(callbackBinder);
    }

    public static final Creator<DeviceWakeUpRequest> CREATOR = new Creator<DeviceWakeUpRequest>() {
        @Override
        public DeviceWakeUpRequest createFromParcel(Parcel in) {
            return new DeviceWakeUpRequest(in);
        }

        @Override
        public DeviceWakeUpRequest[] newArray(int size) {
            return new DeviceWakeUpRequest[size];
        }
    };
}
