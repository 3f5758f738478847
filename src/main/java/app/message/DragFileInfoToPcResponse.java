/*
 * Holds a drag notification that carries a notify type, a same-drag flag, a drag hash and a
 * bitmap, and converts it to and from the parcel format. The READER factory fills a new instance
 * field by field from a ParcelDataReader. It reads the bitmap length before the bitmap, because
 * that length sizes the bitmap read, and it records whether the reader reported completion.
 * getBytes writes the same fields back after a two-byte header, in the order they are read.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class DragFileInfoToPcResponse extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragFileInfoToPcResponse create(ParcelDataReader parcelDataReader) {
            DragFileInfoToPcResponse response = new DragFileInfoToPcResponse();
            if (parcelDataReader != null) {
                setNotifyType(response, parcelDataReader.readInt(1, 4));
                setSameDrag(response, parcelDataReader.readInt(2, 1));
                setDragHash(response, parcelDataReader.readInt(3, 4));
                setBitmapLength(response, parcelDataReader.readInt(4, 4));
                // This read depends on the previous step, because its size is the length just
                // stored. The private setter keeps the returned array as it is, with no copy.
                setBitmap(response, parcelDataReader.readBytes(5, getBitmapLength(response)));
                setConsumed(response, parcelDataReader.isComplete());
                DorviRoLogger.info("DragFileInfoToPcResponse",
                                        "receive : " + response.toString());
            } else {
                DorviRoLogger.error("DragFileInfoToPcResponse",
                                         "source is null when read data");
            }
            return response;
        }
    };
    
    /**
     * Boxed, so an instance not built by READER, or built from a null reader, holds null here;
     * isValid counts only TRUE as valid.
     */
    private Boolean consumed;
    
    private int sameDrag;
    
    private int notifyType;
    
    private int dragHash;
    
    private int bitmapLength;
    
    private byte[] bitmap;
    
    @Override
    public int getBusinessType() {
        return 0x57;
    }
    
    @Override
    public boolean isValid() {
        return Boolean.TRUE.equals(consumed);
    }
    
    @Override
    public byte[] getBytes() {
        // The size is 15 fixed bytes plus the bitmap: two header bytes, four for notifyType, one
        // for sameDrag, and four each for dragHash and bitmapLength. A 100-byte bitmap gives 115.
        // bitmapLength is written as stored, not taken from bitmap.length. bitmap must be
        // non-null, and it is null on an instance whose reader was null.
        return ByteBuffer.allocate(14 + bitmap.length + 1)
            .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
            .put((byte) getBusinessType())
            .put(CommUtils.intToBytes(notifyType))
            .put((byte) sameDrag)
            .put(CommUtils.intToBytes(dragHash))
            .put(CommUtils.intToBytes(bitmapLength))
            .put(bitmap)
            .array();
    }

    public void setBitmap(byte[] bitmap) {

        // Copies the caller's array so later changes to it do not reach this message; null becomes
        // an empty array.
        if (null != bitmap) {
            this.bitmap = bitmap.clone();
        } else {
            this.bitmap = new byte[0];
        }
    }
    
    public void setBitmapLength(int length) {
        this.bitmapLength = length;
    }
    
    public void setDragHash(int hash) {
        this.dragHash = hash;
    }
    
    public void setNotifyType(int type) {
        this.notifyType = type;
    }
    
    public void setSameDrag(int drag) {
        this.sameDrag = drag;
    }
    
    @Override
    public String toString() {
        return "DragFileInfoToPcResponse notifyType: " + notifyType + " sameDrag: " + sameDrag
               + " dragHash: " + dragHash + " bitmapLength: " + bitmapLength
               + " bitmap: " + bitmap;
    }
    
    private static int getBitmapLength(DragFileInfoToPcResponse r) {
        return r.bitmapLength;
    }
    
    private static void setBitmap(DragFileInfoToPcResponse r, byte[] bmp) {
        r.bitmap = bmp;
    }
    
    private static void setBitmapLength(DragFileInfoToPcResponse r, int length) {
        r.bitmapLength = length;
    }
    
    private static void setConsumed(DragFileInfoToPcResponse r, Boolean consumed) {
        r.consumed = consumed;
    }
    
    private static void setDragHash(DragFileInfoToPcResponse r, int hash) {
        r.dragHash = hash;
    }
    
    private static void setNotifyType(DragFileInfoToPcResponse r, int type) {
        r.notifyType = type;
    }
    
    private static void setSameDrag(DragFileInfoToPcResponse r, int drag) {
        r.sameDrag = drag;
    }
}
