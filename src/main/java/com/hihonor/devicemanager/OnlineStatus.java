/*
 * Two-state online flag that crosses a Parcel as its ordinal, with Online as 0 and Offline as 1.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 功能描述：在线状态
 */
public enum OnlineStatus
    implements Parcelable
{
    Online,
    Offline;
    
    public static final Creator<OnlineStatus> CREATOR = new Creator<OnlineStatus>()
    {
        @Override
        public OnlineStatus createFromParcel(Parcel paramParcel)
        {
            int temp = paramParcel.readInt();
            
            // An ordinal this side does not know, 2 or more, is read as Online rather than
            // throwing; adding or reordering constants changes the values sent.
            if (temp >= OnlineStatus.values().length)
            {
                return Online;
            }
            
            return OnlineStatus.values()[temp];
        }
        
        @Override
        public OnlineStatus[] newArray(int paramInt)
        {
            return new OnlineStatus[paramInt];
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
