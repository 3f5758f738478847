package dragdrop;

import app.belmeno.LogUtils;

/** The drag-and-drop modules' logger: the same logger as LogUtils, plus the short names some files use. */
public abstract class Logger extends LogUtils {
    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }
}
