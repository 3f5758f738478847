/*
 * Answers call() requests about whether a menu entry may be shown, and leaves every other
 * ContentProvider operation empty. query, getType and insert return null, and delete and update
 * report 0 rows. Each of the two recognised method names returns a Bundle whose IS_SUPPORT flag
 * comes from isMenuSupported. That check combines the device type, the PC cast mode state and a
 * capability level read from a system property.
 */
package com.hihonor.moduleBusiness.belmeno;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.HwPCUtilsEx;

public class SearchProvider extends ContentProvider {
    /**
     * True only when CommUtils reports device type 2, PC cast mode is off and the capability check
     * passes. The checks run left to right and stop at the first false, so the system property is
     * read only when the first two hold.
     */
    private boolean isMenuSupported() {
        // pc 模式不显示
        if (CommUtils.getDeviceType() == 2
                && !HwPCUtilsEx.isPcCastMode()
                && isSuperIoCapabilitySupported()) {
            DorviRoLogger.info("SearchProvider", "check Menu Is Support To Show");
            return true;
        }
        DorviRoLogger.info("SearchProvider", "check Menu Is Support To hide");
        return false;
    }

    private boolean isSuperIoCapabilitySupported() {
        String superDeviceCapFlag = "msc.super_device.capability_level";
        String supDeviceTag = SystemPropertiesEx.get(superDeviceCapFlag, "0");
        // Plain substring match on the property value. The default "0" gives false, and any value
        // containing the character 4, such as "4" or "14", gives true.
        boolean tag = supDeviceTag.contains("4");
        DorviRoLogger.info("SearchProvider", "isSupportSuperIoCapabilityLevel tag = " + tag);
        return tag;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        DorviRoLogger.info("SearchProvider",
                "call method = " + method + " ; arg = " + arg + " ; extras = " + extras);
        Bundle result = null;
        // A null or empty arg returns null before the method name is examined, even when the
        // method is a recognised one.
        if (TextUtils.isEmpty(arg)) {
            return result;
        }
        if ("checkResIsSupportToSearch".equals(method)) {
            result = new Bundle();
            result.putBoolean("IS_SUPPORT", isMenuSupported());
        } else if ("checkMenuIsSupportToShow".equals(method)) {
            // Both recognised method names receive the same answer from the same check.
            result = new Bundle();
            result.putBoolean("IS_SUPPORT", isMenuSupported());
        } else {
            // Unknown methods are logged, and the caller receives null.
            DorviRoLogger.warn("SearchProvider", "call unexpected method : " + method);
        }
        return result;
    }
}
