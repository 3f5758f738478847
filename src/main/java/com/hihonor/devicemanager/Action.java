/*
 * Parcelable description of one action, holding identity strings, input and output lists of
 * ActionData, an error code and a cache flag. Instances are created here only from a Parcel
 * through CREATOR. writeToParcel emits fields in the same order the Parcel constructor reads them.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.SerializableBase;

import java.util.ArrayList;
import java.util.List;

public class Action extends SerializableBase implements Parcelable {
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    private String actId; // Action Identity

    private String actName; // Action name

    private String actDescription; // Action 的描述

    /**
     * Action 的输入参数 inData Parameter information：Index and value of the parameter
     */
    private List<ActionData> inData;

    /**
     * Action 的输出参数 outData Parameter information：Index and value of the parameter
     */
    private List<ActionData> outData;

    // 错误码
    private int errCode;

    // 是否使用cache
    private int useCache;

    {
        // The lists must exist before the constructor body runs, because readTypedList fills a
        // list it is given rather than creating one.
        inData = new ArrayList<>();
        outData = new ArrayList<>();
        // -1 is the value before any parcel data is read.
        useCache = -1;
    }

    protected Action(Parcel in) {
        actId = in.readString();
        actName = in.readString();
        actDescription = in.readString();
        // The read order must match writeToParcel exactly, or every later field gets the wrong
        // value.
        in.readTypedList(inData, ActionData.CREATOR);
        in.readTypedList(outData, ActionData.CREATOR);
        errCode = in.readInt();
        useCache = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "{actId=" + actId + ", actNm=" + actName + ", actDes=" + actDescription + ", inData=" + inData
            + ", outData=" + outData + ", errCode=" + errCode + ", useCache=" + useCache + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(actId);
        parcel.writeString(actName);
        parcel.writeString(actDescription);
        parcel.writeTypedList(inData);
        parcel.writeTypedList(outData);
        parcel.writeInt(errCode);
        parcel.writeInt(useCache);
    }
}
