/*
 * Represents a single-hand disconnect as type 54 in the disconnect group; DisconnectNotifyRegistry
 * maps that code to this PARSER. The factory stores source.isComplete() as the only state, and
 * isValid returns it. getBytes sends just the group id and the type code.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class SingleHandDisconnectNotify extends ParcelData {
    public static final ParcelDataFactory PARSER =
            new ParcelDataFactory() {
                public SingleHandDisconnectNotify create(ParcelDataReader parcelDataReader) {
                    SingleHandDisconnectNotify notify = new SingleHandDisconnectNotify();
                    // The reader must be non-null: there is no null branch, so a null reader
                    // throws NullPointerException here.
                    assignDisconnected(notify, parcelDataReader.isComplete());
                    return notify;
                }
            };
    private boolean disconnected;

    static void assignDisconnected(SingleHandDisconnectNotify receiver, boolean disconnected) {
        receiver.disconnected = disconnected;
    }

    public int getBusinessType() {
        return 54;
    }

    public boolean isValid() {
        return this.disconnected;
    }

    public byte[] getBytes() {
        return ByteBuffer
                .allocate(2)
                .put(BusinessType.DISCONNECT_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    public String toString() {
        return "Single hand disconnect notify";
    }
}
