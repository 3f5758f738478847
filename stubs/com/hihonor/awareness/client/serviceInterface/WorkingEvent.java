// Stand-in for the awareness SDK's WorkingEvent (Honor awareness client SDK, not in the tree):
// the service's answer to a tracked request, carrying the fence id and a result code
// (10000 = done).
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkingEvent implements Parcelable {
    private final String fenceId;

    private final int result;

    public WorkingEvent(String fenceId, int result) {
        this.fenceId = fenceId;
        this.result = result;
    }

    private WorkingEvent(Parcel in) {
        fenceId = in.readString();
        result = in.readInt();
    }

    public String getFenceId() {
        return fenceId;
    }

    public int getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fenceId);
        dest.writeInt(result);
    }

    public static final Creator<WorkingEvent> CREATOR = new Creator<WorkingEvent>() {
        @Override
        public WorkingEvent createFromParcel(Parcel in) {
            return new WorkingEvent(in);
        }

        @Override
        public WorkingEvent[] newArray(int size) {
            return new WorkingEvent[size];
        }
    };
}
