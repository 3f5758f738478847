/*
 * Four security levels, SL1 to SL4, parcelled as their ordinals 0 to 3.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public enum SecurityLevel
    implements Parcelable
{
    SL1,
    SL2,
    SL3,
    SL4;
    
    public static final Creator<SecurityLevel> CREATOR = new Creator<SecurityLevel>()
    {
        @Override
        public SecurityLevel createFromParcel(Parcel paramParcel)
        {
            int temp = paramParcel.readInt();
            
            // Any ordinal of 4 or more is read as SL1, the first constant, rather than throwing;
            // because ordinals are what is sent, the constants must keep their order.
            if (temp >= SecurityLevel.values().length)
            {
                return SL1;
            }
            
            return SecurityLevel.values()[temp];
        }
        
        @Override
        public SecurityLevel[] newArray(int paramInt)
        {
            return new SecurityLevel[paramInt];
        }
    };
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
        paramParcel.writeInt(ordinal());
    }
}
