/*
 * Holds one property id with a value of any type and parcels both, the value through writeValue
 * and readValue so its runtime type travels with it. toString masks the value through
 * StringMasker, keyed by the property id, before it reaches logs. reportId is printed but not
 * parcelled.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.SerializableBase;
import app.log.StringMasker;

import java.util.Objects;

/*
 * 功能描述：Property中属性id和属性值的包装类
 */
public class Property extends SerializableBase implements ISimpleGettableData
{
    public static final Creator<Property> CREATOR = new Creator<Property>()
    {
        @Override
        public Property createFromParcel(Parcel parcel)
        {
            return new Property(parcel);
        }
        
        @Override
        public Property[] newArray(int size)
        {
            return new Property[size];
        }
    };
    
    private String propId;
    
    private Object propValue;

    private long reportId;

    public Property(String propId, Object propValue)
    {
        this.propId = propId;
        this.propValue = propValue;
    }

    protected Property(Parcel parcel)
    {
        propId = parcel.readString();
        // propValue must be a type Parcel.writeValue supports, since writeToParcel passes it on
        // unchanged; here readValue rebuilds it with a null class loader.
        propValue = parcel.readValue(null);
    }

    public String getPropId()
    {
        return propId;
    }
    
    public Object getPropValue()
    {
        return propValue;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Objects.toString turns a null value into the text null before masking, so a property
        // with no value still prints.
        return "{" + "pId=" + propId + ", pVal=" + StringMasker.maskValue(propId, Objects.toString(propValue))
                + ", rptId=" + reportId + "}";
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(propId);
        dest.writeValue(propValue);
    }
}
