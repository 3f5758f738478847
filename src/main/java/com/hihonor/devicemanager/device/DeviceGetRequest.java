/*
 * Parcelable query for devices, holding a DeviceFilter, the caller's package name and a session
 * id. The public constructor fills it on the sending side. The protected parcel constructor
 * rebuilds it on the receiving side, reading filter, package name and session id in the order
 * writeToParcel writes them.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.DeviceFilter;

public class DeviceGetRequest implements Parcelable {
    private DeviceFilter filter;

    private String packageName;

    private String sessionId;

    public DeviceGetRequest(DeviceFilter filter, String packageName, String sessionId) {
        this.filter = filter;
        this.packageName = packageName;
        this.sessionId = sessionId;
    }

    protected DeviceGetRequest(Parcel in) {
        filter = in.readParcelable(DeviceFilter.class.getClassLoader());
        packageName = in.readString();
        sessionId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the nested writes in the other requests here, this forwards the caller's flags to
        // the filter.
        dest.writeParcelable(filter, flags);
        dest.writeString(packageName);
        dest.writeString(sessionId);
    }

    public static final Creator<DeviceGetRequest> CREATOR = new Creator<DeviceGetRequest>() {
        @Override
        public DeviceGetRequest createFromParcel(Parcel in) {
            return new DeviceGetRequest(in);
        }

        @Override
        public DeviceGetRequest[] newArray(int size) {
            return new DeviceGetRequest[size];
        }
    };
}
