/*
 * Parcelable single parameter of an action, with its position, an identifier and an untyped value.
 * The value travels through Parcel.writeValue/readValue, so it must be a type Parcel can write.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.SerializableBase;
import app.log.StringMasker;

import java.util.Objects;

public class ActionData extends SerializableBase implements Parcelable {
    public static final Creator<ActionData> CREATOR = new Creator<ActionData>() {
        @Override
        public ActionData createFromParcel(Parcel in) {
            return new ActionData(in);
        }

        @Override
        public ActionData[] newArray(int size) {
            return new ActionData[size];
        }
    };

    private int index; // 参数的顺序

    private String paramId = ""; // 参数的标识

    private Object paramValue; // 参数的值

    protected ActionData(Parcel in) {
        index = in.readInt();
        paramId = in.readString();
        // The class's own loader is passed so Parcelable or Serializable values can be resolved
        // when read back.
        paramValue = in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Objects.toString renders a null value as "null". StringMasker then decides, keyed by
        // paramId, how much of the value to show.
        return "{idx=" + index + ", pId='" + paramId + ", pVal=" + StringMasker.maskValue(paramId, Objects.toString(paramValue)) + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(index);
        parcel.writeString(paramId);
        parcel.writeValue(paramValue);
    }
}
