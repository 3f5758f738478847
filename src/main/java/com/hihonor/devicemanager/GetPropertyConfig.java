/*
 * Parcelable query settings holding a timestamp and a mode byte, both starting at 0, sent as a
 * long and then a byte.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class GetPropertyConfig implements Parcelable
{
    public static final Creator<GetPropertyConfig> CREATOR = new Creator<GetPropertyConfig>()
    {
        @Override
        public GetPropertyConfig createFromParcel(Parcel parcel)
        {
            return new GetPropertyConfig(parcel);
        }
        
        @Override
        public GetPropertyConfig[] newArray(int size)
        {
            return new GetPropertyConfig[size];
        }
    };
    
    /**
     * Field initializers run before this body, so timestamp and mode are first set to 0 and then
     * overwritten by the parcel's long and byte, in that order.
     */
    protected GetPropertyConfig(Parcel paramParcel)
    {
        timestamp = paramParcel.readLong();
        mode = paramParcel.readByte();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(timestamp);
        dest.writeByte(mode);
    }
    
    private long timestamp = 0;
    
    private byte mode = 0;
}
