/*
 * Carries a string content with a two-byte length prefix and converts it to and from the parcel
 * format. READER reads the short length first, then reads a string of that length. It sets
 * released from the reader's completion, which isValid returns. getBytes writes the header, the
 * stored length and the UTF-8 content.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DragFileReleasedCommand extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragFileReleasedCommand create(ParcelDataReader parcelDataReader) {
            DragFileReleasedCommand draggedFileReleasedCommand = new DragFileReleasedCommand();
            if (parcelDataReader != null) {
                setContentLength(draggedFileReleasedCommand, parcelDataReader.readShort(1, 2));
                setContent(draggedFileReleasedCommand,
                           parcelDataReader.readShortString(2, getContentLength(draggedFileReleasedCommand)));
                setReleased(draggedFileReleasedCommand, parcelDataReader.isComplete());
                DorviRoLogger.info("DragFileReleasedCommand",
                                        "receive : " + draggedFileReleasedCommand.toString());
            } else {
                DorviRoLogger.error("DragFileReleasedCommand",
                                         "source is null when read data");
            }
            return draggedFileReleasedCommand;
        }
    };
    
    /**
     * False until READER stores the reader's completion, so an instance created any other way, or
     * from a null reader, is invalid.
     */
    private boolean released;
    
    private short contentLength;
    
    private String content;
    
    @Override
    public int getBusinessType() {
        return 0x5c;
    }
    
    @Override
    public boolean isValid() {
        return released;
    }
    
    @Override
    public byte[] getBytes() {
        // Allocates two header bytes, two for the length, and the UTF-8 byte count of content; for
        // content "ab" that is 6. contentLength is written as stored, so it can differ from the
        // encoded size. content must be non-null.
        return ByteBuffer.allocate(4 + content.getBytes(StandardCharsets.UTF_8).length)
            .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
            .put((byte) getBusinessType())
            .put(CommUtils.shortToBytes(contentLength))
            .put(content.getBytes(StandardCharsets.UTF_8))
            .array();
    }
    
    public String getContent() {
        return content;
    }
    
    @Override
    public String toString() {
        // Passes content through CommUtils.maskString with 4 instead of putting the raw content
        // into the text.
        return "DragFileReleasedCommand " + "mContent: " + CommUtils.maskString(content, 4);
    }
    
    private static short getContentLength(DragFileReleasedCommand d) {
        return d.contentLength;
    }
    
    private static void setContent(DragFileReleasedCommand d, String content) {
        d.content = content;
    }
    
    private static void setContentLength(DragFileReleasedCommand d, short len) {
        d.contentLength = len;
    }
    
    private static void setReleased(DragFileReleasedCommand d, boolean released) {
        d.released = released;
    }
}
