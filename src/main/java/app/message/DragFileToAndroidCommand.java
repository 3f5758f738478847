/*
 * Describes a batch of files offered for transfer: a notify type, a file count, a total size, and
 * a file name with its length prefix. READER reads these from a ParcelDataReader and records
 * completion in finished, which isValid returns. getBytes writes them after the two header bytes.
 * The public setters let a sender fill an instance before calling getBytes, while READER fills a
 * new instance through private static setters.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DragFileToAndroidCommand extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER =
        new ParcelData.ParcelDataFactory() {
            @Override
            public DragFileToAndroidCommand create(ParcelDataReader parcelDataReader) {
                DragFileToAndroidCommand command = new DragFileToAndroidCommand();
                if (parcelDataReader != null) {
                    // notifyType is read with a width of one byte, matching the single byte
                    // getBytes writes for it. Only its low eight bits are sent.
                    setNotifyType(command, parcelDataReader.readInt(1, 1));
                    setFileCount(command, parcelDataReader.readInt(3, 4));
                    setTotalSize(command, parcelDataReader.readLong(4, 8));
                    setContentLength(command, parcelDataReader.readShort(5, 2));
                    // The file name is read last because its length argument is the contentLength
                    // read just before. Moving this read above readShort would pass the default of
                    // zero.
                    setFileName(command, parcelDataReader.readShortString(2,
                                getContentLength(command)));
                    // finished records completion, and isValid reports it.
                    setFinished(command, parcelDataReader.isComplete());
                    DorviRoLogger.info("DragFileToAndroidCommand",
                                            "receive : " + command.toString());
                } else {
                    DorviRoLogger.error("DragFileToAndroidCommand",
                                             "source is null when read data");
                }
                return command;
            }
        };

    private int notifyType;

    private int fileCount;

    private long totalSize;

    private short contentLength;

    private String fileName;

    /**
     * Defaults to true, so an instance built by hand with the public setters counts as valid;
     * READER replaces it with the reader's completion.
     */
    private boolean finished = true;

    @Override
    public int getBusinessType() {
        return 0x54;
    }

    @Override
    public boolean isValid() {
        return finished;
    }

    @Override
    public byte[] getBytes() {
        // 4 + 5 + 8 is 17 fixed bytes: two header bytes, one for notifyType, four for fileCount,
        // eight for totalSize and two for contentLength. A name of 10 UTF-8 bytes gives 27.
        // contentLength is written as set, independent of the encoded name. fileName must be
        // non-null.
        return ByteBuffer.allocate(4 + 5 + 8 + fileName.getBytes(StandardCharsets.UTF_8).length)
                                         .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                                         .put((byte) getBusinessType())
                                         .put((byte)notifyType)
                                         .put(CommUtils.intToBytes(fileCount))
                                         .put(CommUtils.longToBytes(totalSize))
                                         .put(CommUtils.shortToBytes(contentLength))
                                         .put(fileName.getBytes(StandardCharsets.UTF_8))
                                         .array();
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public void setContentLength(short len) {
        contentLength = len;
    }

    public void setFileCount(int count) {
        fileCount = count;
    }

    public void setNotifyType(int type) {
        notifyType = type;
    }

    public void setTotalSize(long size) {
        totalSize = size;
    }

    @Override
    public String toString() {
        // fileName is left out of this text; only the numeric fields and the length appear.
        return "DragFileToAndroidCommand { "
               + "notifyType = " + notifyType
               + " fileCount = " + fileCount
               + " totalSize = " + totalSize
               + " contentLength = " + contentLength
               + "}";
    }
    
    private static short getContentLength(DragFileToAndroidCommand c) {
        return c.contentLength;
    }
    
    private static void setFileName(DragFileToAndroidCommand c, String fName) {
        c.fileName = fName;
    }
    
    private static void setContentLength(DragFileToAndroidCommand c, short len) {
        c.contentLength = len;
    }
    
    private static void setFileCount(DragFileToAndroidCommand c, int count) {
        c.fileCount = count;
    }
    
    private static void setFinished(DragFileToAndroidCommand c, boolean finished) {
        c.finished = finished;
    }
    
    private static void setNotifyType(DragFileToAndroidCommand c, int type) {
        c.notifyType = type;
    }

    private static void setTotalSize(DragFileToAndroidCommand c, long size) {
        c.totalSize = size;
    }
}
