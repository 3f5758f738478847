/*
 * Holds a version string and its description. Both are sent as two strings in that order, and
 * instances are compared by value through equals and hashCode.
 */
package com.hihonor.devicemanager.ota;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DeviceVersion implements Parcelable {

    private String version;
    private String description;

    protected DeviceVersion(Parcel in) {
        this.version = in.readString();
        this.description = in.readString();
    }

    public static final Creator<DeviceVersion> CREATOR = new Creator<DeviceVersion>() {
        @Override
        public DeviceVersion createFromParcel(Parcel in) {
            return new DeviceVersion(in);
        }

        @Override
        public DeviceVersion[] newArray(int size) {
            return new DeviceVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceVersion that = (DeviceVersion) o;
        // equals expects version to be non-null, because it is dereferenced directly. description,
        // by contrast, is compared null-safely through Objects.equals.
        if (!version.equals(that.version)) {
            return false;
        }
        return Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // The hash covers the same two fields that equals compares, so equal instances produce
        // equal hash codes.
        return Objects.hash(version, description);
    }

    @Override
    public String toString() {
        return "{" +
            "ver=" + version +
            ", des=" + description +
            "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.description);
    }
}
