/*
 * Parcelable record of a point of interest: a name, three category levels and a latitude/longitude
 * pair. It is built only from a Parcel and has no getters. Its values are therefore reachable only
 * through toString or by writing it back out.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POIData
 *
 * @hide
 */
public class PoiData implements Parcelable {
    private String poiName;

    private String bigCategory;

    private String midCategory;

    private String subCategory;

    private double latitude;

    private double longitude;

    protected PoiData(Parcel in) {
        poiName = in.readString();
        bigCategory = in.readString();
        midCategory = in.readString();
        subCategory = in.readString();
        // The two doubles follow the four strings. writeToParcel must keep this same order, or the
        // coordinates would be read from string data.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<PoiData> CREATOR = new Creator<PoiData>() {
        @Override
        public PoiData createFromParcel(Parcel in) {
            return new PoiData(in);
        }

        @Override
        public PoiData[] newArray(int size) {
            return new PoiData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "POIData{"
            + "poiName='" + poiName + '\''
            + ", bigCategory='" + bigCategory + '\''
            + ", midCategory='" + midCategory + '\''
            + ", subCategory='" + subCategory + '\''
            + ", latitude=" + latitude
            + ", longitude=" + longitude
            + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiName);
        dest.writeString(bigCategory);
        dest.writeString(midCategory);
        dest.writeString(subCategory);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
