/*
 * Drag-window coordination is kept in one shared instance: outside callers store the ratio, point,
 * orientation, shuttle type and the two mouse drag states, and read them back through getters.
 * init must run first, because it stores the Context that canDragPcWin, sendDragPcWinAbilityResp
 * and calculateFreeFormWinBounds need, and it registers the fold-mode and mouse-event listeners
 * that deInit later removes. A private HandlerThread runs delayed messages that clear the two
 * pause flags and forward debounced fold-mode changes to the registered PcWinListener set. Drag
 * results go to a single DragStateCallback, which receives drag-finished, drag-state, ability and
 * exit notifications.
 */
package com.hihonor.moduleDragDrop.dragwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import app.pelvania.DragStateCallback;
import app.pelvania.PelvaNiaUtils;

import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArraySet;

import dragdrop.Logger;

import connect.VirtualMouseKeyboardManager;

import input.DragEvent2;

import p2.ClickListener;

/**
 * Handler messages run on the private handler thread, while the public methods run on whatever
 * thread calls them, so the fields below are read and written from both.
 */
public class DragPcWinManager {
    private static final String TAG = "DragPcWinManager";

    /**
     * Debounce window for fold-mode changes; see scheduleFoldModeChange.
     */
    private static final long DELAY_IN_MILLIS_200 = 200L;

    /**
     * Length of the pause set by pauseSetLocalMouseShuttlePoint.
     */
    private static final long DELAY_IN_MILLIS_300 = 300L;

    /**
     * Length of the pause set by pauseRecKeyMouseEvent.
     */
    private static final long DELAY_IN_MILLIS_600 = 600L;

    /**
     * The message codes only need to be distinct, because the handler switches on them and cancels
     * them one code at a time.
     */
    private static final int MSG_TO_RESTORE_SET_MOUSE_KEY_EVENT = 1;

    private static final int MSG_TO_RESTORE_SET_MOUSE_SHUTTLE_POINT = 3;

    private static final int MSG_TO_NOTIFY_WINDOW_ACTIVITY_FOLD_MODE_CHANGE = 2;

    /**
     * RATIO_X, RATIO_Y and RATIO_DELTA are fractions of the computed window width, used to shift
     * the left edge away from imeX in calculateFreeFormWinBounds.
     */
    private static final float RATIO_X = 0.25F;

    private static final float RATIO_Y = 0.75F;

    private static final float RATIO_DELTA = 0.8F;

    /**
     * VERTICAL and HORIZONTAL are the values calculateFreeFormWinBounds stores through
     * setOrientation.
     */
    private static final int VERTICAL = 1;

    private static final int HORIZONTAL = 2;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static volatile DragPcWinManager instance;

    private Context context;

    private DragStateCallback listener;

    private Handler handler;

    private HandlerThread handlerThread;

    private VirtualMouseKeyboardManager windowController;

    /**
     * Set by pauseRecKeyMouseEvent and cleared 600 ms later, or earlier by either
     * move*MouseTrackWindow method or by deInit.
     */
    private boolean recKeyMouseEventPaused = false;

    /**
     * Set by pauseSetLocalMouseShuttlePoint and cleared 300 ms later, or earlier by
     * restoreSetLocalMouseShuttlePoint.
     */
    private boolean localMouseShuttlePointPaused = false;

    /**
     * Holds the long-to-short side ratio of the remote screen size given to
     * calculateFreeFormWinBounds, or 0 when that size was not usable.
     */
    private float ratio;

    private int pointX;

    private int pointY;

    private int orientation;

    private int padShuttleType;

    /**
     * In this class, state 1 marks a drag in progress. The mouse listener moves the pad state from
     * 1 to 2 when the drag ends, and a pc state of 1 only affects hover reporting.
     */
    private int pcMousePelvaNiaState = 0;
    private int padMousePelvaNiaState = 0;

    /**
     * Keeps repeated init calls from registering the fold listener twice, and lets deInit
     * unregister only when a registration was made.
     */
    private boolean foldListenerRegistered = false;

    /**
     * A set, so registering the same listener twice has no effect. Iteration works over a
     * snapshot, so a listener may unregister itself inside a callback.
     */
    private CopyOnWriteArraySet<PcWinListener> listeners;

    public interface PcWinListener {
        void onPelvaNiaCancelled();
        void onPelvaNiaPrepared();
        void onShuttleTypeChanged(int type);
        void onPadStateChanged(int state);
        void onDeInit();
    }


    /**
     * Mode 1 is ignored; every other mode goes through the 200 ms debounce.
     */
    private HwFoldScreenManagerEx.FoldDisplayModeListener foldModeListener = (mode) -> {
        if (mode != 1) {
            scheduleFoldModeChange(mode);
        }
    };

    /**
     * The handler thread starts here, so every message-based method can assume handler is
     * non-null.
     */
    private DragPcWinManager() {
        listeners = new CopyOnWriteArraySet<>();
        initHandlerThread();
    }

    /**
     * getInstance
     *
     * @return DragPcWinManager
     */
    public static synchronized DragPcWinManager getInstance() {
        // Synchronized on the class, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new DragPcWinManager();
        }
        return instance;
    }

    private void initHandlerThread() {
        handlerThread = new HandlerThread("DragPcWinManagerHandlerThread");
        handlerThread.start();
        // Bound to the handler thread's looper, so restore and notify work runs there, not on the
        // caller's thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TO_RESTORE_SET_MOUSE_KEY_EVENT:
                        restoreRecKeyMouseEvent();
                        break;
                    case MSG_TO_RESTORE_SET_MOUSE_SHUTTLE_POINT:
                        restoreSetLocalMouseShuttlePoint();
                        break;
                    case MSG_TO_NOTIFY_WINDOW_ACTIVITY_FOLD_MODE_CHANGE:
                        // scheduleFoldModeChange packs the fold mode into arg1.
                        int foldMode = msg.arg1;
                        notifyListenersShuttleType(foldMode);
                        break;
                    default:
                        Logger.error(TAG, "handle unknown message: " + msg.what);
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    public int getPadMousePelvaNiaState() {
        return padMousePelvaNiaState;
    }

    public int getPcMousePelvaNiaState() {
        return pcMousePelvaNiaState;
    }

    /**
     * pauseRecKeyMouseEvent
     */
    public void pauseRecKeyMouseEvent() {
        Logger.debug(TAG, "[DragPcWinTag] pauseRecKeyMouseEvent.");
        // Removing any pending restore and sending a new one restarts the 600 ms window. For
        // example, calls at 0 ms and 500 ms keep the flag true until about 1100 ms.
        recKeyMouseEventPaused = true;
        if (handler.hasMessages(MSG_TO_RESTORE_SET_MOUSE_KEY_EVENT)) {
            handler.removeMessages(MSG_TO_RESTORE_SET_MOUSE_KEY_EVENT);
        }
        handler.sendEmptyMessageDelayed(MSG_TO_RESTORE_SET_MOUSE_KEY_EVENT, DELAY_IN_MILLIS_600);
    }

    /***
     * restoreRecKeyMouseEvent
     */
    private void restoreRecKeyMouseEvent() {
        Logger.debug(TAG, "[DragPcWinTag] restoreRecKeyMouseEvent.");
        recKeyMouseEventPaused = false;
    }

    /**
     * pauseSetLocalMouseShuttlePoint
     */
    public void pauseSetLocalMouseShuttlePoint() {
        Logger.debug(TAG, "[PadDragPcWinTag] pauseSetLocalMouseShuttlePoint.");
        // Same restartable timer as pauseRecKeyMouseEvent, with a 300 ms window.
        localMouseShuttlePointPaused = true;
        if (handler.hasMessages(MSG_TO_RESTORE_SET_MOUSE_SHUTTLE_POINT)) {
            handler.removeMessages(MSG_TO_RESTORE_SET_MOUSE_SHUTTLE_POINT);
        }
        handler.sendEmptyMessageDelayed(MSG_TO_RESTORE_SET_MOUSE_SHUTTLE_POINT, DELAY_IN_MILLIS_300);
    }

    /***
     * restoreSetLocalMouseShuttlePoint
     */
    public void restoreSetLocalMouseShuttlePoint() {
        Logger.info(TAG, "[PadDragPcWinTag] restoreSetLocalMouseShuttlePoint.");
        // Clearing the flag and dropping the pending timer ends the pause at once. The flag stays
        // false until the next pause call.
        localMouseShuttlePointPaused = false;
        if (handler.hasMessages(MSG_TO_RESTORE_SET_MOUSE_SHUTTLE_POINT)) {
            handler.removeMessages(MSG_TO_RESTORE_SET_MOUSE_SHUTTLE_POINT);
        }
    }

    public boolean isLocalMouseShuttlePointPaused() {
        return localMouseShuttlePointPaused;
    }

    public boolean isRecKeyMouseEventPaused() {
        return recKeyMouseEventPaused;
    }

    /**
     * Only stores the value, which calculateFreeFormWinBounds also overwrites on each call.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setPoint(int x, int y) {
        pointX = x;
        pointY = y;
    }

    public void setOrientation(int data) {
        orientation = data;
    }

    public void setPadShuttleType(int data) {
        Logger.info(TAG, "[PadDragPcWinTag] setPadDragPcWinShuttleType: " + data);
        padShuttleType = data;
    }

    public void setPadMousePelvaNiaState(int data) {
        Logger.info(TAG, "[PadDragPcWinTag] setPadMousePelvaNiaState: " + data);
        padMousePelvaNiaState = data;
    }

    public void setPcMousePelvaNiaState(int data) {
        Logger.info(TAG, "[DragPcWinTag] setPcMousePelvaNiaState: " + data);
        pcMousePelvaNiaState = data;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getRatio() {
        return ratio;
    }

    public int getPadShuttleType() {
        return padShuttleType;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }

    /**
     * canDragPcWin
     *
     * @return canDragPcWin
     */
    public boolean canDragPcWin() {
        // Returns false until init has supplied a Context.
        boolean canDragPcWin = false;
        if (context == null) {
            Logger.error(TAG, "presentCanDragPcWin: context is null.");
            return canDragPcWin;
        }
        // All five conditions must hold; any single failure returns false.
        if (PelvaNiaUtils.isConfigSupportPelvaNia() && PelvaNiaUtils.isFreeFormSupported()
                && PelvaNiaUtils.isFoldModeSupportPelvaNia() && PelvaNiaUtils.isScreenOn2(context)
                && !PelvaNiaUtils.isScreenLocked(context)) {
            canDragPcWin = true;
        }
        // On failure the state of each check is logged, which helps explain why dragging was
        // refused.
        if (!canDragPcWin) {
            Logger.debug(TAG, "presentCanDragPcWin: isDevTypeSupportPelvaNia: "
                    + PelvaNiaUtils.isFreeFormSupported() + ", isFoldModeSupportPelvaNia: "
                    + PelvaNiaUtils.isFoldModeSupportPelvaNia() + ", isScreenOn: "
                    + PelvaNiaUtils.isScreenOn2(context) + ", isScreenLocked: " + PelvaNiaUtils
                    .isScreenLocked(context));
        }
        return canDragPcWin;
    }

    /**
     * init
     *
     * @param context the Context
     */
    public void init(Context context) {
        // A null context leaves any earlier context and listeners untouched.
        if (context == null) {
            Logger.error(TAG, "[DragPcWinTag] init: context is null.");
            return;
        }
        this.context = context;
        // On a foldable device that already registered, this takes the else branch and only logs.
        if (HwFoldScreenManagerEx.isFoldable() && !foldListenerRegistered) {
            Logger.info(TAG, "[DragPcWinTag] init: registerFoldDisplayMode.");
            HwFoldScreenManagerEx.registerFoldDisplayMode(foldModeListener);
            foldListenerRegistered = true;
        } else {
            Logger.info(TAG, "[DragPcWinTag] init.");
        }
        // The mouse listener is registered again on every successful init call.
        windowController = VirtualMouseKeyboardManager.getInstance();
        windowController.registerMouseEventListener(mouseEventListener);
    }

    private final ClickListener mouseEventListener = new ClickListener() {
        @Override
        public void onMouseEventBody(DragEvent2 dragEvent2) {
            int genericInputId = dragEvent2.getGenericInputId();
            int mouseStyle = dragEvent2.getMouseStyle();
            Logger.info(TAG, "[PadDragPcWinTag] handleMouseEventBody: GenericInputId: " +
                    genericInputId + ", MouseStyle: " + mouseStyle +
                    ", PadMousePelvaNiaState: " + getPadMousePelvaNiaState());

            // Moving the state to 2 before the callback means a second matching event cannot
            // report onDragFinished again for the same drag.
            if (getPadMousePelvaNiaState() == 1 && genericInputId == 0x0F &&
                    mouseStyle == 0 && DragPcWinManager.this.listener != null) {
                DragPcWinManager.this.setPadMousePelvaNiaState(2);
                DragPcWinManager.this.listener.onDragFinished();
            }
        }

        @Override
        public void onMotionEvent(MotionEvent motionEvent) {
            // On a hover move, both branches can fire, reporting 1 for the pc drag state and 2 for
            // the pad drag state.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (DragPcWinManager.this.listener != null && getPcMousePelvaNiaState() == 1) {
                        DragPcWinManager.this.listener.onDragStateChanged(1);
                    }
                    if (DragPcWinManager.this.listener != null && getPadMousePelvaNiaState() == 1) {
                        DragPcWinManager.this.listener.onDragStateChanged(2);
                    }
                    break;
                // A pointer-up ends a pad drag the same way as the matching mouse body event
                // above.
                case MotionEvent.ACTION_UP:
                    if (getPadMousePelvaNiaState() == 1 && DragPcWinManager.this.listener != null) {
                        DragPcWinManager.this.setPadMousePelvaNiaState(2);
                        DragPcWinManager.this.listener.onDragFinished();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 取消注册listener。
     *
     * @param listener listener
     */
    public void unregisterListener(PcWinListener listener) {
        // A null argument is logged and ignored. Removing a listener that was never registered
        // leaves the set unchanged.
        if (listener == null) {
            Logger.debug(TAG, "unregisterLister: listener is null.");
            return;
        }
        listeners.remove(listener);
        Logger.info(TAG, "[DragPcWinTag] unregisterLister: listener num = " + listeners.size());
    }

    /***
     * registerListener
     *
     * @param listener the PcWinListener
     */
    public void registerListener(PcWinListener listener) {
        // A null argument is logged and ignored, so the set never gains a null through this
        // method.
        if (listener == null) {
            Logger.debug(TAG, "registerLister: listener is null.");
            return;
        }
        listeners.add(listener);
        Logger.info(TAG, "[DragPcWinTag] registerLister: listener num = " + listeners.size());
    }

    /**
     * Only the last mode within 200 ms is delivered. For example, modes 2 and then 3 sent 100 ms
     * apart deliver only 3, 200 ms after it arrived.
     */
    private void scheduleFoldModeChange(int foldMode) {
        Logger.info(TAG, "[DragPcWinTag] notifyWinActivityFoldModeChange: " + foldMode);
        if (handler.hasMessages(MSG_TO_NOTIFY_WINDOW_ACTIVITY_FOLD_MODE_CHANGE)) {
            handler.removeMessages(MSG_TO_NOTIFY_WINDOW_ACTIVITY_FOLD_MODE_CHANGE);
        }
        Message msg = handler.obtainMessage(MSG_TO_NOTIFY_WINDOW_ACTIVITY_FOLD_MODE_CHANGE,
                foldMode, 0);
        handler.sendMessageDelayed(msg, DELAY_IN_MILLIS_200);
    }

    /**
     * Passes the fold mode to onPadStateChanged on each listener.
     */
    private void notifyListenersShuttleType(int shuttleType) {
        for (PcWinListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onPadStateChanged(shuttleType);
        }
    }

    /**
     * sendDragPcWinAbilityResp
     */
    public void sendDragPcWinAbilityResp() {
        // Both flags are sent as 1 or 0. The screen size stays 0 x 0 unless both flags are true.
        boolean isDevTypeSupportPelvaNia = PelvaNiaUtils.isConfigSupportPelvaNia()
                && PelvaNiaUtils.isFreeFormSupported();
        boolean isPadSwitchOpened = PelvaNiaUtils.isPadCollaborationEnabled();
        int screenWidth = 0;
        int screenHeight = 0;
        if (isDevTypeSupportPelvaNia == true && isPadSwitchOpened == true) {
            // Tablets report the default display's metrics, which need the Context stored by init.
            if (PelvaNiaUtils.isTablet()) {
                if (context != null) {
                    WindowManager windowManager = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(outMetrics);
                    screenWidth = outMetrics.widthPixels;
                    screenHeight = outMetrics.heightPixels;
                } else {
                    Logger.debug(TAG, "[DragPcWinTag] sendDragPcWinAbilityResp: context is null.");
                }
            }
            // On foldables a non-empty full-screen size list replaces the tablet values. Index 1
            // is read as the height, so such a list must hold at least two entries.
            if (HwFoldScreenManagerEx.isFoldable()) {
                ArrayList<Integer> fullScreenSize = PelvaNiaUtils.getFoldFullScreenSize();
                if (fullScreenSize.size() > 0) {
                    screenWidth = fullScreenSize.get(0);
                    screenHeight = fullScreenSize.get(1);
                }
            }
        }
        // The flags and sizes are computed before this check, but nothing is sent without a
        // callback.
        if (listener == null) {
            Logger.debug(TAG, "[DragPcWinTag] sendDragPcWinAbilityResp: listener is null.");
            return;
        }
        listener.onDragPositionChanged(isDevTypeSupportPelvaNia ? 1 : 0,
                isPadSwitchOpened ? 1 : 0, screenWidth, screenHeight);
    }

    /**
     * sendDragPcWinFreeFormWinExitNotify
     *
     * @param exitReason exit reason
     * @param extraParam extra param
     */
    public void sendDragPcWinFreeFormWinExitNotify(int exitReason, int extraParam) {
        Logger.info(TAG, "[DragPcWinTag] sendDragPcWinFreeFormWinExitNotify: exitReason: "
                + exitReason + ", extraParam: " + extraParam);
        // The exit reason and extra parameter are forwarded unchanged to onScreenChanged.
        if (listener == null) {
            Logger.debug(TAG, "[DragPcWinTag] sendDragPcWinFreeFormWinExitNotify: listener is null.");
            return;
        }
        listener.onScreenChanged(exitReason, extraParam);
    }

    /**
     * registerDragPcWinMsgListener
     *
     * @param lister lister
     */
    public void registerDragPcWinMsgListener(DragStateCallback lister) {
        // Only one callback is kept: a new one replaces the old one, and a null keeps the current
        // one.
        if (lister == null) {
            Logger.error(TAG, "[DragPcWinTag] registerDragPcWinMsgListener: lister is null.");
            return;
        }
        Logger.info(TAG, "[DragPcWinTag] registerDragPcWinMsgListener.");
        listener = lister;
    }

    /**
     * calculateFreeFormWinBounds
     *
     * @param imeX    imeX
     * @param imeY    imeY
     * @param side    side
     * @param screenX screenX
     * @param screenY screenY
     * @return Rect
     */
    public Optional<Rect> calculateFreeFormWinBounds(int imeX, int imeY, int side, int screenX,
            int screenY) {
        // Without a Context no bounds can be computed, so the result is empty. Callers must handle
        // Optional.empty().
        if (context == null) {
            Logger.error(TAG, "[DragPcWinTag] calculatePcFreeFormWinBounds: context is null.");
            return Optional.empty();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        // Orientation comes from the real display size, and storing it is a side effect of
        // computing bounds.
        int orientation = VERTICAL;
        if (screenWidth > screenHeight) {
            orientation = HORIZONTAL;
        }
        setOrientation(orientation);
        Logger.info(TAG, "[DragPcWinTag] calculatePcFreeFormWinBounds: screen size [ " + screenWidth
                + ", " + screenHeight + " ]" + ", orientation: " + orientation);
        float ratio;
        // With a usable remote size, the window keeps the remote aspect ratio. Take a 1600x2560
        // display and a 1920x1080 remote: ratio is 1.7778, and handRatio is 0.625, which is below
        // it, so the height becomes (int)(1600/1.7778) = 900 and the window is 1600x900.
        if (screenX > 0 && screenY > 0) {
            ratio = Math.max(screenX, screenY) / (float) Math.min(screenX, screenY);
            float handRatio = screenWidth / (float) screenHeight;
            // A display wider than the remote aspect keeps its height and narrows instead. For
            // example, 2560x1600 against 1920x1080 gives a handRatio of 1.6, which is not above
            // 1.7778, so the height becomes 1440.
            if (handRatio > ratio) {
                screenWidth = (int) (screenHeight * ratio);
            } else {
                screenHeight = (int) (screenWidth / ratio);
            }
            setRatio(ratio);
        } else {
            Logger.debug(TAG, "[DragPcWinTag] calculatePcFreeFormWinBounds: screen size from pc is unavailable.");
            // Without a remote size, the device's own ratio is used. A portrait 1600x2560 display
            // gives 1.6, so the height becomes 1000; a landscape size is left unchanged. The
            // stored ratio is 0 in this case.
            ratio = Math.max(screenWidth, screenHeight) / (float) Math.min(screenWidth, screenHeight);
            if (screenWidth < screenHeight) {
                screenHeight = (int) (screenWidth / ratio);
            }
            setRatio(0f);
        }
        Logger.info(TAG, "[DragPcWinTag] calculatePcFreeFormWinBounds: FreeFormWin size [ "
                + screenWidth + ", " + screenHeight + " ]");
        int left = imeX;
        // Side 3 places the left edge a quarter of the width before imeX. For a 1600-wide window
        // that is imeX - 400.
        if (side == 3) {
            left -= (int) (screenWidth * RATIO_X);
        } else {
            // Any other side subtracts 75% of the width and adds back about 20%. Because 1 - 0.8F
            // is slightly below 0.2 in float, a width of 1600 gives deltaX 319, so left is imeX -
            // 1200 + 319 = imeX - 881.
            int deltaX = (int) (screenWidth * (1 - RATIO_DELTA));
            left -= (int) (screenWidth * RATIO_Y);
            left += deltaX;
        }
        // The bottom edge is extended by the navigation bar height, so the rect is taller than the
        // computed window height.
        int verticalBias = PelvaNiaUtils.getNavBarHeight(context);
        Rect pcRect = new Rect(left, imeY, left + screenWidth, imeY + screenHeight + verticalBias);

        Logger.info(TAG, "[DragPcWinTag] calculatePcFreeFormWinBounds: " + "direction:" + side
                + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight + ", left:"
                + pcRect.left + ", right:" + pcRect.right + ", top:" + pcRect.top + ", bottom:"
                + pcRect.bottom);

        return Optional.of(pcRect);
    }

    /***
     * deInit
     */
    public void deInit() {
        Logger.debug(TAG, "[DragPcWinTag] deInit.");
        // Only the key-mouse pause is cleared here; the shuttle-point flag and its timer are left
        // as they are.
        recKeyMouseEventPaused = false;
        if (foldListenerRegistered) {
            Logger.info(TAG, "[DragPcWinTag] deInit: unregisterFoldDisplayMode.");
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldModeListener);
            foldListenerRegistered = false;
        }
        // Covers deInit being called before init ever set the controller.
        if (windowController == null) {
            windowController = VirtualMouseKeyboardManager.getInstance();
        }
        windowController.unregisterMouseEventListener();
        // The listener set, the callback and the context are not cleared, so a later init can
        // reuse them.
        notifyListenersDeInit();
    }

    private void notifyListenersDeInit() {
        for (PcWinListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onDeInit();
        }
    }

    /**
     * Forwards to onPelvaNiaPrepared on every registered listener.
     */
    public void notifyListenersPcWinSwitch() {
        for (PcWinListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onPelvaNiaPrepared();
        }
    }

    /**
     * true maps to onShuttleTypeChanged(0), false to onPelvaNiaCancelled.
     */
    public void notifyListenersMouseState(boolean mouseState) {
        for (PcWinListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            if (mouseState == true) {
                listener.onShuttleTypeChanged(0);
            } else {
                listener.onPelvaNiaCancelled();
            }
        }
    }

    /**
     * movePcMouseTrackWindow
     *
     * @param data1X data1X
     * @param data1Y data1Y
     */
    public void movePcMouseTrackWindow(int data1X, int data1Y) {
        Logger.info(TAG, "[DragPcWinTag] movePcMouseTrackWindow, startX = " + data1X + " startY = "
                + data1Y);
        // Fetched lazily, so this works even if init never ran.
        if (windowController == null) {
            windowController = VirtualMouseKeyboardManager.getInstance();
        }
        // The start point is set before the window is moved. Afterwards the key-mouse pause is
        // cleared at once, and any pending 600 ms restore simply sets the flag to false again.
        windowController.setMouseStartPoint(data1X, data1Y);
        windowController.moveMouseTrackWindow(data1X, data1Y);
        restoreRecKeyMouseEvent();
    }

    /**
     * movePadMouseTrackWindow
     *
     * @param data1X    data1X
     * @param data1Y    data1Y
     * @param data1Type the shuttle type
     */
    public void movePadMouseTrackWindow(int data1X, int data1Y, int data1Type) {
        Logger.info(TAG, "[PadDragPcWinTag] movePadMouseTrackWindow"
                + ", startX = " + data1X + ", startY = " + data1Y + ", shuttleType = " + data1Type);
        if (windowController == null) {
            windowController = VirtualMouseKeyboardManager.getInstance();
        }
        windowController.setMouseStartPoint(data1X, data1Y);
        // Shuttle type 3 moves the shuttle variant of the track window; every other type uses the
        // plain move.
        if (data1Type == 3) {
            windowController.moveShuttleMouseTrackWindow(data1X, data1Y);
        } else {
            windowController.moveMouseTrackWindow(data1X, data1Y);
        }
        restoreRecKeyMouseEvent();
    }
}
