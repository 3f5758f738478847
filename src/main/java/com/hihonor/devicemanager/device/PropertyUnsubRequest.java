/*
 * Parcelable for cancelling a property subscription, laid out exactly like PropertySubRequest:
 * device id, filter map, property name and ErrorCode. The sole constructor reads from a parcel. On
 * a null parcel it and writeToParcel do nothing, so filters stays an empty map and the other
 * fields stay null.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class PropertyUnsubRequest implements Parcelable {

    private String deviceId;

    private Map filters = new HashMap<>();

    private String propertyName;

    private ErrorCode errorCode;

    public PropertyUnsubRequest(Parcel in) {
        if (in != null) {
            deviceId = in.readString();
            // readHashMap returns null if the sender wrote a null map, so filters can become null
            // even though it starts empty.
            filters = in.readHashMap(null);
            propertyName = in.readString();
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
            // The error code is written last with flags 0 and read last in the constructor.
            dest.writeParcelable(errorCode, 0);
        }
    }

    public static final Creator<PropertyUnsubRequest> CREATOR = new Creator<PropertyUnsubRequest>() {
        @Override
        public PropertyUnsubRequest createFromParcel(Parcel in) {
            return new PropertyUnsubRequest(in);
        }

        @Override
        public PropertyUnsubRequest[] newArray(int size) {
            return new PropertyUnsubRequest[size];
        }
    };
}
