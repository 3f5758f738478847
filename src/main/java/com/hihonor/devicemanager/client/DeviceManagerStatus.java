/*
 * Defines the status values that device manager calls return, each pairing a numeric code with a
 * description, and lets them cross process boundaries as a Parcelable. A static map from code to
 * constant is filled once when the class loads. Parcelling writes only the constant's ordinal, and
 * reading maps it back, falling back to UNKNOWN_ERROR when the ordinal is past the end of the
 * constant list.
 */
package com.hihonor.devicemanager.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum DeviceManagerStatus implements Parcelable {
    SUCCESS(0, "SUCCESS"),
    SERVICE_NOT_CONNECT(1, "SERVICE_NOT_CONNECT"),
    INVALID_ARGUMENT(2, "INVALID_ARGUMENT"),
    PERMISSION_DENIED(3, "PERMISSION_DENIED"),
    ALREADY_REGISTERED(4, "ALREADY_REGISTERED"),
    NO_DEVICE_CONNECTED_ERROR(5, "NO_DEVICE_CONNECTED_ERROR"),
    CALLBACK_NOT_REGISTERED(6, "CALLBACK_NOT_REGISTERED"),
    REMOTE_EXCEPTION(7, "REMOTE_EXCEPTION"),
    NO_DEVICE_EXCEPTION(8, "NO_DEVICE_EXCEPTION"),
    NOT_INITIALIZED(9, "NOT_INITIALIZED"),
    HTTPS_NOT_INITIALIZED(10, "HTTPS_NOT_INITIALIZED"),
    NETWORK_ERROR(11, "NETWORK_ERROR"),
    IO_EXCEPTION(12, "IO_EXCEPTION"),
    /**
     * Shares code 12 with IO_EXCEPTION; the static loop visits constants in declaration order and
     * later puts replace earlier ones, so codeToStatus maps 12 to JSON_EXCEPTION.
     */
    JSON_EXCEPTION(12, "JSON_EXCEPTION"),
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR");

    private String description;
    private int code;

    /**
     * Raw map keyed by the boxed int code; filled by the static block below.
     */
    private static final Map codeToStatus = new HashMap();

    static {
        for (DeviceManagerStatus deviceManagerStatus : DeviceManagerStatus.values()) {
            codeToStatus.put(deviceManagerStatus.code, deviceManagerStatus);
        }
    }

    DeviceManagerStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal, not the code, goes on the wire, so both sides must declare the constants in
        // the same order; inserting a constant in the middle shifts every later value.
        dest.writeInt(ordinal());
    }

    public static final Creator<DeviceManagerStatus> CREATOR = new Creator<DeviceManagerStatus>() {
        @Override
        public DeviceManagerStatus createFromParcel(Parcel source) {
            int ordinal = source.readInt();
            // With the 15 constants here (indices 0 to 14), an incoming 15 yields UNKNOWN_ERROR
            // instead of an index error.
            if (ordinal >= DeviceManagerStatus.values().length) {
                return UNKNOWN_ERROR;
            } else {
                return DeviceManagerStatus.values()[ordinal];
            }
        }

        @Override
        public DeviceManagerStatus[] newArray(int size) {
            return new DeviceManagerStatus[size];
        }
    };
}
