/*
 * Parcelable for updating a device's properties: a device id, a map from property name to a list
 * of Property, the caller's package name and an ErrorCode. Callers build it with Builder, which
 * fixes the device id and package name and collects property lists by name. On the wire a strong
 * binder slot sits between the package name and the error code; the writer always puts null there,
 * and both readers consume it through Discard.value so the layout stays aligned. readFromParcel
 * refills an existing instance, after which getErrorCode returns the error code that was read.
 */
package com.hihonor.devicemanager.device;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.Discard;

import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Property;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUpdateRequest implements Parcelable {
    private String deviceId;

    private Map properties;

    private String packageName;

    private ErrorCode errorCode;

    protected DeviceUpdateRequest(Parcel in) {
        deviceId = in.readString();
        // A fresh map is needed because readMap adds into the map it is given.
        properties = new HashMap<String, List<Property>>();
        in.readMap(properties, Property.class.getClassLoader());
        packageName = in.readString();
        // Reads past the binder slot so that errorCode is read from the right position.
        Discard.value(in.readStrongBinder());
        // Resolves ErrorCode with this class's loader, whereas readFromParcel uses ErrorCode's own
        // loader.
        errorCode = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * errorCode stays null here until a parcel is read into this instance.
     */
    public DeviceUpdateRequest(String deviceId, Map properties, String packageName,
            IInterface fakeWindowController) {
        this.deviceId = deviceId;
        this.properties = properties;
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeMap(properties);
        dest.writeString(packageName);
        // Writes a null binder to fill the slot that both readers skip.
        dest.writeStrongBinder(null);
        dest.writeParcelable(errorCode, 0);
    }

    public static final Creator<DeviceUpdateRequest> CREATOR = new Creator<DeviceUpdateRequest>() {
        @Override
        public DeviceUpdateRequest createFromParcel(Parcel in) {
            return new DeviceUpdateRequest(in);
        }

        @Override
        public DeviceUpdateRequest[] newArray(int size) {
            return new DeviceUpdateRequest[size];
        }
    };

    public ErrorCode getErrorCode() {
        return this.errorCode;

    }

    public void readFromParcel(Parcel in) {
        deviceId = in.readString();
        // readHashMap returns a new map, so the current properties are replaced rather than
        // merged.
        properties = in.readHashMap(Property.class.getClassLoader());
        packageName = in.readString();
        Discard.value(in.readStrongBinder());
        errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
    }

    public static final class Builder {

        private final String deviceId;

        private final String packageName;

        /**
         * Raw map handed to the built request without copying, so adding properties after build()
         * also changes that request's map.
         */
        private final Map properties = new HashMap<>();

        public Builder(String deviceId, String packageName) {
            this.deviceId = deviceId;
            this.packageName = packageName;
        }

        public DeviceUpdateRequest build() {

            return new DeviceUpdateRequest(deviceId, properties, packageName, null);
        }

        public Builder addProperty(String propertyName, Property property) {
            // Wraps the single property in an immutable one-element list; a later call with the
            // same name replaces the earlier entry.
            properties.put(propertyName, Collections.singletonList(property));
            return this;
        }

        public Builder addProperties(String propertyName, List<Property> properties) {
            this.properties.put(propertyName, properties);
            return this;
        }
    }
}
