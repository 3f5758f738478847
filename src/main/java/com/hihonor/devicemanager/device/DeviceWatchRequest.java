/*
 * Parcelable for starting a device watch: device id, watch id, callback binder and watch type. The
 * sender uses the public constructor, which always leaves watchId null; the parcel constructor
 * restores all four fields in write order. Both parcel methods skip all work on a null parcel.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceWatchRequest implements Parcelable {

    private String deviceId;

    private String watchId;

    private IBinder callbackBinder;

    private int watchType;

    public DeviceWatchRequest(String deviceId, IBinder binder, int watchType) {
        this.deviceId = deviceId;
        // writeString sends null and readString returns null, so the receiver sees no watch id.
        this.watchId = null;
        this.callbackBinder = binder;
        this.watchType = watchType;
    }

    protected DeviceWatchRequest(Parcel in) {
        if (in != null) {
            deviceId = in.readString();
            watchId = in.readString();
            callbackBinder = in.readStrongBinder();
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
            // Written second, between the device id and the binder, and read back from that same
            // slot.
            dest.writeString(watchId);
            dest.writeStrongBinder(callbackBinder);
            dest.writeInt(watchType);
        }
    }

    public static final Creator<DeviceWatchRequest> CREATOR = new Creator<DeviceWatchRequest>() {
        @Override
        public DeviceWatchRequest createFromParcel(Parcel in) {
            return new DeviceWatchRequest(in);
        }

        @Override
        public DeviceWatchRequest[] newArray(int size) {
            return new DeviceWatchRequest[size];
        }
    };
}
