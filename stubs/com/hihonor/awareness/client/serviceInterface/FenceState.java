// Stand-in for the awareness SDK's FenceState (Honor awareness client SDK, not in the tree):
// AwarenessFence only carries it through a parcel; nothing reads a member of it.
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class FenceState implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<FenceState> CREATOR = new Creator<FenceState>() {
        @Override
        public FenceState createFromParcel(Parcel in) {
            return new FenceState();
        }

        @Override
        public FenceState[] newArray(int size) {
            return new FenceState[size];
        }
    };
}
