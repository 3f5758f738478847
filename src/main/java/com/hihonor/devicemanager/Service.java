/*
 * Holds one service's id, title and error code, plus maps of properties, events and actions, and
 * parcels them in one fixed order. Properties enter through setProperties, which keys each
 * Property by its id, so a later entry with the same id replaces an earlier one. getProperties
 * returns the map itself rather than a copy, so callers that change it change this Service.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.LogUtils;
import app.log.SerializableBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/*
 * 功能描述：每个服务实例维护的信息
 */
public class Service extends SerializableBase implements Parcelable
{
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        
        @Override
        public Service createFromParcel(Parcel paramParcel)
        {
            return new Service(paramParcel);
        }

        @Override
        public Service[] newArray(int paramInt)
        {
            return new Service[paramInt];
        }
    };
    
    /**
     * The maps are final and filled in place: the Parcel constructor reads into them with readMap
     * instead of assigning new ones.
     */
    private final Map<String, Property> properties = new HashMap<>();
    private final Map events = new HashMap();
    private final Map actions = new HashMap();

    private String title;
    private String serviceId;

    private int errorCode;

    public Service(String serviceId)
    {
        this.serviceId = serviceId;
    }

    protected Service(Parcel in)
    {
        serviceId = in.readString();
        title = in.readString();
        // Each readMap gets the class loader of the value type it expects, so Property, Event and
        // Action values can be rebuilt; the read order matches writeToParcel.
        in.readMap(properties, Property.class.getClassLoader());
        in.readMap(events, Event.class.getClassLoader());
        in.readMap(actions, Action.class.getClassLoader());
        errorCode = in.readInt();
    }

    private void addProperty(Property property)
    {
        // Null entries are skipped and nothing is logged for them.
        if (property != null)
        {
            properties.put(property.getPropId(), property);
        }
    }
    
    public Map<String, Property> getProperties()
    {
        return properties;
    }
    
    public String getServiceId()
    {
        return this.serviceId;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public void setProperties(List list)
    {
        if (list != null && !list.isEmpty())
        {
            // The cast makes the lambda take a Property, so a list element of another type fails
            // with a ClassCastException before addProperty is reached.
            list.forEach((Consumer<Property>) property -> {
                this.addProperty(property);
            });
        }
        else
        {
            // A null or empty list only logs; the existing properties are kept, not cleared.
            LogUtils.error("Service", "setProperties: invalid property list args");
        }
    }

    @Override
    public String toString()
    {
        return "{svcId=" + serviceId + ", properties=" + properties + ", evnts=" + events + ", acts=" + actions +
                ", title=" + title + ", errCode=" + errorCode + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(serviceId);
        dest.writeString(title);
        dest.writeMap(properties);
        dest.writeMap(events);
        dest.writeMap(actions);
        dest.writeInt(errorCode);
    }
}
