package p2;

import android.view.MotionEvent;

import input.DragEvent2;

/**
 * Receives the peer's touch/drag messages and the mouse motion events injected for them.
 */
public interface ClickListener {
    void onMouseEventBody(DragEvent2 dragEvent2);

    void onMotionEvent(MotionEvent motionEvent);
}
