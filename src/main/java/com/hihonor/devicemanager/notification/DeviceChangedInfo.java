/*
 * Carries a device change as a service id, an object id and the current info. These three values
 * cross the parcel in that order in both the constructor and writeToParcel. toString prints every
 * field under short keys for logging.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceChangedInfo<T extends Parcelable> implements Parcelable {
    private final String serviceId;
    private final String objectId;
    private final Parcelable currentInfo;
    private Parcelable originalInfo;

    private DeviceChangedInfo(Parcel in) {
        serviceId = in.readString();
        objectId = in.readString();
        // currentInfo's concrete class must be loadable by this class's class loader.
        currentInfo = in.readParcelable(this.getClass().getClassLoader());
    }

    public Parcelable getCurrentInfo() {
        return currentInfo;
    }

    public String getServiceId() {
        return serviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "{svcId=" + serviceId + ", objId=" + objectId + ", cur=" + currentInfo + ", ori=" + originalInfo + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(objectId);
        // Unlike DeviceChangeNotification, this passes the caller's flags on to the nested value.
        dest.writeParcelable(currentInfo, flags);
    }

    /**
     * The raw Creator type means the generic argument is not recorded in the parcel.
     */
    public static final Parcelable.Creator<DeviceChangedInfo> CREATOR = new Creator<DeviceChangedInfo>() {
        @Override
        public DeviceChangedInfo createFromParcel(Parcel in) {
            return new DeviceChangedInfo(in);
        }

        @Override
        public DeviceChangedInfo[] newArray(int size) {
            return new DeviceChangedInfo[size];
        }
    };
}
