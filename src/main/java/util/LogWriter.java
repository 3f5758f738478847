/*
 * Adapts a Writer to Android's debug log. Characters collect in a buffer, and each newline sends
 * the buffered line to Log.d under the tag, without the newline itself. flush and close emit any
 * partial line, and an empty buffer logs nothing, so consecutive newlines produce no blank
 * entries.
 */
package util;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {

    private final String tag;
    private StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String tag) {
        this.tag = tag;
    }

    private void flushLine() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    /**
     * Writer's other write methods route through this one, so this loop handles all output.
     */
    @Override
    public void write(char[] chars, int offset, int length) {
        for (int i = 0; i < length; i++) {
            char c = chars[offset + i];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }

        }
    }

}
