/*
 * Lets other apps read files that were registered in DragDropUtils.pendingFiles, using the URI's
 * last path segment as the lookup key. getType, query and openFile each look up the DragFileInfo
 * by that key. An unknown key gives an empty type, an empty cursor with the default columns, or a
 * null descriptor. insert, delete and update only log the caller and return null or 0. openFile
 * converts the caller's mode string through parseMode before opening the file at the recorded
 * path.
 */
package com.hihonor.moduleDragDrop.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import dragdrop.DragDropUtils;
import dragdrop.Logger;
import dragmodel.DragFileInfo;

public class DistributedFileProvider extends ContentProvider {
    /**
     * Column order here must match the row built in query's no-projection branch: name, size,
     * path.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.DATA};
    private static final String TAG = "DorviRo-DragDrop-DistributedFileProvider";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.log(TAG, "delete by " + getCallingPackage() + " for " + uri.toString());
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Logger.log(TAG, "getType by " + getCallingPackage() + " for " + uri.toString());
        String uriString = uri.getLastPathSegment();
        DragFileInfo fileInfo = DragDropUtils.pendingFiles.get(uriString);
        if (fileInfo == null) {
            // An unknown key yields an empty string rather than null.
            return "";
        }
        String type = fileInfo.getMimeType();
        Logger.log(TAG, "getType,type:" + type);
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.log(TAG, "insert by " + getCallingPackage() + " for " + uri.toString());
        return null;
    }

    @Override
    public boolean onCreate() {
        getContext();
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Logger.log(TAG, "openFile by" + getCallingPackage() + " for " + uri.toString());
        String uriString = uri.getLastPathSegment();
        Logger.log(TAG, "uriString = " + uri.toString());
        DragFileInfo fileInfo = DragDropUtils.pendingFiles.get(uriString);
        if (fileInfo == null) {
            Logger.log(TAG, "openFile return null");
            // Returns null instead of throwing FileNotFoundException when the key is not
            // registered.
            return null;
        }
        File file = new File(fileInfo.getPath());
        // parseMode throws IllegalArgumentException for an unrecognised mode before anything is
        // opened. ParcelFileDescriptor.open throws FileNotFoundException if the recorded path
        // cannot be opened with those flags.
        return ParcelFileDescriptor.open(file, parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.log(TAG, "query by " + getCallingPackage() + " for " + uri.toString());
        String uriString = uri.getLastPathSegment();
        DragFileInfo fileInfo = DragDropUtils.pendingFiles.get(uriString);
        if (fileInfo == null) {
            // A cursor with the default columns and no rows signals that nothing is known for this
            // key.
            return new MatrixCursor(DEFAULT_PROJECTION);
        }
        if (projection != null) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One slot per requested column, in the caller's order, so the row lines up with the
            // cursor's columns.
            Object[] rows = new Object[projection.length];
            int index = 0;
            for (String column : projection) {
                if (OpenableColumns.SIZE.equals(column)) {
                    rows[index++] = fileInfo.getSize();
                    continue;
                } else if (MediaStore.MediaColumns.DATA.equals(column)) {
                    rows[index++] = fileInfo.getPath();
                    continue;
                } else if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                    rows[index++] = fileInfo.getName();
                    continue;
                }
                // Unrecognised columns still advance the index and leave their slot null. For
                // example, {"_size", "foo", "_display_name"} gives {size, null, name}.
                index++;
            }
            cursor.addRow(rows);
            return cursor;
        } else {
            MatrixCursor cursor = new MatrixCursor(DEFAULT_PROJECTION);
            // Values follow the DEFAULT_PROJECTION order: name, size, path.
            cursor.addRow(new Object[]{fileInfo.getName(), fileInfo.getSize(), fileInfo.getPath()});
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.log(TAG, "update by " + getCallingPackage() + " for " + uri.toString());
        return 0;
    }

    /**
     * Maps a java.io-style mode string to ParcelFileDescriptor flags. "w" truncates like "wt", and
     * "rw" creates the file without truncating it. A null mode makes the string switch throw
     * NullPointerException.
     */
    private static int parseMode(String mode) {
        switch(mode) {
            case "r":
                return ParcelFileDescriptor.MODE_READ_ONLY;
            case "w":
                // Fall-through behaviour is same as "wt"
            case "wt":
                return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE |
                        ParcelFileDescriptor.MODE_TRUNCATE;
            case "wa":
                return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE |
                        ParcelFileDescriptor.MODE_APPEND;
            case "rw":
                return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
            case "rwt":
                return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE |
                        ParcelFileDescriptor.MODE_TRUNCATE;
            default:
                // Matching is exact and case-sensitive, so "R" or "rwa" are rejected here.
                throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

}
