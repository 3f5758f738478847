/*
 * Parcelable carrying a characteristic write: the target id and Characteristic, the bytes to
 * write, an ErrorCode and a ParcelableBoolean response. The byte array is framed by an explicit
 * length that the reader checks before allocating, then read into a buffer of exactly that size.
 * Field order in the constructor and in writeToParcel must stay identical.
 */
package com.hihonor.devicemanager.device;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.parcelabledata.ParcelableBoolean;

public class CharacteristicWriteRequest implements Parcelable {

    public String characteristicId;

    public Characteristic characteristic;

    public byte[] value;

    private ErrorCode errorCode;

    private ParcelableBoolean response;

    protected CharacteristicWriteRequest(Parcel in) {
        characteristicId = in.readString();
        characteristic = in.readParcelable(Characteristic.class.getClassLoader());
        int length = in.readInt();
        // Rejects negative lengths and any length larger than the bytes left in the parcel, so a
        // corrupt prefix cannot force a huge allocation; for example, 1000 with 40 bytes available
        // throws BadParcelableException.
        if (length < 0 || length > in.dataAvail()) {
            throw new BadParcelableException("Invalid value length: " + length);
        }
        value = new byte[length];
        // readByteArray reads the array's own length prefix written by writeByteArray and requires
        // it to equal value.length, so the explicit int and the array must agree.
        in.readByteArray(value);
        errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
        response = in.readParcelable(ParcelableBoolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(characteristicId);
        dest.writeParcelable(characteristic, 0);
        int length = value == null ? 0 : value.length;
        dest.writeInt(length);
        // A null value is sent as length 0 plus an empty array, so the receiver gets an empty
        // array, never null.
        dest.writeByteArray(value == null ? new byte[0] : value);
        dest.writeParcelable(errorCode, 0);
        dest.writeParcelable(response, 0);
    }

    public static final Creator<CharacteristicWriteRequest> CREATOR = new Creator<CharacteristicWriteRequest>() {
        @Override
        public CharacteristicWriteRequest createFromParcel(Parcel in) {
            return new CharacteristicWriteRequest(in);
        }

        @Override
        public CharacteristicWriteRequest[] newArray(int size) {
            return new CharacteristicWriteRequest[size];
        }
    };
}
