/*
 * Writes log lines under one fixed tag, prefixing each message with the caller's tag. Info, warn
 * and error always log; debug logs only when a flag read once at class load allows it.
 */
package app.util;

import android.util.Log;

import java.lang.reflect.Field;

public abstract class DorviRoLog {

  /**
   * One reusable 256-char builder per thread, reset on each use, so formatting creates no new
   * builder.
   */
  private static final ThreadLocal builderCache = ThreadLocal.withInitial(() -> createBuilder());
  private static final String TAG = "HnDorviRo";
  private static boolean debugEnabled = false;
  private static boolean hwModuleLogEnabled = false;

  static {
    // 初始化日志开关
    initLogFlags();
  }

  private static String formatArgs(Object... args) {
    // For example, debug("X") with no args logs "X - NULL", and debug("X", "a", 3) logs "X -  a
    // 3", since each arg gets a leading space.
    if (args == null || args.length == 0) {
      return "NULL";
    }

    StringBuilder b = obtainBuilder();
    for (Object o : args) {
      b.append(" ");
      b.append(o);
    }
    return b.toString();
  }

  public static void debug(String tag, Object... args) {
    if (debugEnabled) {
      Log.d(TAG, tag + " - " + formatArgs(args));
    }
  }

  public static void error(String tag, String logStr) {
    Log.e(TAG, tag + " - " + logStr);
  }

  private static StringBuilder obtainBuilder() {
    StringBuilder b = (StringBuilder) builderCache.get();
    b.setLength(0);
    return b;
  }

  public static void info(String tag, String logStr) {
    Log.i(TAG, tag + " - " + logStr);
  }

  /**
   * Reads two public static boolean fields of Log by reflection; if either is absent, the
   * exception leaves both flags false and debug output off.
   */
  private static void initLogFlags() {
    try {
      Field hwModuleLog = Log.class.getField("HWModuleLog");
      Field hwInfo = Log.class.getField("HWINFO");
      boolean hwINFO = hwInfo.getBoolean(null);
      // This must be set before isLoggable runs, since that method consults Log.isLoggable only
      // when this flag is on.
      hwModuleLogEnabled = hwModuleLog.getBoolean(null);
      debugEnabled = hwINFO || isLoggable();
    } catch (IllegalArgumentException e) {
      DorviRoLog.error(DorviRoLog.TAG, "error:getLogField--IllegalArgumentException" + e.getMessage());
    } catch (IllegalAccessException e) {
      DorviRoLog.error(DorviRoLog.TAG, "error:getLogField--IllegalAccessException" + e.getMessage());
    } catch (NoSuchFieldException e) {
      DorviRoLog.error(DorviRoLog.TAG, "error:getLogField--NoSuchFieldException" + e.getMessage());
    }
  }

  private static boolean isLoggable() {
    boolean loggable = false;
    if (hwModuleLogEnabled) {
      loggable = Log.isLoggable(TAG, Log.DEBUG);
    }
    return loggable;
  }

  private static StringBuilder createBuilder() {
    return new StringBuilder(256);
  }

  public static void warn(String tag, String logStr) {
    Log.w(TAG, tag + " - " + logStr);
  }
}
