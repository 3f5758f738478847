/*
 * Parcelable route result: an origin, a destination and a list of RouteJamData entries. The list
 * is restored through RouteJamData.CREATOR and written with writeTypedList, so every element must
 * be a RouteJamData.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 路线信息
 *
 * @hide
 */
public class RouteSearchData implements Parcelable {
    /**
     * 出发地
     */
    String origin;

    /**
     * 目的地
     */
    String destination;

    /**
     * 拥堵列表
     */
    List jamList;

    /*
     * 构造方法
     * @param in 路线对象
     */
    protected RouteSearchData(Parcel in) {
        origin = in.readString();
        destination = in.readString();
        // createTypedArrayList returns null when a null list was written. Otherwise it returns an
        // ArrayList with one RouteJamData per written element.
        jamList = in.createTypedArrayList(RouteJamData.CREATOR);
    }

    public static final Creator<RouteSearchData> CREATOR = new Creator<RouteSearchData>() {
        @Override
        public RouteSearchData createFromParcel(Parcel in) {
            return new RouteSearchData(in);
        }

        @Override
        public RouteSearchData[] newArray(int size) {
            return new RouteSearchData[size];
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
     * 写序列化
     * @param dest 写入对象
     * @param flags 标识
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origin);
        dest.writeString(destination);
        // writeTypedList writes the element count and then each element's fields; a null list is
        // written as a marker that reads back as null.
        dest.writeTypedList(jamList);
    }
}
