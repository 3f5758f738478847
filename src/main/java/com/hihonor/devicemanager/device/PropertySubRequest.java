/*
 * Parcelable for subscribing to a device property: a device id, a filter map, the property name
 * and an ErrorCode. Its only constructor takes a parcel and, like writeToParcel, does nothing with
 * a null parcel, which leaves filters as an empty map and the other fields null.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class PropertySubRequest implements Parcelable {

    private String deviceId;

    private Map filters = new HashMap<>();

    private String propertyName;

    private ErrorCode errorCode;

    public PropertySubRequest(Parcel in) {
        if (in != null) {
            deviceId = in.readString();
            // Filters are replaced by a new map read with a null class loader.
            filters = in.readHashMap(null);
            propertyName = in.readString();
            // getClass() here is this request's class, so its loader resolves the ErrorCode.
            errorCode = in.readParcelable(getClass().getClassLoader());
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
            dest.writeMap(filters);
            dest.writeString(propertyName);
            dest.writeParcelable(errorCode, 0);
        }
    }

    public static final Creator<PropertySubRequest> CREATOR = new Creator<PropertySubRequest>() {
        @Override
        public PropertySubRequest createFromParcel(Parcel in) {
            return new PropertySubRequest(in);
        }

        @Override
        public PropertySubRequest[] newArray(int size) {
            return new PropertySubRequest[size];
        }
    };
}
