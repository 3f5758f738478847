/*
 * Parcelable holder for a job's key, type and parameter Bundle. It is created only from a Parcel,
 * and it writes its three fields back in the same order the constructor reads them.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务对象
 *
 * @hide
 */
public class AwarenessJob implements Parcelable {

    /**
     * 任务key
     */
    private String key;

    /**
     * 任务类型
     */
    private String type;

    /**
     * 任务参数
     */
    private Bundle parameters;

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    protected AwarenessJob(Parcel in) {
        // Field order here must match writeToParcel: key, type, then parameters. Changing one side
        // alone would misread the Bundle.
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
    }

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    public static final Creator<AwarenessJob> CREATOR = new Creator<AwarenessJob>() {
        @Override
        public AwarenessJob createFromParcel(Parcel in) {
            return new AwarenessJob(in);
        }

        @Override
        public AwarenessJob[] newArray(int size) {
            return new AwarenessJob[size];
        }
    };

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 重写，系统内部使用
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
    }
}
