/*
 * Handles the save-file action. Its permission check and request match the other handlers, while
 * handleIntent only logs the action and sends a dropped message through the DragDropManager
 * singleton.
 */
package app.dragdrop2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.dragdrop.DragDropManager;
import app.belmeno.LogUtils;

public class SaveFileHandler implements IntentHandler {

    @Override
    public boolean hasStoragePermission(Activity activity) {
        if (Environment.isExternalStorageManager()) {
            LogUtils.info(TAG, "already have ManagerExternalStorage");
            return true;
        }
        return false;
    }

    @Override
    public void requestStoragePermission(Activity activity) {
        // Sends the same settings request as DropFileHandler, with the result returning under
        // request code 10000.
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:com.hihonor.dorviro"));
        activity.startActivityForResult(intent,10000);
    }

    @Override
    public void handleIntent(Intent intent, Activity activity) {
        // A null intent returns before any drag message is sent.
        if(intent == null){
            LogUtils.error(TAG,"intent is null.");
            return;
        }
        LogUtils.info(TAG, "handle intent : " + intent.getAction() + " Drag and drop the file to end ");

        // 设置拖拽结束
        DragDropManager.getInstance().sendDragEventDroppedMsg(1);
    }

    private static final String TAG = "SaveFileHandler";
}
