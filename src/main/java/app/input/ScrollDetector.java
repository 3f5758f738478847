/*
 * Turns pointer scroll events into pixel scroll steps, scaled by the platform scroll factors and a
 * user scale, and hands them to one attached callback. After the first handled scroll it anchors
 * the pointer position. handleMotion keeps forwarding scrolls only while the pointer stays within
 * the touch slop of that anchor, and clears the anchor once the pointer leaves.
 */
package app.input;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ScrollDetector {

  private View hostView;
  /**
   * A value of -1 on both coordinates means no anchor is set.
   */
  private float lastX = -1;
  private float lastY = -1;
  /**
   * 触摸滑屏阈值
   */
  private float touchSlop = 0;
  private float horizontalScrollFactor = 0;
  private float verticalScrollFactor = 0;
  private float pendingScale = 0;
  private ScrollStepCallback callback = null;
  private float scale = 1f;

  public ScrollDetector(Context context) {
    ViewConfiguration config = ViewConfiguration.get(context);
    this.horizontalScrollFactor = config.getScaledHorizontalScrollFactor();
    this.verticalScrollFactor = config.getScaledVerticalScrollFactor();
    this.touchSlop = config.getScaledTouchSlop();
  }

  // true when the pointer has left the slop box around the last scroll position
  private boolean isWithinSlop(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    return (lastX - touchSlop) > x || x > (lastX + touchSlop)
        || (lastY - touchSlop) > y || y > (lastY + touchSlop);
  }

  /**
   * Pixels per tick: for example, a factor of 64 with scale 1.5 gives 96.
   */
  public float getHorizontalScrollPerTick() {
    return horizontalScrollFactor * scale;
  }

  public float getScale() {
    return scale;
  }

  public float getVerticalScrollPerTick() {
    return verticalScrollFactor * scale;
  }

  public boolean handleMotion(MotionEvent event) {
    if(callback == null) {
      return false;
    }

    // Without an anchor nothing is forwarded, so the first scroll must go through onScrollEvent
    // directly.
    if(Float.compare(lastX, -1) == 0
        && Float.compare(lastY, -1) == 0) {
      return false;
    }

    if(isWithinSlop(event)) {
      lastX = -1;
      lastY = -1;
      return false;
    }

    return onScrollEvent(event);
  }

  public boolean onScrollEvent(MotionEvent event) {
    boolean handled = false;
    if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER) &&
        event.getAction() == MotionEvent.ACTION_SCROLL) {
      float hScroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
      float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
      if(Float.compare(hScroll, 0f) == 0 && Float.compare(vScroll, 0f) == 0) {
        return false;
      }

      Float.compare(hScroll, 0f);

      if(callback != null) {
        int hScrollVal = Math.round(hScroll * getHorizontalScrollPerTick());
        // The vertical axis is negated, so vScroll 1 with 64 pixels per tick becomes -64; both
        // values are rounded to whole pixels before being passed on as floats.
        int vScrollVal = Math.round(-vScroll * getVerticalScrollPerTick());
        handled = callback.onScrolled(hScrollVal, vScrollVal, event);
        if(handled) {
          // The anchor is set only once, so later handled scrolls keep measuring slop from where
          // scrolling began.
          if(lastX < 0 || lastY < 0) {
            lastX = event.getX();
            lastY = event.getY();
          }
        }
      }
    }
    return handled;
  }

  public void attach(View view, ScrollStepCallback callback) {
    this.callback = callback;
    this.hostView = view;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  /**
   * Mode 0 enlarges steps to 1.5, mode 2 halves them, and any other mode restores 1.0.
   */
  public void setScaleMode(int mode) {
    switch (mode) {
      case 0:
        scale = 1.5f;
        break;
      case 2:
        scale = 0.5f;
        break;
      default:
        scale = 1.0f;
    }
  }

  public interface ScrollStepCallback {
    boolean onScrolled(float x, float y, MotionEvent event);
  }

}
