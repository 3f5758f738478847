/*
 * Parcelable holder for a characteristic read: the characteristic id, the Characteristic object
 * and a callback binder. The constructor reads the three fields in the same order writeToParcel
 * writes them; changing the order on one side and not the other misreads every later field.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Characteristic;

public class CharacteristicReadRequest implements Parcelable {

    private String characteristicId;

    private Characteristic characteristic;

    private IBinder callbackBinder;

    protected CharacteristicReadRequest(Parcel in) {
        characteristicId = in.readString();
        // Characteristic's class loader lets the nested parcelable be resolved; a null
        // characteristic written by writeParcelable reads back as null.
        characteristic = in.readParcelable(Characteristic.class.getClassLoader());
        callbackBinder = in.readStrongBinder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(characteristicId);
        // Passes flags 0, not the caller's flags, to the nested parcelable.
        dest.writeParcelable(characteristic, 0);
        dest.writeStrongBinder(callbackBinder);
    }

    public static final Creator<CharacteristicReadRequest> CREATOR = new Creator<CharacteristicReadRequest>() {
        @Override
        public CharacteristicReadRequest createFromParcel(Parcel in) {
            return new CharacteristicReadRequest(in);
        }

        @Override
        public CharacteristicReadRequest[] newArray(int size) {
            return new CharacteristicReadRequest[size];
        }
    };
}
