/*
 * Reports whether all-files access is granted and, when it is not, opens the system settings page
 * where the user can grant it.
 */
package app.dragdrop2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.belmeno.LogUtils;

import connect.VirtualMouseKeyboardManager;

public class ReadDataHandler implements IntentHandler {
    @Override
    public boolean hasStoragePermission(Activity activity) {
        if (Environment.isExternalStorageManager()) {
            LogUtils.info("DragFileHandler", "already have ManagerExternalStorage");
            return true;
        }
        return false;
    }

    @Override
    public void requestStoragePermission(Activity activity) {
        // Calls setMouseUp(0) on the VirtualMouseKeyboardManager singleton before leaving for the
        // settings page.
        VirtualMouseKeyboardManager.getInstance().setMouseUp(0);
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:com.hihonor.dorviro"));
        activity.startActivityForResult(intent, 10000);
    }

    @Override
    public void handleIntent(Intent intent, Activity activity) {

    }
}
