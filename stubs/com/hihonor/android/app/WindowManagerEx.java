// Stand-in for the Honor framework's com.hihonor.android.app.WindowManagerEx (window manager drag
// and drop hooks). It keeps the registered drag-start and drop listeners; a run or a test plays the
// user's side through startDrag/drop. Drag events are delivered to this process's window under the
// point, the only windows a stand-in can reach.
package com.hihonor.android.app;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.util.List;

public class WindowManagerEx {
    private static HwMultiDisplayBasicModeDragListenerEx dragListener;
    private static HwMultiDisplayDropListenerEx dropListener;
    private static boolean dragInProgress;
    private static boolean shadowVisible = true;
    private static String touchedPackageName = "";
    private static View savedWindow;

    public static void registerHwMultiDisplayBasicModeDragListener(HwMultiDisplayBasicModeDragListenerEx listener) {
        dragListener = listener;
    }

    public static void unregisterHwMultiDisplayBasicModeDragListener() {
        dragListener = null;
    }

    public static void registerDropListenerForMultiDisplay(HwMultiDisplayDropListenerEx listener) {
        dropListener = listener;
    }

    public static void unregisterDropListenerForMultiDisplay() {
        dropListener = null;
    }

    public static void cancelDragAndDrop(boolean skipAnimation) {
        dragInProgress = false;
    }

    public static String getTouchedWinPackageName(float x, float y, int displayId) {
        return touchedPackageName;
    }

    public static boolean isDragInProgress() {
        return dragInProgress;
    }

    public static void setDragShadowVisible(boolean visible) {
        shadowVisible = visible;
    }

    /**
     * Delivers a drag event at (x, y) to the window under the point: 10000 keeps that window for
     * the events that follow, 10001 forgets it.
     */
    public static boolean injectDragEvent(int action, int x, int y, ClipData data) {
        if (action == 10001) {
            savedWindow = null;
            return true;
        }
        View window = savedWindow != null ? savedWindow : windowAt(x, y);
        if (action == 10000) {
            savedWindow = window;
            return window != null;
        }
        if (window == null) {
            return false;
        }
        int[] origin = new int[2];
        window.getLocationOnScreen(origin);
        DragEvent event = DragEvent.obtain(action, x - origin[0], y - origin[1], 0f, 0f, 0, null,
                data == null ? null : data.getDescription(), data, null, null, action == DragEvent.ACTION_DROP);
        return window.dispatchDragEvent(event);
    }

    private static View windowAt(int x, int y) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            Rect rect = new Rect();
            if (views.get(i).getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return views.get(i);
            }
        }
        return null;
    }

    /** The user starts a drag in some app on the phone: the window manager offers it to the drag listener. */
    public static void startDrag(ClipData data, Bitmap shadow) {
        dragInProgress = true;
        if (dragListener != null) {
            dragListener.onDragStart(data, shadow);
        }
    }

    /** The user drops the drag: the window manager hands the drop to the drop listener and ends the drag. */
    public static void drop(DragEvent event) {
        dragInProgress = false;
        if (dropListener != null) {
            dropListener.onDropStart(event);
        }
    }

    /** The package of the window a run places under every point. */
    public static void setTouchedWinPackageName(String packageName) {
        touchedPackageName = packageName;
    }
}
