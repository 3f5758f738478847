/*
 * Parcelable event record with an id, a description and an output map, read and written field by
 * field in one fixed order. The Parcel carries only eventId, eventDesc and outputData;
 * propertyList and reportId appear only in toString.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.SerializableBase;

import java.util.List;
import java.util.Map;

public class Event extends SerializableBase implements ISimpleGettableData
{
    public static final Creator<Event> CREATOR = new Creator<Event>()
    {
        @Override
        public Event createFromParcel(Parcel parcel)
        {
            return new Event(parcel);
        }
        
        @Override
        public Event[] newArray(int size)
        {
            return new Event[size];
        }
    };

    private String eventId;
    private String eventDesc;
    private Map outputData;

    private List propertyList;

    private long reportId;

    protected Event(Parcel parcel)
    {
        eventId = parcel.readString();
        eventDesc = parcel.readString();
        // A null class loader leaves readHashMap unable to resolve app-defined Parcelable values;
        // plain values such as strings and numbers read back fine.
        outputData = parcel.readHashMap(null);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "{" + "evtId='" + eventId + ", evtDes='" + eventDesc + ", outData=" + outputData + ", pList="
                + propertyList + ", rptId=" + reportId + "}";
    }

    /**
     * Writes the three fields in the order the Parcel constructor reads them; adding a field means
     * changing both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(eventId);
        dest.writeString(eventDesc);
        dest.writeMap(outputData);
    }
}
