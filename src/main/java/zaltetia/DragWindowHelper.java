/*
 * Static sink-side helpers that inspect the visible tasks and the top activity through
 * ActivityManagerEx. canDragToSource combines the shuttle manager's drag state, the peer version,
 * AACommunicator's activity whitelist and the top window mode into one yes-or-no answer.
 * dismissFakeWindow removes the task showing PcScreenCoverActivity. findDragTaskId picks the task
 * id that counts as the dragged window. The class holds no state; each call queries the system
 * again.
 */
package zaltetia;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.moduleDragDrop.dragwindow.PcScreenCoverActivity;

import java.util.ArrayList;
import java.util.List;

import connect.PcScreenShuttleManager;
import connect.VirtualMouseKeyboardManager;

/**
 * Sink端拖拽窗口辅助类。支持查询是否允许拖回、查询拖拽窗口任务、删除覆盖窗口等
 */
public abstract class DragWindowHelper {

    /**
     * 判断当前是否允许拖回
     *
     * @param version 版本信息
     * @return true：当前允许拖回  false：当前不允许拖回
     */
    public static boolean canDragToSource(int version) {
        // The checks run in order and the first failure returns false. Example: version 2 during
        // an active drag fails at the version check, before any activity query.
        if (!PcScreenShuttleManager.getInstance().isDragging()) {
            Log.i("SinkDragWindowHelper", "checkWinCanDragToSource failed: current not drag win.");
            return false;
        }
        if (version < 3) {
            Log.i("SinkDragWindowHelper", "checkWinCanDragToSource failed: peer device not support");
            return false;
        }
        if (ActivityManagerEx.getTopActivity() == null) {
            Log.i("SinkDragWindowHelper", "checkWinCanDragToSource failed: top activity is empty");
            return false;
        }
        // A missing or non-ActivityInfo "activityInfo" entry fails the instanceof test and lands
        // in the final else branch.
        Parcelable topParcel = ActivityManagerEx.getTopActivity().getParcelable("activityInfo");
        if (topParcel instanceof ActivityInfo) {
            ActivityInfo activityInfo = (ActivityInfo) topParcel;
            if (AACommunicator.isAllowedActivity(activityInfo.name)) {
                Log.i("SinkDragWindowHelper", "checkWinCanDragToSource pass.");
                int currentWinMode = ActivityManagerEx.getTopActivity().getInt("windowMode");
                // Window modes 1 and 6, which the log calls split and full screen, are rejected.
                // In that case a left-button down is also injected through the virtual mouse
                // before false is returned.
                if (currentWinMode == 6 || currentWinMode == 1) {
                    Log.w("SinkDragWindowHelper", "current is in split / full screen mode. not support drag back now");
                    VirtualMouseKeyboardManager.getInstance().injectLeftDown();
                    return false;
                }
                return true;
            } else {
                Log.i("SinkDragWindowHelper", "checkWinCanDragToSource failed: win not belong to aa");
                return false;
            }
        } else {
            Log.w("SinkDragWindowHelper", "checkWinCanDragToSource failed: should never happen");
            return false;
        }
    }

    /**
     * 删除PcScreenCoverActivity窗口
     */
    public static void dismissFakeWindow() {
        Log.i("SinkDragWindowHelper", "dismissFakeWindow");
        List<ActivityManager.RunningTaskInfo> taskInfos = ActivityManagerEx.getVisibleTasks();
        if (taskInfos != null && !taskInfos.isEmpty()) {
            // A one-element array reused for removeTasks. The break means only the first task
            // whose top activity matches is removed, and the class name comparison ignores case.
            int[] taskIds = new int[1];
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                ComponentName topActivity = taskInfo.topActivity;
                if (topActivity != null
                        && PcScreenCoverActivity.class.getName().equalsIgnoreCase(topActivity.getClassName())) {
                    taskIds[0] = taskInfo.taskId;
                    Log.i("SinkDragWindowHelper", "dismissFakeWindow: remove task");
                    ActivityManagerEx.removeTasks(taskIds);
                    break;
                }
            }
        } else {
            // A null list and an empty list both reach this branch, and nothing is removed.
            Log.e("SinkDragWindowHelper", "getVisibleTasks return null");
        }
    }

    /**
     * 获取拖拽窗口任务ID
     *
     * @return 拖拽窗口任务ID
     */
    public static int findDragTaskId() {
        // Priority: the first visible task whose top activity is in com.hihonor.dorviro wins
        // immediately. Otherwise the first task not in com.hihonor.associateassistant is used. For
        // tasks [AA 12, other 15, dorviro 20] the result is 20, and without 20 it is 15.
        List<ActivityManager.RunningTaskInfo> taskInfos = ActivityManagerEx.getVisibleTasks();
        if (taskInfos == null || taskInfos.isEmpty()) {
            Log.e("SinkDragWindowHelper", "getVisibleTasks return null");
            // Integer.MIN_VALUE means no task found. Callers must check for it before treating the
            // result as a task id.
            return Integer.MIN_VALUE;
        }
        List<Integer> otherTaskIds = new ArrayList<>(taskInfos.size());
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            ComponentName topActivity = taskInfo.topActivity;
            // Tasks with no top activity or an empty package name are skipped, so a list holding
            // only such tasks and assistant tasks yields Integer.MIN_VALUE.
            if (topActivity != null && !TextUtils.isEmpty(topActivity.getPackageName())) {
                if ("com.hihonor.dorviro".equalsIgnoreCase(topActivity.getPackageName())) {
                    return taskInfo.taskId;
                } else if (!"com.hihonor.associateassistant".equalsIgnoreCase(topActivity.getPackageName())) {
                    otherTaskIds.add(taskInfo.taskId);
                }
            }
        }
        if (!otherTaskIds.isEmpty()) {
            return otherTaskIds.get(0);
        }
        return Integer.MIN_VALUE;
    }
}
