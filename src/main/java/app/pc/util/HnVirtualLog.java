/*
 * Writes log lines under one fixed tag and puts the caller's tag in front of each message. Error,
 * warn and info always log. Debug logs only when a flag is set, and that flag is computed once,
 * when the class loads, from boolean fields read by reflection from the platform Log class. If
 * those fields cannot be read, both flags stay false and debug output is silent.
 */
package app.pc.util;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Log utils
 */
public abstract class HnVirtualLog {
    private static final String TAG = "HnDorviRo";

    /**
     * Each thread reuses its own builder, which starts with a capacity of 256, so debug calls on
     * different threads never share one.
     */
    private static final ThreadLocal<StringBuilder> BUILDER_CACHE =
            ThreadLocal.withInitial(HnVirtualLog::createBuilder);

    private static boolean sHWModuleLog;

    private static boolean sLogD;

    static {
        loadLogFlags();
    }

    private static String argsToString(Object... args) {
        if (args == null || args.length == 0) {
            return "NULL";
        }
        StringBuilder sb = obtainBuilder();
        for (Object arg : args) {
            // Every argument gets a leading space, so debug("x", 1, "a") logs "x -  1 a".
            sb.append(" ").append(arg);
        }
        return sb.toString();
    }

    /**
     * log debug
     *
     * @param format log prefix
     * @param args   values appended to the message
     */
    public static void debug(String format, Object... args) {
        if (sLogD) {
            Log.d(TAG, format + " - " + HnVirtualLog.argsToString(args));
        }
    }

    /**
     * log error
     *
     * @param tag     log tag
     * @param message log message
     */
    public static void error(String tag, String message) {
        Log.e(TAG, tag + " - " + message);
    }

    private static StringBuilder obtainBuilder() {
        StringBuilder sb = BUILDER_CACHE.get();
        // Clearing the length drops text left over from the previous call on this thread.
        sb.setLength(0);
        return sb;
    }

    /**
     * log info
     *
     * @param tag     log tag
     * @param message log message
     */
    public static void info(String tag, String message) {
        Log.i(TAG, tag + " - " + message);
    }

    private static void loadLogFlags() {
        Field f;
        try {
            Class<?> clazz = Log.class;
            f = clazz.getField("HWModuleLog");
            boolean hwInfo = clazz.getField("HWINFO").getBoolean(null);
            // This must run before the next line, because isDebugLoggable reads sHWModuleLog. If a
            // field lookup fails first, no flag is assigned.
            sHWModuleLog = f.getBoolean(null);
            sLogD = hwInfo || isDebugLoggable();
        } catch (IllegalArgumentException e) {
            HnVirtualLog.error(TAG, "error:getLogField--IllegalArgumentException"
                    + e.getMessage());
        } catch (IllegalAccessException e) {
            HnVirtualLog.error(TAG, "error:getLogField--IllegalAccessException"
                    + e.getMessage());
        } catch (NoSuchFieldException e) {
            HnVirtualLog.error(TAG, "error:getLogField--NoSuchFieldException"
                    + e.getMessage());
        }
    }

    private static boolean isDebugLoggable() {
        // Debug also needs the module flag, and the system must allow debug level for this tag.
        return sHWModuleLog && Log.isLoggable(TAG, Log.DEBUG);
    }

    private static StringBuilder createBuilder() {
        return new StringBuilder(256);
    }

    /**
     * log warn
     *
     * @param tag     log tag
     * @param message log message
     */
    public static void warn(String tag, String message) {
        Log.w(TAG, tag + " - " + message);
    }
}
