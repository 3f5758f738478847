// Stand-in for the awareness SDK's SnapshotResponse (Honor awareness client SDK, not in the tree):
// the service's answer to a snapshot request, its key and a result bundle ("resultCode", data).
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotResponse implements Parcelable {
    private final String key;

    private final Bundle bundle;

    public SnapshotResponse(String key, Bundle bundle) {
        this.key = key;
        this.bundle = bundle;
    }

    private SnapshotResponse(Parcel in) {
        key = in.readString();
        bundle = in.readBundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeBundle(bundle);
    }

    public static final Creator<SnapshotResponse> CREATOR = new Creator<SnapshotResponse>() {
        @Override
        public SnapshotResponse createFromParcel(Parcel in) {
            return new SnapshotResponse(in);
        }

        @Override
        public SnapshotResponse[] newArray(int size) {
            return new SnapshotResponse[size];
        }
    };
}
