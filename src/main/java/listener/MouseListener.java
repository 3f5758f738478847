package listener;

import android.view.MotionEvent;

import input.DragEvent2;

/**
 * Mouse events seen by the virtual mouse manager; also imported as mouse.MouseEventListener,
 * whose users take only onMouseEvent.
 */
public interface MouseListener {
    void onMouseEvent(MotionEvent event, int deviceId);

    default void onVirtualKeyEvent(DragEvent2 event) {
    }
}
