/*
 * Carries one callback binder across a Binder transaction for an account logout. Instances are
 * built from a parcel through CREATOR, and writeToParcel writes back the same single strong
 * binder, so the read and write layouts match.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class AccountLogoutRequest implements Parcelable {
    private IBinder callbackBinder;

    protected AccountLogoutRequest(Parcel in) {
        // readStrongBinder gives null when a null binder was written, so callbackBinder may be
        // null.
        callbackBinder = in.readStrongBinder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(callbackBinder);
    }

    public static final Creator<AccountLogoutRequest> CREATOR = new Creator<AccountLogoutRequest>() {
        @Override
        public AccountLogoutRequest createFromParcel(Parcel in) {
            return new AccountLogoutRequest(in);
        }

        @Override
        public AccountLogoutRequest[] newArray(int size) {
            return new AccountLogoutRequest[size];
        }
    };
}
