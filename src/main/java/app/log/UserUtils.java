/*
 * Reports the process uid and whether the user owning that uid is unlocked; a missing UserManager
 * counts as locked.
 */
package app.log;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

public abstract class UserUtils {
    public static int getCurrentUid() {
        return android.os.Process.myUid();
    }

    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null) {
            LogUtils.warn("UserUtils", "UserManager service is null, cannot get status for user. return false");
            return false;
        }
        // The user checked is derived from this process's uid.
        return userManager.isUserUnlocked(UserHandle.getUserHandleForUid(getCurrentUid()));
    }
}
