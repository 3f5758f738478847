/*
 * Small helpers: a check for error codes that call for a retry, and the drag-drop cache directory
 * path.
 */
package app.util;

import android.os.Environment;

import java.io.File;

public abstract class CommUtils {

  /**
   * 是否属于失败重试错误错误码
   *
   * @param code error code
   */
  public static boolean isRetryErrorCode(int code) {
    return (code == 401002)
        || (code == 401003)
        || (code == 401004)
        || (code == 401005)
        || (code == 401009);
  }


  /**
   * 获取拖拽文件缓存目录，不存在时创建
   */
  public static String getDragDropCacheDir() {
    // The path ends with a slash. It is returned even if mkdirs fails, and the outcome is only
    // logged.
    String path = Environment.getExternalStorageDirectory().getPath()
        + "/Documents/HONOR Share/.HnDorviRo_DragDropCache/";
    File file = new File(path);
    if (!file.exists()) {
      boolean mkdirRet = file.mkdirs();
      DorviRoLog.info("CommUtils", "mkdir:" + path + ":" + mkdirRet);
    }
    return path;
  }
}
