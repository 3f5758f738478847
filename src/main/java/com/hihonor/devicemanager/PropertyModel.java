/*
 * Describes one property's schema: its id, allowed values, default, description, type, access
 * mode, group, and an int range with a step. The only constructor reads from a Parcel, and
 * writeToParcel emits the ten fields in exactly the order that constructor reads them. Entries in
 * the allowed-value list are InnerValue items, each a value plus extra text. toString shows only
 * the id and the default.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.SerializableBase;

import java.util.List;

public class PropertyModel extends SerializableBase implements Parcelable
{
    public static final Creator<PropertyModel> CREATOR = new Creator<PropertyModel>()
    {
        @Override
        public PropertyModel createFromParcel(Parcel paramParcel)
        {
            return new PropertyModel(paramParcel);
        }
        
        @Override
        public PropertyModel[] newArray(int paramInt)
        {
            return new PropertyModel[paramInt];
        }
    };
    
    private String propId;
    
    private List valueList;
    
    private Object defaultValue;
    
    private String description;
    
    private int type;
    
    private int accessMode;
    
    private String groupName;
    
    private int minValue;
    
    private int maxValue;
    
    private int step;

    protected PropertyModel(Parcel parcel)
    {
        propId = parcel.readString();
        // Passes InnerValue's class loader so readArrayList can create the nested Parcelable when
        // it meets one in the list.
        valueList = parcel.readArrayList(InnerValue.class.getClassLoader());
        // Uses this class's own loader, so a default value that is a Parcelable from the same
        // loader can be rebuilt.
        defaultValue = parcel.readValue(this.getClass().getClassLoader());
        description = parcel.readString();
        type = parcel.readInt();
        accessMode = parcel.readInt();
        groupName = parcel.readString();
        minValue = parcel.readInt();
        maxValue = parcel.readInt();
        step = parcel.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "{" + "pId=" + propId + ", defVal=" + defaultValue + "}";
    }

    /**
     * Must mirror the Parcel constructor: a string, a list, a value, a string, two ints, a string,
     * then three ints; any shift misaligns every later read.
     */
    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
        paramParcel.writeString(propId);
        paramParcel.writeList(valueList);
        paramParcel.writeValue(defaultValue);
        paramParcel.writeString(description);
        paramParcel.writeInt(type);
        paramParcel.writeInt(accessMode);
        paramParcel.writeString(groupName);
        paramParcel.writeInt(minValue);
        paramParcel.writeInt(maxValue);
        paramParcel.writeInt(step);
    }

    /**
     * Nested Parcelable pairing one allowed value with extra text; its toString prints only the
     * value.
     */
    private static class InnerValue extends SerializableBase implements Parcelable
    {
        public static final Creator<InnerValue> CREATOR = new Creator<InnerValue>()
        {
            @Override
            public InnerValue createFromParcel(Parcel paramParcel)
            {
                return new InnerValue(paramParcel);
            }
            
            @Override
            public InnerValue[] newArray(int paramInt)
            {
                return new InnerValue[paramInt];
            }
        };

        Object value;
        String extraInfo;
        
        protected InnerValue(Parcel parcel)
        {
            // value goes through readValue so its runtime type is kept, and extraInfo follows as a
            // string, matching the order in writeToParcel.
            value = parcel.readValue(this.getClass().getClassLoader());
            extraInfo = parcel.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public String toString()
        {
            return "{" + "val=" + value + "}";
        }

        @Override
        public void writeToParcel(Parcel paramParcel, int paramInt)
        {
            paramParcel.writeValue(value);
            paramParcel.writeString(extraInfo);
        }
    }
}
