/*
 * Wraps a list of profile parcelables sent as one change notification. readList fills the list
 * from the parcel, and writeList writes it back.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProfileChangeInfo<T extends Parcelable> implements Parcelable {
    /**
     * The list is created at field initialisation because readList adds into an existing list
     * rather than creating one.
     */
    private List<Parcelable> profiles = new ArrayList<>();

    private ProfileChangeInfo(Parcel in) {
        // Each element is written with its class name, so every element's type must resolve
        // through this class's loader.
        in.readList(profiles, this.getClass().getClassLoader());
    }

    public static final Creator<ProfileChangeInfo> CREATOR = new Creator<ProfileChangeInfo>() {
        @Override
        public ProfileChangeInfo createFromParcel(Parcel in) {
            return new ProfileChangeInfo(in);
        }

        @Override
        public ProfileChangeInfo[] newArray(int size) {
            return new ProfileChangeInfo[size];
        }
    };

    /**
     * The live list is returned, so changes the caller makes to it also change this object.
     */
    public List<Parcelable> getProfiles() {
        return profiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(profiles);
    }

}
