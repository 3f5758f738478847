/*
 * Carries a single token string across Binder. The constructor reads exactly the one string that
 * writeToParcel writes, and getToken returns it.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterInfo implements Parcelable {

    private final String token;

    protected RegisterInfo(Parcel in) {
        // The token is null if the sender wrote a null string.
        token = in.readString();
    }

    public static final Creator<RegisterInfo> CREATOR = new Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel in) {
            return new RegisterInfo(in);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            return new RegisterInfo[size];
        }
    };

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }
}
