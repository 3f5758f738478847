/*
 * Parcelable for a device control call: a device id, a map from names to lists of Action, an
 * operation string and an ErrorCode. Fields are written and read in the same order. The actions
 * map travels through writeMap and readMap, so its keys and values must be types a Parcel can
 * write.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Action;
import com.hihonor.devicemanager.ErrorCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceControlRequest implements Parcelable {

    private String deviceId;

    private Map actions;

    private String operation;

    private ErrorCode errorCode;

    protected DeviceControlRequest(Parcel in) {
        deviceId = in.readString();
        // A fresh map is needed because readMap adds entries into the map it is given.
        actions = new HashMap<String, List<? extends Action>>();
        // Action's class loader lets parcelable Action values inside the lists be instantiated.
        in.readMap(actions, Action.class.getClassLoader());
        operation = in.readString();
        // Resolves the ErrorCode with the class loader of this request's own class.
        errorCode = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeMap(actions);
        dest.writeString(operation);
        dest.writeParcelable(errorCode, 0);
    }

    public static final Creator<DeviceControlRequest> CREATOR = new Creator<DeviceControlRequest>() {
        @Override
        public DeviceControlRequest createFromParcel(Parcel in) {
            return new DeviceControlRequest(in);
        }

        @Override
        public DeviceControlRequest[] newArray(int size) {
            return new DeviceControlRequest[size];
        }
    };
}
