/*
 * Wraps android.util.Log so each message goes out under one fixed tag, with the caller's tag
 * prefixed to the text. error, warn and info always log. debug and verbose log only when
 * debugEnabled is true, a flag the static initializer sets once from reflected fields on Log.
 * Variadic arguments are joined in a per-thread reusable StringBuilder.
 */
package app.belmeno;

import android.util.Log;

import java.lang.reflect.Field;

public abstract class LogUtils {

    private static final String LOG_PREFIX = "HnDorviRo";

    // Log.d flag
    private static boolean debugEnabled;

    // in order to get the flag "Log.HWModuleLog"
    private static boolean hwModuleLogEnabled;

    /**
     * Each thread gets its own builder with an initial capacity of 256, cleared on every use, so
     * threads never share one.
     */
    private static final ThreadLocal builderCache = ThreadLocal.withInitial(() -> newBuilder());

    static {
        initLogFlags();
    }

    private static String buildMessage(Object... args) {
        // An absent or empty argument list logs the literal NULL. Otherwise a space precedes each
        // argument, so (a, 1) becomes " a 1".
        if (args == null || args.length == 0) {
            return "NULL";
        }

        StringBuilder builder = obtainBuilder();
        for (Object arg : args) {
            builder.append(" ");
            builder.append(arg);
        }
        return builder.toString();
    }

    public static void debug(String tag, Object... args) {
        if (debugEnabled) {
            Log.d(LOG_PREFIX, tag + " - " + buildMessage(args));
        }
    }

    public static void error(String tag, String text) {
        Log.e(LOG_PREFIX, tag + " - " + text);
    }

    private static StringBuilder obtainBuilder() {
        StringBuilder builder = (StringBuilder) builderCache.get();
        builder.setLength(0);
        return builder;
    }

    public static void info(String tag, String text) {
        Log.i(LOG_PREFIX, tag + " - " + text);
    }

    private static void initLogFlags() {
        try {
            Field hwModuleLogField;
            Field hwInfoField;

            hwModuleLogField = Log.class.getField("HWModuleLog");
            hwInfoField = Log.class.getField("HWINFO");
            boolean isInfoEnabled = hwInfoField.getBoolean(null);
            hwModuleLogEnabled = hwModuleLogField.getBoolean(null);
            // Debug output is enabled when HWINFO is true, or when HWModuleLog is true and
            // Log.isLoggable allows DEBUG for the prefix. isLoggable reads hwModuleLogEnabled, so
            // that flag must be set on the line before.
            debugEnabled = isInfoEnabled || isLoggable();
        } catch (IllegalArgumentException exp) {
            error(LOG_PREFIX, "error:getLogField--IllegalArgumentException" + exp.getMessage());
        } catch (IllegalAccessException exp) {
            error(LOG_PREFIX, "error:getLogField--IllegalAccessException" + exp.getMessage());
        } catch (NoSuchFieldException exp) {
            error(LOG_PREFIX, "error:getLogField--NoSuchFieldException" + exp.getMessage());
        }
    }

    private static boolean isLoggable() {
        return hwModuleLogEnabled && Log.isLoggable(LOG_PREFIX, Log.DEBUG);
    }

    private static StringBuilder newBuilder() {
        return new StringBuilder(256);
    }

    public static void verbose(String tag, Object... args) {
        if (debugEnabled) {
            Log.v(LOG_PREFIX, tag + " - " + buildMessage(args));
        }
    }

    public static void warn(String tag, String text) {
        Log.w(LOG_PREFIX, tag + " - " + text);
    }
}
