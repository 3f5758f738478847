// Stand-in for the Honor framework's com.hihonor.android.app.ActivityManagerEx (window modes, stack
// bounds and tasks of the activity manager). It keeps what the app asks of it: the windowing mode
// and stack scale set on launch options, each activity's window mode and stack bounds, the top
// activity and the visible tasks, which a run or test sets, and the multi-display messengers the
// app registers, to which a run sends the system's (shell's, core's) display messages.
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityManagerEx {
    private static final Map<ActivityOptions, float[]> LAUNCH_OPTIONS = new WeakHashMap<>();
    private static final Map<Activity, Integer> WINDOW_MODES = new WeakHashMap<>();
    private static final Map<Activity, Rect> STACK_BOUNDS = new WeakHashMap<>();
    private static final List<ActivityManager.RunningTaskInfo> VISIBLE_TASKS = new ArrayList<>();
    private static final List<Messenger> DISPLAY_MESSENGERS = new CopyOnWriteArrayList<>();
    private static int lastLaunchWindowingMode;
    private static Bundle topActivity;

    public static void setLaunchWindowingMode(ActivityOptions options, int windowingMode, Context context) {
        LAUNCH_OPTIONS.computeIfAbsent(options, o -> new float[] {0, 1.0f})[0] = windowingMode;
        lastLaunchWindowingMode = windowingMode;
    }

    public static void setStackScaleForActivityOptions(ActivityOptions options, float scale, Context context) {
        LAUNCH_OPTIONS.computeIfAbsent(options, o -> new float[] {0, 1.0f})[1] = scale;
    }

    /** The windowing mode of the activity; one not set by a run has the mode of the last launch. */
    public static int getActivityWindowMode(Activity activity) {
        return WINDOW_MODES.getOrDefault(activity, lastLaunchWindowingMode);
    }

    public static void setActivityWindowMode(Activity activity, int windowMode) {
        WINDOW_MODES.put(activity, windowMode);
    }

    public static void resizeActivityStack(Activity activity, Rect bounds, boolean animate) {
        STACK_BOUNDS.put(activity, new Rect(bounds));
    }

    public static Rect getActivityStackBounds(Activity activity) {
        return STACK_BOUNDS.get(activity);
    }

    /** The top activity: "bounds" (Rect), "activityInfo" (ActivityInfo), "windowMode" (int). */
    public static Bundle getTopActivity() {
        return topActivity;
    }

    public static void setTopActivity(Bundle info) {
        topActivity = info;
    }

    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        synchronized (VISIBLE_TASKS) {
            return new ArrayList<>(VISIBLE_TASKS);
        }
    }

    public static void addVisibleTask(ActivityManager.RunningTaskInfo task) {
        synchronized (VISIBLE_TASKS) {
            VISIBLE_TASKS.add(task);
        }
    }

    public static void removeTasks(int[] taskIds) {
        synchronized (VISIBLE_TASKS) {
            for (int taskId : taskIds) {
                VISIBLE_TASKS.removeIf(task -> task.taskId == taskId);
            }
        }
    }

    public static void registerMultiDisplayMessenger(Messenger messenger) {
        DISPLAY_MESSENGERS.add(messenger);
    }

    public static void unregisterMultiDisplayMessenger(Messenger messenger) {
        DISPLAY_MESSENGERS.remove(messenger);
    }

    /** Sends a display message of the system (what, arg1, obj) to each registered messenger. */
    public static void sendMultiDisplayMessage(int what, int arg1, Object obj) throws RemoteException {
        for (Messenger messenger : DISPLAY_MESSENGERS) {
            messenger.send(Message.obtain(null, what, arg1, 0, obj));
        }
    }
}
