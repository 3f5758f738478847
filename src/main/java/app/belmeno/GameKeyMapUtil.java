/*
 * Reads a single connected flag from a content provider. It queries with no projection or filter,
 * takes the isConnected column of the first row, and treats any nonzero value as true.
 */
package app.belmeno;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class GameKeyMapUtil {
    private static final String TAG = "HnGameKeyMapUtil";

    private static final String COLUMN_IS_CONNECTED = "isConnected";

    /**
     * Uri of GameKeyMap
     */
    private static final Uri GAME_KEY_MAP_URI = Uri.parse("content://com.hihonor.gamekeymap.GameKeyMapProvider");

    /**
     * @param context
     * @return boolean
     */
    public static boolean isConnectedMode(Context context) {
        boolean isConnected = false;
        try {
            Cursor cursor = context.getContentResolver().query(GAME_KEY_MAP_URI, null, null, null, null);
            // A null cursor, an empty result, a missing column and a SecurityException all leave
            // the result false.
            if (cursor == null) {
                LogUtils.error(TAG, "isConnectedMode: cursor is null");
                return isConnected;
            }
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(COLUMN_IS_CONNECTED);
                if (columnIndex >= 0) {
                    isConnected = cursor.getInt(columnIndex) != 0;
                } else {
                    LogUtils.error(TAG, "isConnectedisConnectedMode: column not found.");
                }
            }
            cursor.close();
        } catch (SecurityException e) {
            LogUtils.error(TAG, "isConnectedMode: " + e.getLocalizedMessage());
        }
        return isConnected;
    }
}
