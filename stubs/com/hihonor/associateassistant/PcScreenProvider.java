// Stand-in for the associate assistant's PC-screen provider (authority
// com.hihonor.associateassistant.PcScreenProvider). It answers the state of the PC-screen window
// that a run sets in windowInfo (getPcScreenWindowInfo, and its view bounds for
// getPcScreenViewBounds) and counts the app's requests to focus that window.
package com.hihonor.associateassistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

public class PcScreenProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.associateassistant.PcScreenProvider";

    /**
     * The window's state: pcScreenIsVisible, pcScreenIsInMultiWindowMode, pcScreenIsShowGuideView,
     * pcScreenViewBounds (Rect), pcScreenTaskScale, pcScreenFloatSidebarDirection/Width/Height.
     */
    public final Bundle windowInfo = new Bundle();

    private int focusRequests;

    public synchronized int getFocusRequests() {
        return focusRequests;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        switch (method) {
            case "getPcScreenWindowInfo":
                return new Bundle(windowInfo);
            case "getPcScreenViewBounds":
                Bundle bounds = new Bundle();
                Rect viewBounds = windowInfo.getParcelable("pcScreenViewBounds", Rect.class);
                bounds.putParcelable("pcScreenViewBounds", viewBounds);
                return bounds;
            case "changeFocusToPcScreenWindow":
                focusRequests++;
                return null;
            default:
                return super.call(method, arg, extras);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
