/*
 * Picks the IntentHandler for an intent by its action string, using a static map filled once when
 * the class loads. getHandler returns an empty Optional for a null intent, an empty action, or an
 * action with no registered handler. Each action maps to a single shared instance, so every caller
 * receives the same handler object for that action.
 */
package app.dragdrop2;

import android.content.Intent;
import android.text.TextUtils;

import app.belmeno.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public abstract class IntentHandlerFactory {

    /**
     * 根据intent中的action来创建指定IntentHandler
     * @param intent intent
     * @return IntentHandler
     */
    public static Optional getHandler(Intent intent) {
        if (intent == null) {
            LogUtils.error("IntentHandlerFactory", "intent is null");
            return Optional.empty();
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            LogUtils.error("IntentHandlerFactory", "action is empty");
            return Optional.empty();
        }
        LogUtils.info("IntentHandlerFactory", "Create IntentHandler by action : " + action);
        // The map is raw, so the value must be cast; an action with no entry gives null.
        IntentHandler intentHandler = (IntentHandler) handlers.get(action);

        // 如果没有对应action的IntentHandler，返回空Optional
        return Optional.ofNullable(intentHandler);
    }

    private static Map handlers = new HashMap();

    // 注册IntentHandler
    static {
        // Filled once per class load; the write-data action is served by DropFileHandler.
        handlers.put("com.hihonor.dorviro.READ_DATA_ACTION", new ReadDataHandler());
        handlers.put("com.hihonor.dorviro.WRITE_DATA_ACTION", new DropFileHandler());
        handlers.put("com.hihonor.dorviro.SAVE_FILE_ACTION",new SaveFileHandler());
    }
}
