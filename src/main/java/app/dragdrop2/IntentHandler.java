package app.dragdrop2;

import android.app.Activity;
import android.content.Intent;

public interface IntentHandler {

    /**
     * 判断有无存储权限
     * @param activity activity
     * @return boolean
     */
    boolean hasStoragePermission(Activity activity);

    /**
     * 请求存储权限
     * @param activity activity
     */
    void requestStoragePermission(Activity activity);

    /**
     * 处理Intent
     * @param intent intent
     */
    void handleIntent(Intent intent, Activity activity);
}
