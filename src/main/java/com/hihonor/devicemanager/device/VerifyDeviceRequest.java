/*
 * Sends a verification request across a Binder call as a Parcelable, holding a string key and a
 * callback binder. The constructor and writeToParcel use the same order, key first and then
 * binder. CREATOR is the only path shown that builds instances.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class VerifyDeviceRequest implements Parcelable {
    /**
     * 校验key
     * 标识校验请求的关键字
     */
    private String verifyKey;

    /**
     * 回调接口
     */
    private IBinder callbackBinder;

    /**
     * A null Parcel leaves verifyKey and callbackBinder null. Reading in any order other than the
     * one writeToParcel uses would misread the binder slot.
     */
    protected VerifyDeviceRequest(Parcel in) {
        if (in != null) {
            verifyKey = in.readString();
            callbackBinder = in.readStrongBinder();
        }
    }

    public static final Creator<VerifyDeviceRequest> CREATOR = new Creator<VerifyDeviceRequest>() {
        @Override
        public VerifyDeviceRequest createFromParcel(Parcel in) {
            return new VerifyDeviceRequest(in);
        }

        @Override
        public VerifyDeviceRequest[] newArray(int size) {
            return new VerifyDeviceRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Skipping a null destination matches the null check on the read side.
        if (dest != null) {
            dest.writeString(verifyKey);
            dest.writeStrongBinder(callbackBinder);
        }
    }
}
