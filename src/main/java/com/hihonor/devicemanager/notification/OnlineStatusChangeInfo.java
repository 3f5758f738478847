/*
 * Reports a change in online status: whether the device came online, went offline or was updated,
 * which match scope applies, and a list of OnlineType entries. Both nested enums are sent as their
 * ordinals, followed by the list as a typed list. The constructor reads all three in the same
 * order that writeToParcel writes them. Unlike DeviceChangeType, both enums decode an unknown
 * ordinal to a fixed constant rather than null.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.OnlineType;

import java.util.List;

public class OnlineStatusChangeInfo implements Parcelable {
    private final OnlineStatusChangeType statusChangeType;
    private final NotificationMatchType matchType;
    private final List onlineTypes;

    private OnlineStatusChangeInfo(Parcel in) {
        // The casts rely on the enum CREATORs being found through this class's class loader.
        this.statusChangeType = (OnlineStatusChangeType) in.readParcelable(this.getClass().getClassLoader());
        this.matchType = (NotificationMatchType) in.readParcelable(this.getClass().getClassLoader());
        // A typed list stores no class name per item. Every element is rebuilt with
        // OnlineType.CREATOR, which matches writeTypedList on the writing side.
        this.onlineTypes = in.createTypedArrayList(OnlineType.CREATOR);
    }

    /**
     * The list is returned as a raw List. When the object was built from a parcel, its elements
     * are OnlineType.
     */
    public List getOnlineTypes() {
        return this.onlineTypes;
    }

    public NotificationMatchType getMatchType() {
        return this.matchType;
    }

    public OnlineStatusChangeType getStatusChangeType() {
        return this.statusChangeType;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.statusChangeType, 0);
        dest.writeParcelable(this.matchType, 0);
        dest.writeTypedList(this.onlineTypes);
    }

    public static final Creator<OnlineStatusChangeInfo> CREATOR = new Creator<OnlineStatusChangeInfo>() {
        public OnlineStatusChangeInfo createFromParcel(Parcel in) {
            return new OnlineStatusChangeInfo(in);
        }

        public OnlineStatusChangeInfo[] newArray(int size) {
            return new OnlineStatusChangeInfo[size];
        }
    };

    public static enum NotificationMatchType implements Parcelable {
        MATCH_ALL,
        MATCH_NEARBY,
        MATCH_CLOUD;

        private NotificationMatchType() {
        }

        public static final Creator<NotificationMatchType> CREATOR = new Creator<NotificationMatchType>() {
            public NotificationMatchType createFromParcel(Parcel in) {
                int index = in.readInt();
                // An index of 3 or more falls back to MATCH_ALL, so an unknown scope decodes as
                // the widest match instead of null.
                return index >= NotificationMatchType.values().length ? NotificationMatchType.MATCH_ALL : NotificationMatchType.values()[index];
            }

            public NotificationMatchType[] newArray(int size) {
                return new NotificationMatchType[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.ordinal());
        }
    }

    public static enum OnlineStatusChangeType implements Parcelable {
        ONLINE,
        OFFLINE,
        UPDATE;

        private OnlineStatusChangeType() {
        }

        public static final Creator<OnlineStatusChangeType> CREATOR = new Creator<OnlineStatusChangeType>() {
            public OnlineStatusChangeType createFromParcel(Parcel in) {
                int index = in.readInt();
                // An index of 3 or more becomes ONLINE, so an unknown change type is reported as a
                // device coming online.
                return index >= OnlineStatusChangeType.values().length ? OnlineStatusChangeType.ONLINE : OnlineStatusChangeType.values()[index];
            }

            public OnlineStatusChangeType[] newArray(int size) {
                return new OnlineStatusChangeType[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.ordinal());
        }
    }
}
