/*
 * Reports three ability values, each a single byte, under the window-drag category. READER reads
 * them with a one-byte width and stores the reader's completion in ready, which isValid returns.
 * getBytes writes the two header bytes and the three values, five bytes in all.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class DragPcWinAbilityRequest extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragPcWinAbilityRequest create(ParcelDataReader parcelDataReader) {
            DragPcWinAbilityRequest request = new DragPcWinAbilityRequest();
            if (parcelDataReader != null) {
                // Each read uses width 1, matching the single byte per value that getBytes writes.
                setSuperIoAbility(request, parcelDataReader.readInt(1, 1));
                setPadSynergyAbility(request, parcelDataReader.readInt(2, 1));
                setPhoneSynergyAbility(request, parcelDataReader.readInt(3, 1));
                // ready stays false when the reader is null, so an instance from a null source
                // reports invalid.
                setReady(request, parcelDataReader.isComplete());
                DorviRoLogger.info("DragPcWinAbilityRequest",
                        "receive : " + request.toString());
            } else {
                DorviRoLogger.error("DragPcWinAbilityRequest",
                        "source is null when read data");
            }
            return request;
        }
    };

    private boolean ready;

    private int superIoAbility;

    private int padSynergyAbility;

    private int phoneSynergyAbility;

    @Override
    public int getBusinessType() {
        return 0x70;
    }

    @Override
    public boolean isValid() {
        return ready;
    }

    @Override
    public byte[] getBytes() {
        // The first byte comes from DRAGWINDOW_NOTIFICATION rather than the drag-drop category
        // used by the file messages. Each ability int is cast to a byte, so only its low eight
        // bits are written; a value of 256 is sent as 0.
        return ByteBuffer.allocate(2 + 3)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) this.superIoAbility)
                .put((byte) this.padSynergyAbility)
                .put((byte) this.phoneSynergyAbility)
                .array();
    }

    @Override
    public String toString() {
        return "DragPcWinAbilityRequest SuperIoAbility: " + superIoAbility +
                ", PadSynergyAbility: " + padSynergyAbility +
                ", PhoneSynergyAbility: " + phoneSynergyAbility;
    }

    private static void setReady(DragPcWinAbilityRequest r, boolean ready) {
        r.ready = ready;
    }

    private static void setPadSynergyAbility(DragPcWinAbilityRequest r, int padSynergyAbility) {
        r.padSynergyAbility = padSynergyAbility;
    }

    private static void setPhoneSynergyAbility(DragPcWinAbilityRequest r, int phoneSynergyAbility) {
        r.phoneSynergyAbility = phoneSynergyAbility;
    }

    private static void setSuperIoAbility(DragPcWinAbilityRequest r, int superIoAbility) {
        r.superIoAbility = superIoAbility;
    }
}
