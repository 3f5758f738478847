/*
 * Parcelable for reading device properties. The sender sets the device id through the constructor
 * and the filters, property name, flags and config through setters; the properties map and the
 * error code are read out through getProperties and getErrorCode. The parcel constructor and
 * readFromParcel both read the same seven fields in the order writeToParcel writes them, so an
 * existing instance can be refilled from a parcel with that layout.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.GetPropertyConfig;
import com.hihonor.devicemanager.Property;

import java.util.HashMap;
import java.util.Map;

public class PropertyGetRequest implements Parcelable {

    private Map filters = new HashMap<>();

    private String deviceId;

    private Map properties = new HashMap<>();

    private String propertyName;

    private int flags;

    private GetPropertyConfig config;

    private ErrorCode errorCode;

    public PropertyGetRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Replaces the map outright; a null map is written by writeMap as a null marker and comes back
     * from readHashMap as null.
     */
    public void setFilters(Map filters) {
        this.filters = filters;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setConfig(GetPropertyConfig config) {
        this.config = config;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes affect what writeToParcel sends.
     */
    public Map getProperties() {
        return properties;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    protected PropertyGetRequest(Parcel in) {
        deviceId = in.readString();
        // Null loader: filter values must be resolvable without the app's class loader.
        filters = in.readHashMap(null);
        in.readMap(properties, Property.class.getClassLoader());
        propertyName = in.readString();
        flags = in.readInt();
        config = in.readParcelable(GetPropertyConfig.class.getClassLoader());
        errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
    }

    public void readFromParcel(Parcel in) {
        deviceId = in.readString();
        // filters is replaced with a new map on each call.
        filters = in.readHashMap(null);
        // readMap adds into the current properties map without clearing it, so earlier entries
        // that the parcel lacks remain and entries with matching keys are overwritten.
        in.readMap(properties, Property.class.getClassLoader());
        propertyName = in.readString();
        flags = in.readInt();
        config = in.readParcelable(GetPropertyConfig.class.getClassLoader());
        errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeMap(filters);
        dest.writeMap(properties);
        dest.writeString(propertyName);
        // this.flags is needed because this method's flags parameter hides the field.
        dest.writeInt(this.flags);
        dest.writeParcelable(config, 0);
        dest.writeParcelable(errorCode, 0);
    }

    public static final Creator<PropertyGetRequest> CREATOR = new Creator<PropertyGetRequest>() {
        @Override
        public PropertyGetRequest createFromParcel(Parcel in) {
            return new PropertyGetRequest(in);
        }

        @Override
        public PropertyGetRequest[] newArray(int size) {
            return new PropertyGetRequest[size];
        }
    };
}
