/*
 * Sends a register request across a Binder call as a Parcelable, holding a string key and a
 * callback binder. The constructor and writeToParcel handle the two fields in the same order, key
 * first and then binder. Instances are rebuilt from a Parcel through CREATOR.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class ProxyRegisterRequest implements Parcelable {
    /**
     * 注册key
     * 标识注册请求的关键字
     */
    private String requestKey;

    /**
     * 回调接口
     */
    private IBinder callbackBinder;

    /**
     * A null Parcel leaves both fields null instead of throwing. The reads must follow
     * writeToParcel's order, or the binder slot would be read as a string.
     */
    protected ProxyRegisterRequest(Parcel in) {
        if (in != null) {
            requestKey = in.readString();
            callbackBinder = in.readStrongBinder();
        }
    }

    public static final Creator<ProxyRegisterRequest> CREATOR = new Creator<ProxyRegisterRequest>() {
        @Override
        public ProxyRegisterRequest createFromParcel(Parcel in) {
            return new ProxyRegisterRequest(in);
        }

        @Override
        public ProxyRegisterRequest[] newArray(int size) {
            return new ProxyRegisterRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing, which matches the constructor's null guard.
        if (dest != null) {
            dest.writeString(requestKey);
            dest.writeStrongBinder(callbackBinder);
        }
    }
}
