/*
 * Writes messages to the system log at four levels. Each message is first cut into chunks of at
 * most 800 characters, and each chunk is logged as its own entry under a fixed domain and tag,
 * prefixed with the caller's tag. Loading the class also creates a LogEventQueue, which starts
 * that queue's worker thread.
 */
package app.log;

import com.hihonor.android.app.HiLog;

import java.util.ArrayList;
import java.util.List;

public abstract class LogUtils {
    // Created for its side effect: starts the log event thread.
    private static final LogEventQueue printer = new LogEventQueue();

    // Splits the message into chunks of at most 800 characters.
    private static List<String> splitMessage(String message) {
        List<String> messageList = new ArrayList<>();
        int length = message.length();
        int chunkIndex = 0;
        int beginIndex = 0;
        int endIndex = 800;
        // The loop runs once per full or partial 800-character block: length 1700 gives 0–800,
        // 800–1600 and 1600–1700, and an empty message gives one empty chunk; message must not be
        // null.
        while (chunkIndex <= length / 800) {
            if (length <= endIndex) {
                messageList.add(message.substring(beginIndex, length));
                break;
            }
            messageList.add(message.substring(beginIndex, endIndex));
            chunkIndex++;
            beginIndex = endIndex;
            endIndex += 800;
        }
        return  messageList;
    }

    public static void debug(String tag, String message) {
        for (String msg : splitMessage(message)) {
            HiLog.d(218119422, "DMLog", false, tag + ":" + msg, new Object[0]);
        }
    }

    public static void info(String tag, String message) {
        for (String msg : splitMessage(message)) {
            HiLog.i(218119422, "DMLog", false, tag + ":" + msg, new Object[0]);
        }
    }

    public static void warn(String tag, String message) {
        for (String msg : splitMessage(message)) {
            HiLog.w(218119422, "DMLog", false, tag + ":" + msg, new Object[0]);
        }
    }

    public static void error(String tag, String message) {
        for (String msg : splitMessage(message)) {
            HiLog.e(218119422, "DMLog", false, tag + ":" + msg, new Object[0]);
        }
    }
}
