/*
 * Holds a tagged string message in the DRAGWINDOW_NOTIFICATION group with code 26. getBytes lays
 * out the group id, the code, a one-byte tag, a length word and the UTF-8 content. CREATOR reads
 * the same fields back and sizes the string with the length it has just read. It then stores
 * isComplete as the validity flag and logs the result.
 */
package app.message;

import android.text.TextUtils;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DragPcWinInfoResponse extends ParcelData {
    private int tag;
    private int contentLength;
    /**
     * Starts as an empty string, so getBytes has a string to encode before any setter runs.
     * setContent turns null or empty input into "".
     */
    private String content= "";

    private boolean flag;

    public DragPcWinInfoResponse() {
    }


    @Override
    public int getBusinessType() {
        return 26;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // The size is 2 header bytes, 1 for tag, 4 for contentLength, plus the UTF-8 byte count of
        // content. For content "ab" that is 2 + 1 + 4 + 2 = 9. contentLength is written exactly as
        // set and is not taken from content.
        return ByteBuffer.allocate(2 + 1 + 4 + content.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) tag)
                .put(CommUtils.intToBytes(contentLength))
                .put(content.getBytes(StandardCharsets.UTF_8))
                .array();
    }

    public void setContent(String content) {
        this.content = TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "DragPcWinInfoResponse InfoTag: " + tag + ", InfoContentLen: " + contentLength + ", InfoContent: " + content;
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public DragPcWinInfoResponse create(ParcelDataReader source) {
            DragPcWinInfoResponse status = new DragPcWinInfoResponse();
            if (source != null) {
                setTag(status, source.readInt(1, 1));
                setContentLength(status, source.readInt(2, 4));
                // This must follow the length read, because the string's size comes from the
                // contentLength stored on the line before.
                setContent(status, source.readString(3, getContentLength(status)));
                setFlag(status, source.isComplete());
                DorviRoLogger.info("DragPcWinInfoResponse", "receive : " + status.toString());
            } else {
                // Without a source, all fields keep their defaults and flag stays false.
                DorviRoLogger.error("DragPcWinInfoResponse", "source is null when read data");
            }
            return status;
        }
    };

    private static void setTag(DragPcWinInfoResponse response, int param) {
        response.tag = param;
    }

    private static int getContentLength(DragPcWinInfoResponse response) {
        return response.contentLength;
    }

    private static void setContentLength(DragPcWinInfoResponse response, int param) {
        response.contentLength = param;
    }

    private static void setContent(DragPcWinInfoResponse response, String param) {
        response.content = param;
    }

    private static void setFlag(DragPcWinInfoResponse status, boolean param) {
        status.flag = param;
    }
}
