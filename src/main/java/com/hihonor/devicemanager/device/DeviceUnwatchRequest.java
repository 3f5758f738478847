/*
 * Parcelable for ending a device watch: device id, watch id, callback binder and watch type. Its
 * fields match DeviceWatchRequest field for field and in the same parcel order, so either class
 * can read what the other wrote. Both parcel methods do nothing on a null parcel, leaving the
 * fields null or 0.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceUnwatchRequest implements Parcelable {

    private String deviceId;

    private String watchId;

    private IBinder callbackBinder;

    private int watchType;

    protected DeviceUnwatchRequest(Parcel in) {
        if (in != null) {
            deviceId = in.readString();
            watchId = in.readString();
            callbackBinder = in.readStrongBinder();
            // watchType is read last, matching its last position in writeToParcel.
            watchType = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(deviceId);
            dest.writeString(watchId);
            dest.writeStrongBinder(callbackBinder);
            dest.writeInt(watchType);
        }
    }

    public static final Creator<DeviceUnwatchRequest> CREATOR = new Creator<DeviceUnwatchRequest>() {
        @Override
        public DeviceUnwatchRequest createFromParcel(Parcel in) {
            return new DeviceUnwatchRequest(in);
        }

        @Override
        public DeviceUnwatchRequest[] newArray(int size) {
            return new DeviceUnwatchRequest[size];
        }
    };
}
