/*
 * Turns a raw UIBC byte message into an InputMessage by validating it, then dispatching on the
 * unsigned byte at index 10 through a static table. Each table entry pairs the minimum body length
 * for that id with a parser that reads big-endian fields at fixed offsets and builds a DragEvent2,
 * MouseWheelEvent or KeyboardEvent. parseInputMessage is the only entry point and returns an empty
 * Optional for anything isValidData rejects.
 */
package connect;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.function.Function;

import input.DragEvent2;
import input.InputMessage;
import input.KeyboardEvent;
import input.MouseWheelEvent;
import util.VirtualLog;

/**
 * UIBC 消息解析器
 */
public abstract class UibcMessageParser {
    /**
     * Keys are boxed ints compared with the unsigned data[10]; filled once in the static block and
     * only read afterwards.
     */
    private static Map handlers = new HashMap();

    /**
     * Used only to log about one heartbeat message in a hundred.
     */
    private static Random random = new Random();

    static {
        // Ids 14 to 16 use the touch parser, 12 and 13 the scroll parser, and 3 and 4 the mouse
        // parser; the first argument is the body length that isValidData requires.
        handlers.put(16, new HandlerEntry(12, (Function<byte[], DragEvent2>) (byte[] x) -> parseTouchInput(x)));
        handlers.put(15, new HandlerEntry(12, (Function<byte[], DragEvent2>) (byte[] x) -> parseTouchInput(x)));
        handlers.put(14, new HandlerEntry(12, (Function<byte[], DragEvent2>) (byte[] x) -> parseTouchInput(x)));
        handlers.put(13, new HandlerEntry(14, (Function<byte[], MouseWheelEvent>) (byte[] x) -> parseScrollInput(x)));
        handlers.put(12, new HandlerEntry(14, (Function<byte[], MouseWheelEvent>) (byte[] x) -> parseScrollInput(x)));
        handlers.put(4, new HandlerEntry(16, (Function<byte[], KeyboardEvent>) (byte[] x) -> parseMouseInput(x)));
        handlers.put(3, new HandlerEntry(16, (Function<byte[], KeyboardEvent>) (byte[] x) -> parseMouseInput(x)));
    }

    private static int getIntFromData(byte[] data, int offset) {
        int m = 0;
        byte[] target = new byte[4];
        // An offset that runs past the data logs and yields 0 instead of throwing. Example: bytes
        // 00 00 01 2C read big-endian as 300.
        if (data.length < offset + m + 4) {
            VirtualLog.error("VirtualMouseKeyboardMsgProcessor", "getIntFromData: dataLength not enough");
            return 0;
        }
        target[0] = data[offset];
        target[1] = data[offset + 1];
        target[2] = data[offset + 2];
        target[3] = data[offset + 3];
        return ((target[0] & 0xFF) << 24) | ((target[1] & 0xFF) << 16) | ((target[2] & 0xFF) << 8)
                | (target[3] & 0xFF);
    }

    private static short getShortFromData(byte[] data, int offset) {
        int m = 0;
        byte[] target = new byte[2];
        if (data.length < offset + m + 2) {
            VirtualLog.error("VirtualMouseKeyboardMsgProcessor", "getShortFromData: dataLength not enough");
            return 0;
        }
        target[0] = data[offset];
        target[1] = data[offset + 1];
        // The high byte keeps its sign, giving a signed big-endian short: FF 38 reads as -200,
        // which Short.toUnsignedInt in the callers turns into 65336.
        return (short) ((target[0] << 8) | (target[1] & 0xFF));
    }

    private static boolean isValidData(byte[] data) {
        if (data == null) {
            VirtualLog.error("VirtualMouseKeyboardMsgProcessor", "data Invalid: data is null ");
            return false;
        }
        if (data.length < 11) {
            VirtualLog.error("VirtualMouseKeyboardMsgProcessor", "data Invalid: data length too small. dataLength: "
                            + data.length);
            return false;
        }
        // Byte 1's top bit is masked off, so only its low seven bits must be zero.
        byte inputCategory = (byte)(data[1] & 0x7F);
        if (inputCategory != 0) {
            VirtualLog.error("VirtualMouseKeyboardMsgProcessor",
                    "data Invalid: unsupport inputCategory " + inputCategory);
            return false;
        }
        int genericInputId = Byte.toUnsignedInt(data[10]);
        if (!handlers.containsKey(genericInputId)) {
            // Id 255 is dropped with only a random one-in-a-hundred debug log; any other unknown
            // id logs an error.
            if (genericInputId != 255) {
                VirtualLog.error("VirtualMouseKeyboardMsgProcessor",
                        "data Invalid: unsupport genericInputId " + genericInputId);
            } else if (random.nextInt(100) == 0) {
                VirtualLog.debug("VirtualMouseKeyboardMsgProcessor", "receive mouse Heartbeat message.");
            }
            return false;
        } else {
            // Requires bodyLength plus 10 bytes; for the touch entry that is 22, which exactly
            // covers the int read at offsets 18 to 21.
            if (data.length < ((HandlerEntry)handlers.get(genericInputId)).getBodyLength() + 10) {
                VirtualLog.error("VirtualMouseKeyboardMsgProcessor",
                        "data Invalid: UIBC input body too small, dataLen: " + data.length
                                + " ,genericInputId : " + genericInputId);
                return false;
            }
            return true;
        }
    }

    static Optional<InputMessage> parseInputMessage(byte[] data) {
        if (!isValidData(data)) {
            return Optional.empty();
        }
        int genericInputId = Byte.toUnsignedInt(data[10]);
        // The lookup cannot miss, because isValidData already checked the id; a null from the
        // parser becomes an empty Optional.
        return Optional.ofNullable((InputMessage)((HandlerEntry)handlers.get(genericInputId)).getParser().apply(data));
    }

    private static KeyboardEvent parseMouseInput(byte[] data) {
        int genericInputId = Byte.toUnsignedInt(data[10]);
        // Repeat count is an unsigned short at 14 and the key value an int at 22, both inside the
        // 26-byte minimum.
        int repeatCount = Short.toUnsignedInt(getShortFromData(data, 14));
        int mouseKey = getIntFromData(data, 22);
        return new KeyboardEvent(genericInputId, repeatCount, mouseKey);
    }

    private static DragEvent2 parseTouchInput(byte[] data) {
        int genericInputId = Byte.toUnsignedInt(data[10]);
        // Touch id is byte 13, X and Y are signed shorts at 14 and 16, and the action type is an
        // int at 18.
        int touchId = Byte.toUnsignedInt(data[13]);
        short actionX = getShortFromData(data, 14);
        short actionY = getShortFromData(data, 16);
        int actionType = getIntFromData(data, 18);
        return new DragEvent2(genericInputId, touchId, actionX, actionY, actionType);
    }

    private static MouseWheelEvent parseScrollInput(byte[] data) {
        int genericInputId = Byte.toUnsignedInt(data[10]);
        int touchId = Byte.toUnsignedInt(data[13]);
        int mouseWheelType = Short.toUnsignedInt(getShortFromData(data, 14));
        // The wheel offset is an int at 20, within the 24-byte minimum; bytes 16 to 19 are not
        // read.
        int offset = getIntFromData(data, 20);
        return new MouseWheelEvent(genericInputId, touchId, mouseWheelType, offset);
    }

    private static class HandlerEntry {
        private int bodyLength;

        /**
         * Raw Function from the byte array to an event; parseInputMessage casts its result to
         * InputMessage.
         */
        private Function parser;

        HandlerEntry(int bodyLength, Function parser) {
            this.bodyLength = bodyLength;
            this.parser = parser;
        }

        int getBodyLength() {
            return bodyLength;
        }

        Function getParser() {
            return parser;
        }
    }
}
