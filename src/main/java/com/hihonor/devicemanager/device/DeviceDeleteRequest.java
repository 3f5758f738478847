/*
 * Parcelable for deleting devices: the caller's package name, a list of device ids, a callback
 * binder and a one-byte delete type. Both parcel paths do nothing when given a null parcel, which
 * leaves the fields at their defaults: an empty list and type zero.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceDeleteRequest implements Parcelable {

    private String packageName;

    /**
     * Initialized so that readList has a list to add into; a null parcel leaves it empty rather
     * than null.
     */
    private List<String> deviceIds = new ArrayList<>();

    private IBinder callbackBinder;

    private byte deleteType;

    protected DeviceDeleteRequest(Parcel in) {
        if (in != null) {
            packageName = in.readString();
            // readList appends to the existing list; because the field starts empty, it ends
            // holding exactly the ids that were sent.
            in.readList(deviceIds, String.class.getClassLoader());
            callbackBinder = in.readStrongBinder();
            deleteType = in.readByte();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(packageName);
            dest.writeList(deviceIds);
            dest.writeStrongBinder(callbackBinder);
            // The type goes as a single byte, so only values from -128 to 127 survive the trip.
            dest.writeByte(deleteType);
        }
    }

    public static final Creator<DeviceDeleteRequest> CREATOR = new Creator<DeviceDeleteRequest>() {
        @Override
        public DeviceDeleteRequest createFromParcel(Parcel in) {
            return new DeviceDeleteRequest(in);
        }

        @Override
        public DeviceDeleteRequest[] newArray(int size) {
            return new DeviceDeleteRequest[size];
        }
    };
}
