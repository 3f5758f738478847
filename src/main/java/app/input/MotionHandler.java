/*
 * Interprets generic pointer motion: Ctrl plus a scroll goes to a scroll callback, and a
 * primary-button press with Ctrl or Shift goes to a button listener. Both receivers are installed
 * through setters that also store the view, and an event is consumed only when a receiver returns
 * true.
 */
package app.input;

import android.content.Context;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class MotionHandler {

  private ButtonListener buttonListener = null;
  private View view = null;
  private ScrollCallback scrollCallback = null;

  public MotionHandler(Context context) {
  }

  public ScrollCallback getScrollCallback() {
    return this.scrollCallback;
  }

  public void reset() {
  }

  public boolean onGenericMotion(MotionEvent event) {
    // Events from any source outside the pointer class are never consumed.
    if (!event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
      return false;
    }
    int action = event.getAction();
    if (((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
        && scrollCallback != null
        && action == MotionEvent.ACTION_SCROLL) {
      // horizontal axis first, vertical axis as fallback
      float scroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
      // For example, HSCROLL 0 with VSCROLL 1 yields a delta of 1, while HSCROLL -2 with VSCROLL 1
      // yields -2.
      if (Float.compare(scroll, 0f) == 0) {
        scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
      }
      if (Float.compare(scroll, 0f) != 0) {
        if (scrollCallback.onScroll(scroll, event)) {
          return true;
        }
      }
    }

    if (action == MotionEvent.ACTION_BUTTON_PRESS
        && event.getActionButton() == MotionEvent.BUTTON_PRIMARY
        && buttonListener != null) {
      // Ctrl is tried first; if onPrimaryButton declines and Shift is also held, onButtonEvent
      // still gets a chance.
      if (((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
          && buttonListener.onPrimaryButton(event)) {
        return true;
      } else if (((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0)
        && buttonListener.onButtonEvent(false, event)) {
        return true;
      }
    }
    return false;
  }

  public boolean onKey(int key, KeyEvent event) {
    return false;
  }

  /**
   * Both setters write the same view field, so whichever one is called last decides it.
   */
  public void setButtonListener(View view, ButtonListener listener) {
    this.view = view;
    this.buttonListener = listener;
  }

  public void setScrollCallback(View view, ScrollCallback callback) {
    this.view = view;
    this.scrollCallback = callback;
  }

  public static interface ButtonListener {

    public boolean onPrimaryButton(MotionEvent event);

    public boolean onButtonEvent(boolean longClick, MotionEvent event);
  }

  public static interface ScrollCallback {

    public boolean onScroll(float delta, MotionEvent event);
  }

}
