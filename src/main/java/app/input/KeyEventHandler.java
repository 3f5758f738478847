/*
 * Routes a key event to one of two private dispatchers, choosing by whether Ctrl is held, and
 * passes along the key code and the event's action; the boolean result reports whether the key was
 * consumed.
 */
package app.input;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class KeyEventHandler {

  private View view = null;
  private View.OnUnhandledKeyEventListener unhandledListener = null;

  public KeyEventHandler(Context context) {
  }

  private boolean dispatchCtrlKey(int keyCode, int action, KeyEvent event) {
    return false;
  }

  private boolean dispatchKey(int keyCode, int action, KeyEvent event) {
    return false;
  }

  public KeyFilter getKeyFilter() {
    return null;
  }

  public KeyListener getKeyListener() {
    return null;
  }

  public boolean onKeyEvent(int keyCode, KeyEvent event) {
    int action = event.getAction();

    // With Ctrl held, only the Ctrl dispatcher is asked, so a Ctrl key it declines never falls
    // through to dispatchKey.
    if (event.isCtrlPressed()) {
      if (dispatchCtrlKey(keyCode, action, event)) {
        return true;
      } else {
        return false;
      }
    }
    return dispatchKey(keyCode, action, event);
  }

  public void setKeyFilter(KeyFilter filter) {
  }

  public void setKeyListener(KeyListener listener) {
  }

  public interface KeyFilter {
  }

  public interface KeyListener {
  }
}
