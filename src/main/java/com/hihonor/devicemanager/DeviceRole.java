/*
 * Parcelable device role in which each constant carries a numeric code separate from its ordinal.
 * codeToRole indexes the constants by that code.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum DeviceRole implements Parcelable {
    DEFAULT_ROLE(0), // 默认角色
    SLAVE_CONTROL_DEVICE(1), // 被控设备
    MASTER_CONTROL_DEVICE(2), // 主控设备
    /**
     * ST_DEVICE has code 8 but ordinal 3, and the parcel format uses the ordinal, not the code.
     */
    ST_DEVICE(1 << 3);
    private static final Map codeToRole = new HashMap();

    static {
        // Runs after the constants and codeToRole are initialized, because both come before this
        // block in the source.
        DeviceRole[] deviceRoles = values();


        for (DeviceRole r : deviceRoles) {
            codeToRole.put(r.code, r);
        }
    }

    private int code;

    DeviceRole(int code) {
        this.code = code;
    }

    public static final Creator<DeviceRole> CREATOR = new Creator<DeviceRole>() {
        @Override
        public DeviceRole createFromParcel(Parcel in) {
            int type = in.readInt();
            // Values at or above the constant count of 4 become DEFAULT_ROLE.
            if (type >= DeviceRole.values().length) {
                return DEFAULT_ROLE;
            }
            return DeviceRole.values()[type];
        }

        @Override
        public DeviceRole[] newArray(int size) {
            return new DeviceRole[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ordinal());
    }
}
