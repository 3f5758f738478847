/*
 * Shows and animates an overlay ball docked to the left or right screen edge, moving it as the
 * virtual mouse reaches that edge. Animation frames end by posting numbered messages to the
 * handler given to init: showView and startAutoConnect post 1, stepRebound posts 4, hide and
 * hideView post 5, and edge movement posts 3. init must precede setScreenSize, which must precede
 * prepareAutoConnect, whose layoutParams startAutoConnect needs. layoutParams.width grows and
 * shrinks in stepWidth steps, dockSide mirrors the geometry, and a Timer thread pulses alpha.
 */
package app.autoconnect;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import app.belmeno.LogUtils;

import app.pc.util.DeviceUtils;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import connect.VirtualMouseKeyboardManager;

import shuttle.view.ShuttleView;

import java.util.Timer;
import java.util.TimerTask;

import res.DimenRes;

/**
 * 用于管理悬浮球的类，同时负责计算出鼠标的坐标并发送所需动作
 */
public class FloatingViewManager {
    private static final Object lock = new Object();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile FloatingViewManager floatingManagerInstance;

    /**
     * Set when the view is added and cleared by hide and destroy. It stops startAutoConnect from
     * adding the view twice and lets hideView act only while attached.
     */
    private boolean isAttached;

    /**
     * Lower bound from setScreenSize that startAutoShuttle clamps the target y into, with maxY as
     * the upper bound.
     */
    private int minY;

    private int maxY;

    private Context context;

    private Handler handler;

    private WindowManager windowManager;

    private DisplayCutout displayCutout;

    /**
     * Together with hiddenOffset, bounds the edge distance at which updateAutoShuttlePosition
     * moves the view. Both stay 0 until resetState sets 26 and 116, so before that no distance
     * passes the check.
     */
    private int cutoutInset;

    private int hiddenOffset;

    /**
     * Alpha in percent, stepped by moveDirection on the timer thread and divided by 100 for the
     * view.
     */
    private float alphaValue;

    /**
     * Either +1 or −1, flipped each time alphaValue sits at 80 or 100.
     */
    private int moveDirection;

    private Timer animTimer;

    /**
     * Set when a rebound starts and cleared by resetState, so repeated mouse events start only one
     * rebound.
     */
    private boolean isRebounding;

    private boolean hasDisplayCutout;

    private boolean isFoldable;

    private int fullWidth;

    /**
     * Decides how startAlphaAnimation stops: 1 ends the pulse only during an auto shuttle, and 0
     * ends it and posts 5.
     */
    private int dockMode;

    /**
     * Current rebound amount given to the view; reset to 60 before each rebound and reduced by
     * reboundStep every frame.
     */
    private int reboundSteps;

    private int reboundStep;

    private int ballHalfSize;

    private int ballSize;

    /**
     * Width of the edge zone, ballSize + 20, set in setScreenSize.
     */
    private int edgeThreshold;

    /**
     * Width change per grow or shrink frame, one fifth of fullWidth.
     */
    private int stepWidth;

    private int startOffset;

    private int screenWidth;

    private int screenHeight;

    // 3: 停靠右侧, 4: 停靠左侧
    private int dockSide;

    private int slideCount;

    /**
     * True from startAutoShuttle until the alpha pulse ends it.
     */
    private boolean isAutoShuttling;

    private ShuttleView floatingView;

    private WindowManager.LayoutParams layoutParams;

    private VirtualMouseKeyboardManager positionController;

    /**
     * Mouse position chosen by startAutoShuttle; the x value is reused to put the mouse back when
     * it passes the middle of the screen.
     */
    private int shuttleTargetX;

    private int shuttleTargetY;


    /**
     * A dockMode of 2 matches neither stop condition in startAlphaAnimation, so the pulse keeps
     * running until destroy cancels the timer.
     */
    public FloatingViewManager() {
        this.startOffset = 0;
        this.dockMode = 2;
        this.isAttached = false;
        this.reboundSteps = 60;
        this.reboundStep = 10;
        this.slideCount = 0;
        this.isAutoShuttling = false;
    }

    public static FloatingViewManager getInstance() {
        if (floatingManagerInstance == null) {
            synchronized (lock) {
                if (floatingManagerInstance == null) {
                    floatingManagerInstance = new FloatingViewManager();
                }
            }
        }
        return floatingManagerInstance;
    }

    public void showView() {
        // While narrower than fullWidth, widens by stepWidth and posts 1 after 10 ms; once the
        // width is reached, the alpha pulse starts instead.
        if (this.layoutParams.width < this.fullWidth) {
            this.layoutParams.width += this.stepWidth;
            this.windowManager.updateViewLayout(this.floatingView, this.layoutParams);
            this.floatingView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(1, 10L);
        } else {
            startAlphaAnimation();
        }
    }

    public void stepRebound() {
        // Counting down from 60, the view gets 50, 40, 30, 20, 10 and 0 at 10 ms intervals. The
        // next call reaches −10 and finishes the rebound.
        int newReboundStep = this.reboundSteps - this.reboundStep;
        this.reboundSteps = newReboundStep;
        if (newReboundStep < 0) {
            // A left-docked window is halved in width before finishing; pending message 7 is
            // dropped and 5 is posted.
            if (this.dockSide == 4) {
                this.layoutParams.width /= 2;
            }
            handler.removeMessages(7);
            handler.sendEmptyMessage(5);
            return;
        }
        this.floatingView.setRebound(newReboundStep);
        handler.sendEmptyMessageDelayed(4, 10L);
    }

    public void startAutoShuttle(int position) {
        int targetY = position;
        int i = this.maxY;
        // With screenHeight 2000 and ballHalfSize 40, minY is 125 and maxY 1875, so 50 becomes 125
        // and 1950 becomes 1875.
        if (targetY > i) {
            targetY = i;
        } else if (targetY >= this.minY) {
            LogUtils.info("FloatingViewManger", "start auto shuttle postionY = " + targetY);
        } else {
            targetY = this.minY;
        }
        // A right dock aims 20 px inside the right edge; a left dock aims at x = 30.
        int targetX = this.screenWidth - 20;
        if (this.dockSide == 4) {
            LogUtils.info("FloatingViewManger", "startAutoShuttle  START_X:20 SMALLBALL_SIZE:10");
            targetX = 20 + 10;
        }
        this.positionController.setAbsolutePosition(targetX, targetY);
        this.shuttleTargetY = targetY;
        this.shuttleTargetX = targetX;
        this.isAutoShuttling = true;
        this.floatingView.setShuttleStat(true);
    }

    public void startAutoConnect() {
        // Adds the view hidden at alpha 0.8, then posts 1 to start widening. A second call while
        // attached only logs.
        if (!this.isAttached && !this.floatingView.isAttachedToWindow()) {
            this.isAttached = true;
            this.floatingView.setAlpha(0.8f);
            this.floatingView.setVisibility(View.GONE);
            this.windowManager.addView(this.floatingView, this.layoutParams);
            this.floatingView.setLocation(this.dockSide);
            handler.sendEmptyMessage(1);
            return;
        }
        LogUtils.error("FloatingViewManger", "floatingSideView already addView");
    }

    /**
     * 根据鼠标位置移动悬浮球，越过阈值后触发回弹
     *
     * @param positionX 横坐标
     * @param positionY 纵坐标
     */
    public void updateAutoShuttlePosition(int positionX, int positionY) {
        if (this.floatingView == null) {
            LogUtils.error("FloatingViewManger", "autoPostionControl floatingSideView is null");
            return;
        }
        Message message = new Message();
        int top = 0;
        Configuration configuration = this.context.getResources().getConfiguration();
        // Orientation 2 is landscape. Only then is the cutout's top inset subtracted from the y
        // used for the view; the mouse calls below use the raw positionY.
        if (this.displayCutout != null && configuration.orientation == 2) {
            top = this.displayCutout.getSafeInsetTop();
        }
        int newPosX = positionX;
        int y = positionY - top;
        if (this.dockSide != 4) {
            // The mouse has left the edge zone. For example, screenWidth 1080 and ballSize 108
            // give edgeThreshold 128, so x ≤ 952 is outside.
            if (newPosX <= this.screenWidth - this.edgeThreshold) {
                // Between the middle and the zone, the shuttle type becomes 0 and a single rebound
                // starts at 60.
                if (newPosX >= this.screenWidth / 2) {
                    this.positionController.setShuttleType(0);
                    if (!this.isRebounding) {
                        this.isRebounding = true;
                        this.reboundSteps = 60;
                        handler.sendEmptyMessage(4);
                        return;
                    }
                    return;
                }
                // Past the middle, the mouse is put back at shuttleTargetX and nudged 10 px left.
                LogUtils.error("FloatingViewManger", "set postion err");
                this.positionController.setAbsolutePosition(this.shuttleTargetX, positionY);
                this.positionController.setMouseMove(-10, 0);
                return;
            }
            // Inside the zone, the edge distance is screenWidth − x − 30. x = 1000 gives 50, which
            // after resetState lies in (26, 116] and moves the view by 24.
            int newPosX2 = (this.screenWidth - newPosX) - 30;
            if (newPosX2 <= this.hiddenOffset && newPosX2 > this.cutoutInset) {
                this.floatingView.onMove(newPosX2 - this.cutoutInset, y);
            }
            // Message 3 with arg1 −10 is posted after 30 ms whether or not the view moved.
            message.arg1 = -10;
            message.what = 3;
            handler.sendMessageDelayed(message, 30L);
        } else if (newPosX >= this.edgeThreshold) {
            if (newPosX <= this.screenWidth / 2) {
                this.positionController.setShuttleType(0);
                if (!this.isRebounding) {
                    this.isRebounding = true;
                    this.reboundSteps = 60;
                    handler.sendEmptyMessage(4);
                    return;
                }
                return;
            }
            LogUtils.error("FloatingViewManger", "set postion err");
            this.positionController.setAbsolutePosition(this.shuttleTargetX, positionY);
            this.positionController.setMouseMove(10, 0);
        } else {
            // The left-side distance is x − 40. x = 100 gives 60, which moves the view by 34.
            int newPosX3 = newPosX - 40;
            if (newPosX3 <= this.hiddenOffset && newPosX3 > this.cutoutInset) {
                this.floatingView.onMove(newPosX3 - this.cutoutInset, y);
            }
            message.arg1 = 10;
            message.what = 3;
            handler.sendMessageDelayed(message, 30L);
        }
    }

    /**
     * 透明度在 80 与 100 之间往返变化，往返次数超过 2 后停止
     */
    public void startAlphaAnimation() {
        // Counts on a Timer thread every 30 ms; the view changes are posted to the handler's
        // thread. Alpha goes 80 → 100 → 80, and slideCount reaches 3 on the 41st tick, about 1.2 s.
        if (this.animTimer != null) {
            // Cancelling any previous timer keeps only one pulse running.
            this.animTimer.cancel();
        }
        this.animTimer = new Timer();
        this.alphaValue = 80.0f;
        this.slideCount = 0;
        this.moveDirection = -1;
        this.animTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Float equality works here because alpha starts at 80 and moves in whole steps of
                // 1.
                if (FloatingViewManager.this.alphaValue == 100.0f || FloatingViewManager.this.alphaValue == 80.0f) {
                    FloatingViewManager.this.moveDirection = -FloatingViewManager.this.moveDirection;
                    FloatingViewManager.this.slideCount++;
                }
                FloatingViewManager.this.alphaValue = FloatingViewManager.this.alphaValue
                    + FloatingViewManager.this.moveDirection;
                // The view and alpha are copied into locals, so the posted lambda uses this tick's
                // values even if later ticks or destroy change the fields.
                View view = FloatingViewManager.this.floatingView;
                float alpha = FloatingViewManager.this.alphaValue / 100.0f;
                FloatingViewManager.this.handler.post(() -> view.setAlpha(alpha));

                // With dockMode 1 the timer is cancelled only while an auto shuttle is active;
                // otherwise every tick returns here and the pulse continues.
                if (FloatingViewManager.this.dockMode == 1 && FloatingViewManager.this.slideCount > 2) {
                    if (FloatingViewManager.this.isAutoShuttling) {
                        FloatingViewManager.this.isAutoShuttling = false;
                        FloatingViewManager.this.animTimer.cancel();
                        FloatingViewManager.this.handler.post(FloatingViewManager.this::resetState);
                        return;
                    }
                    return;
                }

                // dockMode 0 ends the pulse once slideCount passes 2 and posts 5.
                if (FloatingViewManager.this.dockMode == 0 &&  FloatingViewManager.this.slideCount > 2) {
                    FloatingViewManager.this.isAutoShuttling = false;
                    FloatingViewManager.this.animTimer.cancel();
                    FloatingViewManager.this.handler.sendEmptyMessage(5);
                }
            }
        }, 0L, 30L);
    }

    /**
     * Sets the move window used by updateAutoShuttlePosition to (26, 116] and nudges the mouse 10 px
     * away from the docked edge.
     */
    public void resetState() {
        this.isRebounding = false;
        this.hiddenOffset = 116;
        this.cutoutInset = 26;
        if (this.dockSide == 4) {
            this.positionController.setMouseMove(10, 0);
        } else {
            this.positionController.setMouseMove(-10, 0);
        }
    }

    public void hideView() {
        // Does nothing when detached or when the view is null; otherwise it hides the view at once
        // and posts 5.
        if (this.isAttached) {
            View view = this.floatingView;
            if (view != null) {
                view.setVisibility(View.GONE);
                handler.sendEmptyMessage(5);
            }
        }
    }

    public void destroy() {
        Timer timer = this.animTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.isAttached = false;
        // floatingView is cleared only if removeView succeeds, so init must run again before any
        // method that uses the view. A caught failure is logged and leaves the field set.
        if (this.floatingView != null && this.windowManager != null) {
            try {
                this.windowManager.removeView(this.floatingView);
                this.floatingView = null;
            } catch (WindowManager.BadTokenException e) {
                LogUtils.error("FloatingViewManger", "removeFloatingWindow BadTokenException");
            } catch (IllegalArgumentException e2) {
                LogUtils.error("FloatingViewManger", "removeFloatingWindow IllegalArgumentException");
            } catch (IllegalStateException e3) {
                LogUtils.error("FloatingViewManger", "removeFloatingWindow IllegalStateException");
            }
        }
    }

    /**
     * Narrows by stepWidth every 10 ms while at least one step is left. After that the view is
     * hidden, isAttached is cleared so startAutoConnect can run again, and message 6 is posted.
     */
    public void hide() {
        // With fullWidth 200 and stepWidth 40, the width goes 200, 160, 120, 80, 40, 0; then 0 <
        // 40 ends the shrink.
        if (this.layoutParams.width >= this.stepWidth) {
            this.layoutParams.width -= this.stepWidth;
            this.windowManager.updateViewLayout(this.floatingView, this.layoutParams);
            handler.sendEmptyMessageDelayed(5, 10L);
            return;
        }
        this.floatingView.setVisibility(View.GONE);
        this.isAttached = false;
        handler.sendEmptyMessageDelayed(6, 10L);
    }

    /**
     * Must run before setScreenSize and prepareAutoConnect, which use floatingView, ballHalfSize and
     * fullWidth.
     */
    public void init(Context context, Handler handler) {
        LogUtils.info("FloatingViewManger", "init start");
        this.context = context;
        this.handler = handler;
        this.hasDisplayCutout = DeviceUtils.hasDisplayCutout(context);
        this.isFoldable = HwFoldScreenManagerEx.isFoldable();
        this.floatingView = new ShuttleView(this.context);
        this.windowManager = DeviceUtils.getWindowManager(this.context);
        this.displayCutout = DeviceUtils.getDisplayCutout(this.context);
        this.ballSize = DeviceUtils.dipToPx(context, 36.0f);
        this.ballHalfSize = context.getResources().getDimensionPixelSize(DimenRes.ball_half_size);
        // The window's full width is twice the ball size; prepareAutoConnect derives stepWidth
        // from it.
        this.fullWidth = this.ballSize * 2;
        this.floatingView.initialize(this.ballSize, this.ballHalfSize, 85);
        LogUtils.info("FloatingViewManger", "init end");
    }

    public void prepareAutoConnect(int dockSide) {
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = 2038;
        if (this.hasDisplayCutout && !this.isFoldable) {
            this.layoutParams.flags = 1544;
        } else {
            this.layoutParams.flags = 1800;
        }
        this.layoutParams.format = 1;
        Configuration config = this.context.getResources().getConfiguration();
        // dockSide 3 docks right with x = −36; any other value docks left with x = 0.
        if (dockSide == 3) {
            this.layoutParams.gravity = 8388613;
            this.dockSide = 3;
            this.layoutParams.x = -36;
        } else {
            this.layoutParams.gravity = 8388611;
            this.dockSide = 4;
            this.layoutParams.x = 0;
        }
        int top = DeviceUtils.getTopInset(this.context);
        int bottom = DeviceUtils.getBottomInset(this.context);
        // The same cutout-and-not-foldable test that chose the flags also picks y here.
        if (this.hasDisplayCutout && !this.isFoldable) {
            this.layoutParams.y = -bottom;
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.layoutParams.y = -50;
        } else {
            this.layoutParams.y = (-bottom) + 50;
        }
        // The height uses screenHeight, so setScreenSize must have run before this call.
        this.layoutParams.height = (this.screenHeight + bottom) + top;
        // Recomputed on every call from the fullWidth set in init.
        this.stepWidth = this.fullWidth / 5;
    }

    public void onScreenSizeChanged() {
        this.floatingView.invalidate();
    }

    public void setAutoShuttleState(int dockMode) {
        this.dockMode = dockMode;
    }

    public void setScreenSize(int width, int heigth) {
        this.screenWidth = width;
        this.screenHeight = heigth;
        // Needs the floatingView created by init.
        this.floatingView.layoutRects(this.screenWidth, this.screenHeight);
        // minY adds the same 85 that init passes to initialize, and maxY mirrors it from the
        // bottom.
        this.minY = this.ballHalfSize + 85;
        this.maxY = heigth - this.minY;
        this.edgeThreshold = this.ballSize + 20;
    }

    public void setPositionController(VirtualMouseKeyboardManager positionController) {
        this.positionController = positionController;
    }

}
