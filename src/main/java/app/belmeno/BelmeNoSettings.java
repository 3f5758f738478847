/*
 * Static getters and setters for two boolean switches, each keyed by a fixed string. Every method
 * first rejects a null Context with an error log, then opens the preferences file by name on that
 * call, so nothing is cached here. A value written by a setter is read back by the matching
 * getter.
 */
package app.belmeno;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Input share switches, kept in the private preferences file "belmeNo".
 */
public abstract class BelmeNoSettings {
    private static final String logTag = "i";
    
    private final static Long defaultLong = 0L;
    
    /**
     * If the key has never been written, this returns true, so auto link counts as on until it is
     * set false. A null context returns false, not that default.
     */
    public static boolean isAutoLink(Context context) {
        if (context == null)
        {
            LogUtils.error(logTag,"getBelmeNoAutoLink, context is null");
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("belmeNo", Context.MODE_PRIVATE);
        return prefs.getBoolean("input_share_auto_link", true);
    }

    /**
     * If the key has never been written, this returns false. A null context also returns false.
     */
    public static boolean isAutoSwitchDirection(Context context) {
        if (context == null)
        {
            LogUtils.error(logTag,"getBelmeNoAutoSwitchDirection, context is null");
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("belmeNo", Context.MODE_PRIVATE);
        return prefs.getBoolean("input_share_auto_switch_direction", false);
    }

    public static void setAutoLink(Context context, boolean value){
        if (context == null)
        {
            LogUtils.error(logTag,"setBelmeNoAutoLink, context is null");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("belmeNo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("input_share_auto_link", value);
        // commit() writes to disk on the calling thread before returning, unlike apply(). Its
        // boolean success result is not checked here.
        edit.commit();
    }

    public static void setAutoSwitchDirection(Context context, boolean value) {
        if (context == null)
        {
            LogUtils.error(logTag,"setBelmeNoAutoSwitchDirection, context is null");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("belmeNo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("input_share_auto_switch_direction", value);
        // Writes synchronously, as in setAutoLink, so a later isAutoSwitchDirection call returns
        // this value.
        edit.commit();
    }
}
