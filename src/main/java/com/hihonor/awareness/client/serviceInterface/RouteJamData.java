/*
 * Parcelable item for one congested road: its name and a jam length held as an int.
 * RouteSearchData reads and writes lists of these through CREATOR and writeTypedList.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 路况信息
 *
 * @hide
 */
public class RouteJamData implements Parcelable {
    /**
     * 道路
     */
    String roadName;

    /**
     * 拥堵长度
     */
    int jamLength;

    /*
     * 构造方法
     * @param in In
     */
    protected RouteJamData(Parcel in) {
        // The read order, name then length, must match writeToParcel.
        roadName = in.readString();
        jamLength = in.readInt();
    }

    public static final Creator<RouteJamData> CREATOR = new Creator<RouteJamData>() {
        @Override
        public RouteJamData createFromParcel(Parcel in) {
            return new RouteJamData(in);
        }

        @Override
        public RouteJamData[] newArray(int size) {
            return new RouteJamData[size];
        }
    };

    /*
     * 描述
     * @return int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * 写入Parcel
     * @param dest Dest
     * @param flags Flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roadName);
        dest.writeInt(jamLength);
    }
}
