/*
 * Parcelable for fetching events: the caller's package name, a map of event filters and a map of
 * events. The filters are read with a null class loader and replace the field. The events are
 * added into the existing map using Event's class loader.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Event;

import java.util.HashMap;
import java.util.Map;

public class EventGetRequest implements Parcelable {

    private String packageName;

    private Map eventFilters = new HashMap<>();

    private Map events = new HashMap<>();

    protected EventGetRequest(Parcel in) {
        packageName = in.readString();
        // With a null loader, filter values must be types that can be resolved without the app's
        // class loader.
        eventFilters = in.readHashMap(null);
        // readMap merges into the map set up at field initialization, which is empty at this
        // point.
        in.readMap(events, Event.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeMap(eventFilters);
        dest.writeMap(events);
    }

    public static final Creator<EventGetRequest> CREATOR = new Creator<EventGetRequest>() {
        @Override
        public EventGetRequest createFromParcel(Parcel in) {
            return new EventGetRequest(in);
        }

        @Override
        public EventGetRequest[] newArray(int size) {
            return new EventGetRequest[size];
        }
    };
}
