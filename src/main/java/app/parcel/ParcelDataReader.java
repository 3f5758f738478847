/*
 * Splits a message into a header byte, a business type and a payload, then serves the payload
 * through forward-only typed reads. parse must run first; it boxes each payload byte into buffer
 * and fixes totalLength. Each read checks that enough bytes remain past readPos and advances
 * readPos by what it took; on a shortfall it logs and returns null or zero, and the numeric and
 * string reads also clear valid.
 */
package app.parcel;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class ParcelDataReader extends ParcelData {
    private byte header;

    private int businessType;

    @Override
    public int getBusinessType() {
        return businessType;
    }

    /**
     * Starts true and is only ever set to false, so one failed read marks the whole message
     * invalid.
     */
    private boolean valid = true;

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public byte[] getBytes() {
        return new byte[0];
    }

    private int totalLength;

    /**
     * Raw list of boxed Byte values; reads cast each element back to byte.
     */
    private ArrayList buffer = new ArrayList();

    public boolean isComplete() {
        return valid;
    }

    // Layout: header byte, business type byte, then the payload
    public boolean parse(byte[] stream) {
        // Two bytes is the minimum; with exactly two the payload is empty and totalLength is 0.
        if (stream == null || stream.length < 2) {
            DorviRoLogger.error("DefaultParcelableImp", "the stream is shorter than the header, parse fail");
            valid = false;
            return false;
        }
        header = stream[0];
        businessType = CommUtils.unsignedByte(stream[1]);
        byte[] data = Arrays.copyOfRange(stream, 2, stream.length);
        for (byte b : data) {
            buffer.add(Byte.valueOf(b));
        }
        totalLength = buffer.size();
        return true;
    }

    /**
     * Index of the next unread payload byte; it only moves forward, so a field cannot be read
     * twice.
     */
    private int readPos = 0;

    /**
     * offset is the count of bytes to copy: with totalLength 10 and readPos 7, a request for 3
     * succeeds and moves readPos to 10, while 4 returns null.
     */
    public byte[] readBytes(int defaultValue, int offset) {
        byte[] data;
        int length1 = offset;
        if (length1 > (totalLength - readPos)) {
            DorviRoLogger.error("DefaultParcelableImp", "the ByteArray length is longer than rest data");
            return null;
        }
        data = new byte[length1];
        for (int i = 0; i < length1; i++) {
            data[i] = (byte) buffer.get(readPos + i);
        }
        readPos = readPos + length1;
        return data;
    }

    /**
     * offset is the byte count handed to CommUtils.bytesToInt; a shortfall clears valid and
     * returns 0.
     */
    public int readInt(int defaultValue, int offset) {
        if ((totalLength - readPos) < offset) {
            DorviRoLogger.error("DefaultParcelableImp", "The remaining length is less than offset, parse fail");
            valid = false;
            return 0;
        }
        ArrayList byteArray = new ArrayList();
        for (int i = 0; i < offset; i++) {
            byteArray.add(buffer.get(readPos + i));
        }
        readPos = readPos + offset;
        return CommUtils.bytesToInt(byteArray);
    }

    public long readLong(int defaultValue, int offset) {
        if ((totalLength - readPos) < offset) {
            DorviRoLogger.error("DefaultParcelableImp", "The remaining length is less than offset, parse fail");
            valid = false;
            return 0L;
        }
        ArrayList byteArray = new ArrayList();
        for (int i = 0; i < offset; i++) {
            byteArray.add(buffer.get(readPos + i));
        }
        readPos = readPos + offset;
        return CommUtils.bytesToLong(byteArray);
    }

    public short readShort(int defaultValue, int offset) {
        if ((totalLength - readPos) < offset) {
            DorviRoLogger.error("DefaultParcelableImp", "The remaining length is less than offset, parse fail");
            valid = false;
            return 0;
        }
        ArrayList byteArray = new ArrayList();
        for (int i = 0; i < offset; i++) {
            byteArray.add(buffer.get(readPos + i));
        }
        readPos = readPos + offset;
        return CommUtils.bytesToShort(byteArray);
    }

    /**
     * Decodes exactly offset bytes as UTF-8, so offset counts bytes, not characters: é takes 2 of
     * them.
     */
    public String readString(int defaultValue, int offset) {
        String dataString;
        if ((totalLength - readPos) < offset) {
            DorviRoLogger.error("DefaultParcelableImp", "The remaining length is less than offset, parse fail");
            valid = false;
            return null;
        }
        byte[] data = new byte[offset];
        for (int i = 0; i < offset; i++) {
            data[i] = (byte) buffer.get(readPos + i);
        }
        readPos = readPos + offset;
        dataString = new String(data, StandardCharsets.UTF_8);
        return dataString;
    }

    /**
     * Masking with 0xFFFF keeps long lengths positive: a short of -1 means 65535 bytes, not a
     * negative count.
     */
    public String readShortString(int defaultValue, short offset) {
        String dataString;
        int length = offset & 0xFFFF;
        if ((totalLength - readPos) < length) {
            DorviRoLogger.error("DefaultParcelableImp", "The remaining length is less than offset, parse fail");
            valid = false;
            return null;
        }
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) buffer.get(readPos + i);
        }
        readPos = readPos + length;
        dataString = new String(data, StandardCharsets.UTF_8);
        return dataString;
    }
}
