/*
 * Represents a drag-release exchange with the peer, type 82 in the drag-drop group, in which the
 * two directions carry different data. The PARSER factory reads only a one-byte status code and
 * the completeness flag. getBytes sends the notify type, drag hash, total size, content length and
 * content, which are filled in through the setters. The factory never sets content or
 * contentLength, and getBytes needs both to be set.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class DragReleasedInfoToPeerResponse extends ParcelData {
    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        public DragReleasedInfoToPeerResponse create(ParcelDataReader source) {
            DragReleasedInfoToPeerResponse response = new DragReleasedInfoToPeerResponse();

            if (source != null) {
                assignStatusCode(response, source.readInt(1, 1));
                assignAccepted(response, source.isComplete());
                DorviRoLogger.info("DragReleasedInfoToPeerResponse", "receive : " + response.toString());
            } else
                DorviRoLogger.error("DragReleasedInfoToPeerResponse", "source is null when read data");

            return response;
        }
    };
    private int statusCode;
    private int notifyType;
    private int dragHash;
    private long totalSize;
    private String content;
    private Short contentLength;
    /**
     * A boxed Boolean, so it is null until the factory runs; isValid compares it with Boolean.TRUE
     * so that null counts as not accepted.
     */
    private Boolean accepted;

    static void assignAccepted(DragReleasedInfoToPeerResponse response, Boolean accepted) {
        response.accepted = accepted;
    }

    static void assignStatusCode(DragReleasedInfoToPeerResponse response, int statusCode) {
        response.statusCode = statusCode;
    }

    public int getBusinessType() {
        return 82;
    }

    public boolean isValid() {
        return Boolean.TRUE.equals(this.accepted);
    }

    public byte[] getBytes() {
        // Twenty fixed bytes (two header bytes, two ints, one long and a short length) plus the
        // content's UTF-8 bytes, so 5 bytes of content yield 25. contentLength is written as set
        // and is not derived from content.
        return ByteBuffer.allocate(10 + 8 + 2 + this.content.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put(CommUtils.intToBytes(notifyType))
                .put(CommUtils.intToBytes(dragHash))
                .put(CommUtils.longToBytes(totalSize))
                .put(CommUtils.shortToBytes(contentLength.shortValue()))
                .put(content.getBytes(StandardCharsets.UTF_8))
                .array();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentLength(Short contentLength) {
        this.contentLength = contentLength;
    }

    public void setDragHash(int dragHash) {
        this.dragHash = dragHash;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String toString() {
        return "DragReleasedInfoToPeerResponse statusCode: " + statusCode +
                " notifyType: " + notifyType + " DragHash: " + dragHash +
                " totalSize: " + totalSize + " contentLength: " + contentLength;
    }
}
