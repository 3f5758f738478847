/*
 * Tracks where a mirrored PC screen view sits on this device's display and maps pointer
 * coordinates both ways between that view and the PC's coordinate space, so the pointer can cross
 * between them. State comes from three sources: broadcasts handled by two receivers, calls to a
 * content provider, and bundles posted through the post* methods. After any change to position or
 * scale, updatePcScreenBounds recomputes the sidebar rect, the cut-off region and the shuttle
 * bounds. sendStateToShuttle and putOccludeRect then push edge and occlusion data to
 * VirtualMouseKeyboardManager. init must run before any other instance method because it sets
 * context and shuttleWindow, and canShuttle decides whether mapToPcScreen and mapFromPcScreen
 * return a point at all.
 */
package connect;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.android.widget.HwCutoutUtil;

import app.pc.util.CommUtils;
import app.pc.util.HnVirtualLog;
import input.DragEvent2;

import java.util.Optional;

/**
 * PC穿梭管理类
 */
public class PcScreenShuttleManager {
    private static final String TAG = "PcScreenShuttleManager";

    /**
     * Broadcast action handled by launcherMotionReceiver; only senders holding
     * MOTION_CHANGE_NOTIFICATION_PERMISSION reach it.
     */
    private static final String ACTION_MOTION_CHANGE_NOTIFICATION = "com.hihonor.motion.change.noification";

    private static final String MOTION_CHANGE_NOTIFICATION_PERMISSION =
            "com.hihonor.android.launcher.permission.HW_MOTION";

    /**
     * Intent extra that carries the motion category compared against the four values below.
     */
    private static final String MOTION_CATEGORY = "category";

    /**
     * ACTION_DOWN, START_MOTION and ENTER_RECENTS set launcherMotion, RETURN_HOME clears it after
     * LAUNCHER_MOTION_DELAY, and any other category clears it at once.
     */
    private static final String ACTION_DOWN = "action_down";

    private static final String START_MOTION = "start_motion";

    private static final String ENTER_RECENTS = "enter_recent";

    private static final String RETURN_HOME = "return_home";

    /**
     * These five actions are all registered in registerPcScreenReceiver, guarded by
     * PC_SCREEN_BROADCAST_PERMISSION.
     */
    private static final String ACTION_PC_SCREEN_WINDOW_INFO =
            "com.hihonor.associateassistant.PC_SCREEN_WINDOW_INFO";

    private static final String ACTION_PC_SCREEN_ASSIST_MODE_CHANGE =
            "com.hihonor.associateassistant.PC_SCREEN_ASSIST_MODE_CHANGE";

    private static final String ACTION_PC_SCREEN_GUIDE_VIEW_CHANGE =
            "com.hihonor.associateassistant.PC_SCREEN_GUIDE_VIEW_CHANGE";

    private static final String ACTION_PC_SCREEN_FLOAT_SIDE_BAR_DIRECTION_CHANGE =
            "com.hihonor.associateassistant.PC_SCREEN_FLOAT_SIDE_BAR_DIRECTION_CHANGE";

    private static final String ACTION_PC_SCREEN_VISIBLE_CHANGE =
            "com.hihonor.associateassistant.PC_SCREEN_VISIBLE_CHANGE";

    private static final String PC_SCREEN_BROADCAST_PERMISSION =
            "com.hihonor.associateassistant.permission.PC_SCREEN_BROADCAST";

    /**
     * Authority of the provider reached by queryPcScreenViewBounds, queryPcScreenWindowInfo and
     * requestFocusToPcScreen.
     */
    private static final String PC_SCREEN_AUTHORITY = "com.hihonor.associateassistant.PcScreenProvider";

    private static final String METHOD_GET_PC_SCREEN_VIEW_BOUNDS = "getPcScreenViewBounds";

    private static final String METHOD_GET_PC_SCREEN_WINDOW_INFO = "getPcScreenWindowInfo";

    private static final String METHOD_CHANGE_FOCUS_TO_PC_SCREEN_WINDOW = "changeFocusToPcScreenWindow";

    private static final String PC_SCREEN_IS_VISIBLE = "pcScreenIsVisible";

    private static final String PC_SCREEN_IS_IN_MULTI_WINDOW_MODE = "pcScreenIsInMultiWindowMode";

    // key used by the bounds bundle coming from core
    private static final String CORE_IS_IN_MULTI_WINDOW_MODE = "pcScreeIsInMultiWindowMode";

    private static final String PC_SCREEN_VIEW_BOUNDS = "pcScreenViewBounds";

    private static final String PC_SCREEN_TASK_SCALE = "pcScreenTaskScale";

    private static final String PC_SCREEN_FLOAT_SIDEBAR_DIRECTION = "pcScreenFloatSidebarDirection";

    private static final String PC_SCREEN_FLOAT_SIDEBAR_WIDTH = "pcScreenFloatSidebarWidth";

    private static final String PC_SCREEN_FLOAT_SIDEBAR_HEIGHT = "pcScreenFloatSidebarHeight";

    private static final String PC_SCREEN_ASSIST_MODE = "pcScreenAssistMode";

    private static final String PC_SCREEN_IS_SHOW_GUIDE_VIEW = "pcScreenIsShowGuideView";

    /**
     * Bounds key read only by updateBoundsFromCore, and only in multi-window mode.
     */
    private static final String PC_SCREEN_BOUNDS = "pcScreenBounds";

    /**
     * Key of the sparse array of Rects read by updateOccludeRects.
     */
    private static final String PC_SCREEN_OCCLUDE_RECTS = "pcScreenOccludeRects";

    /**
     * Visibility key read by updateVisible; it feeds the same visible field as
     * PC_SCREEN_IS_VISIBLE.
     */
    private static final String PC_SCREEN_HAS_SURFACE = "pcScreenHasSurface";

    /**
     * Message codes handled by handler; both are sent delayed.
     */
    private static final int MSG_RESET_LAUNCHER_STATE = 1;

    private static final int MSG_RESET_DRAG_STATE = 2;

    /**
     * Milliseconds between a RETURN_HOME motion and launcherMotion returning to false.
     */
    private static final long LAUNCHER_MOTION_DELAY = 1000L;

    /**
     * Milliseconds after a mouse release or drag stop before the drag flags clear, so canShuttle
     * stays false for that window.
     */
    private static final long RESET_DRAG_STATE_DELAY = 100L;

    /**
     * Assist mode meaning no shuttling; it is the default when the extra is missing and the value
     * reset restores.
     */
    private static final int ASSIST_WINDOWINFO = -1;

    /**
     * Only assist mode in which canShuttle, requestFocusToPcScreen and isInCutOffRegion can
     * proceed.
     */
    private static final int ASSIST_SHUTTLE_MODE = 1;

    /**
     * canShuttle requires workMode to equal this value; workMode is set only through setWorkMode.
     */
    private static final int WINDOW_MODE_MULTIWIN_SOURCE = 2;

    private static final int SIDEBAR_DIRECTION_NONE = 0;

    private static final int SIDEBAR_DIRECTION_LEFT = 1;

    private static final int SIDEBAR_DIRECTION_RIGHT = 2;

    /**
     * Fixed keys for the floating sidebar and the sidebar rect in the occlusion maps;
     * applyOccludeRects never removes them when pruning keys that are missing from a new list.
     */
    private static final int FLOATSIDEBAR_OCCLUDE_RECT_HASH = 100000;

    private static final int SIDEBAR_OCCLUDE_RECT_HASH = 100001;

    /**
     * Return values of getCutOffSide; CUT_OFF_NONE means no edge of the view lies outside the
     * display frame.
     */
    private static final int CUT_OFF_NONE = -1;

    private static final int CUT_OFF_LEFT = 0;

    private static final int CUT_OFF_RIGHT = 1;

    private static final int CUT_OFF_TOP = 2;

    private static final int CUT_OFF_BOTTOM = 3;

    /**
     * One bit per side, OR-ed together by getCutOffFlags; all four sides together give 15.
     */
    private static final byte PC_SCREEN_EDGE_NONE = 0;

    private static final byte PC_SCREEN_EDGE_LEFT = 8;

    private static final byte PC_SCREEN_EDGE_TOP = 4;

    private static final byte PC_SCREEN_EDGE_RIGHT = 2;

    private static final byte PC_SCREEN_EDGE_BOTTOM = 1;

    /**
     * DragEvent2 event types and the source value that onInputEvent reacts to; other types and
     * sources are ignored.
     */
    private static final int INPUT_EVENT_DRAG_START = 14;

    private static final int INPUT_EVENT_DRAG_STOP = 15;

    private static final int INPUT_EVENT_SOURCE_MOUSE = 0;

    private static final Object lock = new Object();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile PcScreenShuttleManager instance;

    /**
     * Set by setDisplaySize; this is the target space of mapToPcScreen and also the frame that
     * isViewOutOfDisplay and updateCutOffRegion test the view bounds against.
     */
    private int displayWidth;

    private int displayHeight;

    /**
     * mapFromPcScreen returns a point only when this is not DEFAULT_DISPLAY; reset restores
     * DEFAULT_DISPLAY.
     */
    private int shuttleDisplay = Display.DEFAULT_DISPLAY;

    private Context context;

    /**
     * Region where a local point may be mapped to the PC: the view bounds inset by 2dp on every
     * side, or the cut-off region with the cut side left flush.
     */
    private Rect shuttleBounds = new Rect();

    /**
     * Local rect of the PC content; in multi-window mode updatePcScreenBounds scales it by
     * taskScale and trims the title and bottom bars in place.
     */
    private Rect pcScreenViewBounds = new Rect();

    private Rect sidebarBounds = new Rect();

    /**
     * Last Rect passed to updateSidebarOccludeRect; the same object is also stored in the
     * occlusion maps.
     */
    private Rect occludeRect = new Rect();

    /**
     * Part of the view that lies inside the display frame when cutOff is true; empty otherwise.
     */
    private Rect cutOffBounds = new Rect();

    //扩边后的遮挡区域
    private SparseArray occludeRects = new SparseArray();

    //未扩边的遮挡区域
    private SparseArray rawOccludeRects = new SparseArray();

    /**
     * Unscaled floating sidebar size from the broadcast or the provider; calcFloatSidebarBounds
     * multiplies it by taskScale.
     */
    private int sidebarWidth;

    private int sidebarHeight;

    private int sidebarDirection;

    private boolean cutOff;

    private float taskScale = 1.0f;

    private int workMode;

    private int assistMode;

    private volatile boolean visible;

    private boolean showGuideView = false;

    /**
     * dragging is set by a mouse down or a drag start; dragDone is set only by setDragState. Only
     * the combination dragging && !dragDone counts as an active drag.
     */
    private boolean dragging;

    private boolean dragDone;

    private volatile boolean launcherMotion;

    /**
     * While true, launcherMotionReceiver ignores broadcasts and getCutOffFlags returns
     * PC_SCREEN_EDGE_NONE.
     */
    private volatile boolean inMultiWindowMode;

    /**
     * Taken from the second element of the notch size array on foldables; getCutOffFlags uses it
     * to move the left or right edge threshold.
     */
    private int notchHeight = 0;

    private boolean isFoldable;

    /**
     * Latch that lets requestFocusToPcScreen reach the provider once until
     * setFocusRequested(false) reopens it.
     */
    private boolean focusRequested = false;

    /**
     * Receiver of all edge and occlusion updates; set in init.
     */
    private VirtualMouseKeyboardManager shuttleWindow;

    /**
     * Bound to the main looper, so the delayed resets and every posted update run on the main
     * thread, one after another, in the same thread as the receivers.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESET_LAUNCHER_STATE:
                    HnVirtualLog.info(TAG, "reset launcher motion");
                    launcherMotion = false;
                    break;
                case MSG_RESET_DRAG_STATE:
                    HnVirtualLog.info(TAG, "reset drag flag");
                    // Clearing both flags ends the drag state, so canShuttle can pass again.
                    dragging = false;
                    dragDone = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets or clears launcherMotion from launcher motion broadcasts; canShuttle refuses while it
     * is true.
     */
    private BroadcastReceiver launcherMotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HnVirtualLog.warn(TAG, "LauncherMotionReceiver intent == null, so return");
                return;
            }

            // In multi-window mode broadcasts are dropped, so launcherMotion keeps whatever value
            // it had before.
            if (inMultiWindowMode) {
                return;
            }

            if (intent.getAction() == ACTION_MOTION_CHANGE_NOTIFICATION) {
                String motionType = intent.getStringExtra(MOTION_CATEGORY);
                HnVirtualLog.info(TAG, "LauncherMotionReceiver receive motionType= " + motionType);
                if (ACTION_DOWN.equals(motionType) || START_MOTION.equals(motionType)
                        || ENTER_RECENTS.equals(motionType)) {
                    launcherMotion = true;
                } else if (RETURN_HOME.equals(motionType)) {
                    // Removing pending messages first restarts the timer; two return_home
                    // broadcasts 400 ms apart clear the flag 1400 ms after the first, not 1000 ms.
                    Message msg = handler.obtainMessage(MSG_RESET_LAUNCHER_STATE);
                    handler.removeMessages(MSG_RESET_LAUNCHER_STATE);
                    handler.sendMessageDelayed(msg, LAUNCHER_MOTION_DELAY);
                } else {
                    launcherMotion = false;
                }
            }
        }
    };

    /**
     * Handles five actions with independent checks; each action updates its own slice of state and
     * only some of them push the result to shuttleWindow.
     */
    private BroadcastReceiver pcScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HnVirtualLog.warn(TAG, "receive intent == null");
                return;
            }

            if (intent.getAction() == ACTION_PC_SCREEN_WINDOW_INFO) {
                // A window-info broadcast is a full snapshot: missing extras fall back to defaults
                // rather than keeping the old values, except the view bounds.
                visible = intent.getBooleanExtra(PC_SCREEN_IS_VISIBLE, false);
                inMultiWindowMode = intent.getBooleanExtra(PC_SCREEN_IS_IN_MULTI_WINDOW_MODE, false);
                Rect viewBounds = intent.getParcelableExtra(PC_SCREEN_VIEW_BOUNDS, Rect.class);
                if (viewBounds != null) {
                    pcScreenViewBounds.set(viewBounds);
                }
                taskScale = intent.getFloatExtra(PC_SCREEN_TASK_SCALE, 1.0f);
                sidebarDirection = intent.getIntExtra(PC_SCREEN_FLOAT_SIDEBAR_DIRECTION,
                        SIDEBAR_DIRECTION_NONE);
                sidebarWidth = intent.getIntExtra(PC_SCREEN_FLOAT_SIDEBAR_WIDTH, 0);
                sidebarHeight = intent.getIntExtra(PC_SCREEN_FLOAT_SIDEBAR_HEIGHT, 0);
                HnVirtualLog.info(TAG, "receive isInMultiWindowMode= " + inMultiWindowMode
                        + ", taskScale= " + taskScale + ", mPcScreenViewBounds= " + pcScreenViewBounds);

                // updatePcScreenBounds runs first because refreshOccludeRects clips against the
                // new view bounds, and sendStateToShuttle reads the cutOff result.
                updatePcScreenBounds();
                refreshOccludeRects();
                sendStateToShuttle();
            }

            if (intent.getAction() == ACTION_PC_SCREEN_ASSIST_MODE_CHANGE) {
                assistMode = intent.getIntExtra(PC_SCREEN_ASSIST_MODE, ASSIST_WINDOWINFO);
                // Leaving shuttle mode also drops the guide view flag; nothing is pushed to
                // shuttleWindow here.
                if (assistMode == ASSIST_WINDOWINFO && showGuideView) {
                    showGuideView = false;
                }
                HnVirtualLog.info(TAG, "receive assist mode change currentMode= " + assistMode);
            }

            if (intent.getAction() == ACTION_PC_SCREEN_GUIDE_VIEW_CHANGE) {
                showGuideView = intent.getBooleanExtra(PC_SCREEN_IS_SHOW_GUIDE_VIEW, false);
                HnVirtualLog.info(TAG, "receive guide view is show: " + showGuideView);
                sendStateToShuttle();
            }

            if (intent.getAction() == ACTION_PC_SCREEN_FLOAT_SIDE_BAR_DIRECTION_CHANGE) {
                int direction = intent.getIntExtra(PC_SCREEN_FLOAT_SIDEBAR_DIRECTION,
                        SIDEBAR_DIRECTION_NONE);
                HnVirtualLog.info(TAG, "receive float sidebar direction, current: " + sidebarDirection
                        + ", change to: " + direction);
                // Bounds are queried again before updatePcScreenBounds because that method scales
                // and trims pcScreenViewBounds in place; recomputing from the already adjusted
                // rect would apply the scale twice.
                if (sidebarDirection != direction) {
                    sidebarDirection = direction;
                    queryPcScreenViewBounds();
                    updatePcScreenBounds();
                }
            }

            if (intent.getAction() == ACTION_PC_SCREEN_VISIBLE_CHANGE) {
                boolean visibleState = intent.getBooleanExtra(PC_SCREEN_IS_VISIBLE, false);
                HnVirtualLog.info(TAG, "receive visible change, current: " + visible
                        + ", change to: " + visibleState);
                // The same re-query-then-recompute sequence as the sidebar change, followed by a
                // push because visibility feeds useNearMargin.
                if (visible != visibleState) {
                    visible = visibleState;
                    queryPcScreenViewBounds();
                    updatePcScreenBounds();
                    sendStateToShuttle();
                }
            }
        }
    };

    /**
     * 获取当前的类实例
     *
     * @return PCShuttle实例
     */
    public static PcScreenShuttleManager getInstance() {
        // Double-checked locking: the unsynchronized read skips the lock once the instance exists.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PcScreenShuttleManager();
                }
            }
        }
        return instance;
    }


    /**
     * PC目标点击坐标映射
     *
     * @param x 目标x
     * @param y 目标y
     * @return 映射后的坐标点
     */
    public Optional mapFromPcScreen(int x, int y) {
        // Maps a PC point into local coordinates inside the view. With displayWidth 1920, view
        // left 100 and width 960, x = 960 gives 960/1920*960 + 100 = 580; the cast truncates
        // rather than rounds.
        if (shuttleDisplay != Display.DEFAULT_DISPLAY
                && canShuttle()) {
            Point mappedPoint = new Point();
            mappedPoint.x = (int) (x * 1.0f / displayWidth * pcScreenViewBounds.width() + pcScreenViewBounds.left);
            mappedPoint.y = (int) (y * 1.0f / displayHeight * pcScreenViewBounds.height() + pcScreenViewBounds.top);
            HnVirtualLog.info(TAG, "shuttle from PC point=(" + x + ", " + y + "), inject: " + mappedPoint
                    + ", viewBounds: " + pcScreenViewBounds + ", shuttleBounds: " + shuttleBounds);
            return Optional.of(mappedPoint);
        } else {
            HnVirtualLog.info(TAG, "shuttle from shuttleDisplay= " + shuttleDisplay
                    + ", assistMode= " + assistMode
                    + ", launcherMotion= " + launcherMotion
                    + ", isVisible= " + visible
                    + ", isShowGuideView= " + showGuideView
                    + ", is not Dragging= " + !(dragging && !dragDone));
            return Optional.empty();
        }
    }

    /**
     * viewHeight is the content height after trimming; the sidebar is centred on it vertically.
     * With top 200, viewHeight 800, sidebarHeight 300 and taskScale 0.5, height is 150, so the
     * sidebar spans 200+400-75 = 525 to 675.
     */
    private void calcFloatSidebarBounds(int viewHeight) {
        // The previous rect is captured so that an unchanged result causes no update to
        // shuttleWindow.
        Rect oldSidebarRect = new Rect();
        if (rawOccludeRects.contains(FLOATSIDEBAR_OCCLUDE_RECT_HASH)) {
            oldSidebarRect.set((Rect) rawOccludeRects.get(FLOATSIDEBAR_OCCLUDE_RECT_HASH));
        }
        HnVirtualLog.info(TAG, "calFloatSidebarBounds direction= " + sidebarDirection);
        int width = (int) (sidebarWidth * taskScale);
        int height = (int) (sidebarHeight * taskScale);
        if (sidebarDirection == SIDEBAR_DIRECTION_LEFT) {
            sidebarBounds.left = pcScreenViewBounds.left;
            sidebarBounds.right = pcScreenViewBounds.left + width;
            sidebarBounds.top = pcScreenViewBounds.top + viewHeight / 2 - height / 2;
            sidebarBounds.bottom = pcScreenViewBounds.top + viewHeight / 2 + height / 2;
        } else if (sidebarDirection == SIDEBAR_DIRECTION_RIGHT) {
            sidebarBounds.left = pcScreenViewBounds.right - width;
            sidebarBounds.right = pcScreenViewBounds.right;
            sidebarBounds.top = pcScreenViewBounds.top + viewHeight / 2 - height / 2;
            sidebarBounds.bottom = pcScreenViewBounds.top + viewHeight / 2 + height / 2;
        } else {
            sidebarBounds.setEmpty();
        }
        // An unchanged rect returns early, and a rect that became empty is removed; in every other
        // case, including when no earlier rect was stored, the rect is stored and pushed.
        if (!oldSidebarRect.isEmpty()) {
            if (sidebarBounds.equals(oldSidebarRect)) {
                return;
            }
            if (sidebarBounds.isEmpty()) {
                putOccludeRect(false, FLOATSIDEBAR_OCCLUDE_RECT_HASH, sidebarBounds);
                return;
            }
        }
        putOccludeRect(true, FLOATSIDEBAR_OCCLUDE_RECT_HASH, sidebarBounds);
    }

    /**
     * Cut-off applies only in multi-window mode with the view overhanging the display frame;
     * cutOffBounds then becomes the overlap of the view and that frame.
     */
    private void updateCutOffRegion() {
        if (inMultiWindowMode && isViewOutOfDisplay()) {
            cutOff = true;
            Rect displayBounds = new Rect(0, 0, displayWidth, displayHeight);
            cutOffBounds.setIntersect(pcScreenViewBounds, displayBounds);
        } else {
            cutOff = false;
            cutOffBounds.setEmpty();
        }
    }

    /**
     * The sides are checked in a fixed order (left, right, top, bottom) and only the first match
     * is returned, even if the view overhangs on two sides.
     */
    private int getCutOffSide() {
        if (pcScreenViewBounds.left < 0) {
            return CUT_OFF_LEFT;
        } else if (pcScreenViewBounds.right > displayWidth) {
            return CUT_OFF_RIGHT;
        } else if (pcScreenViewBounds.top < 0) {
            return CUT_OFF_TOP;
        } else if (pcScreenViewBounds.bottom > displayHeight) {
            return CUT_OFF_BOTTOM;
        } else {
            return CUT_OFF_NONE;
        }
    }

    /**
     * Replaces pcScreenViewBounds with the provider's value. A missing provider, a null bundle, a
     * null rect or a RemoteException all leave the old bounds in place, and the client is always
     * closed in finally.
     */
    private void queryPcScreenViewBounds() {
        Uri uri = Uri.parse("content://" + PC_SCREEN_AUTHORITY);
        ContentProviderClient client = null;
        try {
            // context comes from init; calling this before init fails.
            client = context.getContentResolver().
                    acquireUnstableContentProviderClient(uri);
            if (client == null) {
                HnVirtualLog.warn(TAG, "getPcScreenViewBounds PcPadAssistantService does not exist, return");
                return;
            }
            Bundle bundle = client.call(METHOD_GET_PC_SCREEN_VIEW_BOUNDS, null, null);
            if (bundle == null) {
                HnVirtualLog.warn(TAG, "getPcScreenViewBounds bundle is null, return");
                return;
            }
            Rect viewBounds = bundle.getParcelable(PC_SCREEN_VIEW_BOUNDS, Rect.class);
            HnVirtualLog.info(TAG, "getPcScreenViewBounds viewBounds= " + viewBounds);
            if (viewBounds != null) {
                pcScreenViewBounds.set(viewBounds);
            }
        } catch (RemoteException e) {
            HnVirtualLog.warn(TAG,
                    "getPcScreenViewBounds PcPadAssistantService does not exist, RemoteException");
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * A null scheduler means onReceive runs on the main thread, the same thread as handler.
     */
    private void registerPcScreenReceiver() {
        HnVirtualLog.info(TAG, "registerPcScreenBroadcastReceiver start");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PC_SCREEN_WINDOW_INFO);
        filter.addAction(ACTION_PC_SCREEN_ASSIST_MODE_CHANGE);
        filter.addAction(ACTION_PC_SCREEN_GUIDE_VIEW_CHANGE);
        filter.addAction(ACTION_PC_SCREEN_FLOAT_SIDE_BAR_DIRECTION_CHANGE);
        filter.addAction(ACTION_PC_SCREEN_VISIBLE_CHANGE);
        context.registerReceiver(pcScreenReceiver, filter, PC_SCREEN_BROADCAST_PERMISSION,
                null, Context.RECEIVER_EXPORTED);
    }

    private void registerLauncherMotionReceiver() {
        HnVirtualLog.info(TAG, "registerLauncherMotionBroadcastReceiver start");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MOTION_CHANGE_NOTIFICATION);
        context.registerReceiver(launcherMotionReceiver, filter,
                MOTION_CHANGE_NOTIFICATION_PERMISSION, null, Context.RECEIVER_EXPORTED);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so this needs a prior registerPcScreenReceiver.
     */
    private void unregisterPcScreenReceiver() {
        HnVirtualLog.info(TAG, "unregisterPcScreenBroadcastReceiver start");
        context.unregisterReceiver(pcScreenReceiver);
    }

    private void unregisterLauncherMotionReceiver() {
        HnVirtualLog.info(TAG, "unregisterLauncherMotionBroadcastReceiver start");
        context.unregisterReceiver(launcherMotionReceiver);
    }

    private boolean isPointInShuttleBounds(int x, int y) {
        return shuttleBounds.contains(x, y);
    }

    /**
     * Tests the padded rects, so a point up to 2dp outside a raw occluding rect is still treated
     * as occluded.
     */
    private boolean isPointOccluded(int x, int y) {
        for (int i = 0; i < occludeRects.size(); i++) {
            int hash = occludeRects.keyAt(i);
            Rect rect = (Rect) occludeRects.get(hash);
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    private boolean isViewOutOfDisplay() {
        return pcScreenViewBounds.left < 0 || pcScreenViewBounds.right > displayWidth
                || pcScreenViewBounds.top < 0 || pcScreenViewBounds.bottom > displayHeight;
    }

    /**
     * All six conditions must hold: source work mode, view visible, no launcher motion, shuttle
     * assist mode, no guide view and no active drag.
     */
    private boolean canShuttle() {
        return workMode == WINDOW_MODE_MULTIWIN_SOURCE
                && visible
                && !launcherMotion
                && assistMode == ASSIST_SHUTTLE_MODE
                && !showGuideView
                && !(dragging && !dragDone);
    }

    /**
     * Mutates pcScreenViewBounds in place. Example: (0,0,1000,800) at scale 0.5 becomes
     * (0,0,500,400); with a title bar of 60 and a bottom bar of 40, both scaled to 30 and 20, it
     * ends as (0,30,500,380) and the sidebar is centred on a height of 350.
     */
    private void updatePcScreenBounds() {
        if (inMultiWindowMode) {
            int pcViewWidth = Math.round(pcScreenViewBounds.width() * taskScale);
            int pcViewHeight = Math.round(pcScreenViewBounds.height() * taskScale);
            pcScreenViewBounds.set(pcScreenViewBounds.left, pcScreenViewBounds.top,
                    pcScreenViewBounds.left + pcViewWidth, pcScreenViewBounds.top + pcViewHeight);
            int pcFreeformTitleHeight = (int) (CommUtils.getFreeFormBarHeight() * taskScale);
            int pcFreeformBottomHeight = (int) (CommUtils.getFreeFormBottomBarHeight(context) * taskScale);
            pcScreenViewBounds.top +=  pcFreeformTitleHeight;
            pcScreenViewBounds.bottom -= pcFreeformBottomHeight;
            calcFloatSidebarBounds(pcViewHeight - pcFreeformTitleHeight - pcFreeformBottomHeight);
        } else {
            calcFloatSidebarBounds(pcScreenViewBounds.height());
        }
        // The cut-off region must be computed before the shuttle bounds, because
        // updateShuttleBounds reads cutOff and cutOffBounds.
        updateCutOffRegion();
        updateShuttleBounds();
        HnVirtualLog.info(TAG, "updatePCScreenBounds viewBounds= " + pcScreenViewBounds
                + ", shuttleBounds= " + shuttleBounds);
    }

    /**
     * Without cut-off, every side is inset by 2dp. With cut-off, the cut side stays flush with
     * cutOffBounds and the other three are inset. CUT_OFF_NONE leaves shuttleBounds unchanged.
     */
    private void updateShuttleBounds() {
        if (!cutOff) {
            shuttleBounds.left = pcScreenViewBounds.left + CommUtils.dpToPx(context, 2.0f);
            shuttleBounds.top = pcScreenViewBounds.top + CommUtils.dpToPx(context, 2.0f);
            shuttleBounds.right = pcScreenViewBounds.right - CommUtils.dpToPx(context, 2.0f);
            shuttleBounds.bottom = pcScreenViewBounds.bottom - CommUtils.dpToPx(context, 2.0f);
            return;
        }

        switch (getCutOffSide()) {
            case CUT_OFF_LEFT:
                shuttleBounds.left = cutOffBounds.left;
                shuttleBounds.top = cutOffBounds.top + CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.right = cutOffBounds.right - CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.bottom = cutOffBounds.bottom - CommUtils.dpToPx(context, 2.0f);
                HnVirtualLog.info(TAG, "cutoff left");
                break;
            case CUT_OFF_TOP:
                shuttleBounds.top = cutOffBounds.top;
                shuttleBounds.left = cutOffBounds.left + CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.right = cutOffBounds.right - CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.bottom = cutOffBounds.bottom - CommUtils.dpToPx(context, 2.0f);
                HnVirtualLog.info(TAG, "cutoff top");
                break;
            case CUT_OFF_RIGHT:
                shuttleBounds.right = cutOffBounds.right;
                shuttleBounds.left = cutOffBounds.left + CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.top = cutOffBounds.top + CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.bottom = cutOffBounds.bottom - CommUtils.dpToPx(context, 2.0f);
                HnVirtualLog.info(TAG, "cutoff right");
                break;
            case CUT_OFF_BOTTOM:
                shuttleBounds.bottom = cutOffBounds.bottom;
                shuttleBounds.left = cutOffBounds.left + CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.right = cutOffBounds.right - CommUtils.dpToPx(context, 2.0f);
                shuttleBounds.top = cutOffBounds.top + CommUtils.dpToPx(context, 2.0f);
                HnVirtualLog.info(TAG, "cutoff bottom");
                break;
            default:
                break;
        }
    }

    /**
     * 请求将焦点切换到PC屏幕窗口
     */
    public void requestFocusToPcScreen() {
        if (assistMode != ASSIST_SHUTTLE_MODE) {
            return;
        }
        if (focusRequested) {
            return;
        }
        // The latch is set before the call, so a failed call also blocks further requests until
        // setFocusRequested(false).
        focusRequested = true;
        Uri uri = Uri.parse("content://" + PC_SCREEN_AUTHORITY);
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().
                    acquireUnstableContentProviderClient(uri);
            if (client == null) {
                HnVirtualLog.warn(TAG,
                        "changeFocusToPcScreenWindow PcPadAssistantService does not exist, return");
                return;
            }
            client.call(METHOD_CHANGE_FOCUS_TO_PC_SCREEN_WINDOW, null, null);
        } catch (RemoteException e) {
            HnVirtualLog.warn(TAG,
                    "changeFocusToPcScreenWindow PcPadAssistantService does not exist, RemoteException");
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * In multi-window mode the bundle's bounds are used directly; otherwise the provider is
     * queried. Bundle.getFloat without a default yields 0.0f when the scale key is absent.
     */
    private void updateBoundsFromCore(Object extra) {
        if (extra instanceof Bundle) {
            Bundle bundle = (Bundle) extra;
            inMultiWindowMode = bundle.getBoolean(CORE_IS_IN_MULTI_WINDOW_MODE, false);
            Rect newBounds = bundle.getParcelable(PC_SCREEN_BOUNDS, Rect.class);
            taskScale = bundle.getFloat(PC_SCREEN_TASK_SCALE);
            if (inMultiWindowMode) {
                if (newBounds != null) {
                    pcScreenViewBounds.set(newBounds);
                }
            } else {
                queryPcScreenViewBounds();
            }
            updatePcScreenBounds();
            HnVirtualLog.info(TAG, "updatePcScreenBoundsFromCore taskScale= " + taskScale
                    + ", isInMultiWindowMode= " + inMultiWindowMode + ", newBounds= "
                    + newBounds + ", pcScreenViewBounds= " + pcScreenViewBounds
                    + ", shuttleBounds= " + shuttleBounds);
            sendStateToShuttle();
        }
    }

    /**
     * Non-Bundle extras are ignored; the array is passed to applyOccludeRects as read.
     */
    private void updateOccludeRects(Object extra) {
        if (extra instanceof Bundle) {
            Bundle bundle = (Bundle) extra;
            SparseArray rects = bundle.getSparseParcelableArray(PC_SCREEN_OCCLUDE_RECTS, Rect.class);
            applyOccludeRects(rects);
        }
    }

    /**
     * Acts only when the float differs exactly; the bounds are re-queried because
     * updatePcScreenBounds applies the scale to pcScreenViewBounds in place.
     */
    private void updateTaskScale(Object extra) {
        if (extra instanceof Bundle) {
            Bundle bundle = (Bundle) extra;
            float pcTaskScale = bundle.getFloat(PC_SCREEN_TASK_SCALE);
            HnVirtualLog.info(TAG, "updatePcScreenTaskScale, current: " + taskScale + ", change to: "
                    + pcTaskScale);
            if (taskScale != pcTaskScale) {
                taskScale = pcTaskScale;
                queryPcScreenViewBounds();
                updatePcScreenBounds();
                HnVirtualLog.info(TAG, "updatePcScreenTaskScale, pcScreenViewBounds= "
                        + pcScreenViewBounds + ", shuttleBounds= " + shuttleBounds);
                sendStateToShuttle();
            }
        }
    }

    private void updateVisible(Object extra) {
        if (extra instanceof Bundle) {
            Bundle bundle = (Bundle) extra;
            // A missing key reads as false, which counts as a change whenever visible is currently
            // true.
            boolean pcVisible = bundle.getBoolean(PC_SCREEN_HAS_SURFACE);
            HnVirtualLog.info(TAG, "updatePcScreenVisible, current: " + visible + ", change to: "
                    + pcVisible);
            if (visible != pcVisible) {
                visible = pcVisible;
                queryPcScreenViewBounds();
                updatePcScreenBounds();
                HnVirtualLog.info(TAG, "updatePcScreenVisible isShowGuideView= " + showGuideView
                        + ", pcScreenViewBounds= " + pcScreenViewBounds
                        + ", shuttleBounds= " + shuttleBounds);
                sendStateToShuttle();
            }
        }
    }

    /**
     * Any non-Rect extra is ignored. An empty rect removes the sidebar entry; otherwise the
     * caller's Rect object itself is stored in the maps.
     */
    private void updateSidebarOccludeRect(Object extra) {
        if (extra instanceof Rect) {
            occludeRect = (Rect) extra;
            if (occludeRect.isEmpty()) {
                putOccludeRect(false, SIDEBAR_OCCLUDE_RECT_HASH, occludeRect);
            } else {
                putOccludeRect(true, SIDEBAR_OCCLUDE_RECT_HASH, occludeRect);
            }
        }
    }

    private void sendStateToShuttle() {
        byte cutOffFlags = getCutOffFlags();
        // Equivalent to visible && !showGuideView.
        boolean useNearMargin = visible ? !showGuideView : visible;
        // cutOffBounds is sent in PC coordinates; when it is empty, mapRectToPcScreen sends an
        // empty rect.
        shuttleWindow.updateEdgeRectFull(useNearMargin, inMultiWindowMode, cutOff,
                mapRectToPcScreen(cutOffBounds), cutOffFlags);
    }

    /**
     * Sets a side's bit when the view edge lies inside the display frame. Example: view
     * (0,100,1920,980) on a 1920x1080 non-foldable sets TOP and BOTTOM, giving 4|1 = 5. On
     * foldables, ROTATION_90 raises the left threshold to notchHeight and ROTATION_270 lowers the
     * right one by notchHeight.
     */
    private byte getCutOffFlags() {
        if (inMultiWindowMode) {
            return PC_SCREEN_EDGE_NONE;
        }

        byte flags = PC_SCREEN_EDGE_NONE;
        int notchLeft = 0;
        int displayRight = displayWidth;
        if (isFoldable) {
            int displayRotation = HwCutoutUtil.getDisplayRotate(context);
            if (displayRotation == Surface.ROTATION_90) {
                notchLeft = notchHeight;
            }
            if (displayRotation == Surface.ROTATION_270) {
                displayRight -= notchHeight;
            }
        }

        if (pcScreenViewBounds.left > notchLeft) {
            flags |= PC_SCREEN_EDGE_LEFT;
        }
        if (pcScreenViewBounds.top > 0) {
            flags |= PC_SCREEN_EDGE_TOP;
        }
        if (pcScreenViewBounds.right < displayRight) {
            flags |= PC_SCREEN_EDGE_RIGHT;
        }
        if (pcScreenViewBounds.bottom < displayHeight) {
            flags |= PC_SCREEN_EDGE_BOTTOM;
        }
        return flags;
    }

    /**
     * 将当前屏幕坐标映射到PC屏幕坐标
     * x 当前屏幕的x坐标点
     * y 当前屏幕的y坐标点
     * 当点在穿梭区域内且未被遮挡时返回映射后的坐标，其他时候返回空
     */
    public Optional mapToPcScreen(int x, int y) {
        // Unlike mapFromPcScreen, this does not check shuttleDisplay.
        if (!canShuttle()) {
            return Optional.empty();
        }
        Point targetPoint = new Point();
        // Maps with +0.5 rounding. With view (100,200,1060,740) and a 1920x1080 display, point
        // (580,470) gives 480/960*1920+0.5 → 960 and 270/540*1080+0.5 → 540.
        if (isPointInShuttleBounds(x, y) && !isPointOccluded(x, y)) {
            targetPoint.x = (int) ((x - pcScreenViewBounds.left) * 1.0f
                    / pcScreenViewBounds.width() * displayWidth + 0.5f);
            targetPoint.y = (int) ((y - pcScreenViewBounds.top) * 1.0f
                    / pcScreenViewBounds.height() * displayHeight + 0.5f);
            HnVirtualLog.info(TAG, "current point=(" + x + ", " + y + "), shuttle to PC："
                    + targetPoint + ", viewBounds: " + pcScreenViewBounds
                    + ", shuttleBounds: " + shuttleBounds);
            return Optional.of(targetPoint);
        } else {
            return Optional.empty();
        }
    }

    /**
     * 获取cutoff点区域原点坐标偏离cutoff区域的长度比例
     * x 坐标点的x值
     * y 坐标点的y值
     * 获取到的比列值就是当前pc屏幕cutoff点的比列长度
     */
    public float getCutOffProgress(int x, int y) {
        // Returns how far along the cut side the mapped point lies, as a fraction of the cut-off
        // region's length. For a left cut with y = 540 and displayHeight 1080, mappedY sits half
        // way down cutOffBounds, giving about 0.5; with no cut side it returns 0.
        float realDelta = 0.0f;
        float deltaLength = 0.0f;
        switch (getCutOffSide()) {
            case CUT_OFF_LEFT:
            case CUT_OFF_RIGHT:
                int mappedY = (int) (y * 1.0f / displayHeight *
                        cutOffBounds.height() + cutOffBounds.top);
                realDelta = (mappedY - cutOffBounds.top) * 1.0f;
                deltaLength = cutOffBounds.height();
                break;
            case CUT_OFF_TOP:
            case CUT_OFF_BOTTOM:
                int mappedX = (int) (x * 1.0f / displayWidth *
                        cutOffBounds.width() + cutOffBounds.left);
                realDelta = (mappedX - cutOffBounds.left) * 1.0f;
                deltaLength = cutOffBounds.width();
                break;
            default:
                return 0.0f;
        }
        return realDelta / deltaLength;
    }

    /**
     * Maps each edge by its absolute distance from the view origin, scaled to the display size,
     * with +0.5 rounding; an empty input returns a new empty Rect.
     */
    public Rect mapRectToPcScreen(Rect rect) {
        Rect mappedRect = new Rect();
        if (rect.isEmpty()) {
            return mappedRect;
        }
        mappedRect.left = (int) (Math.abs(rect.left - pcScreenViewBounds.left) * 1.0f
                / pcScreenViewBounds.width() * displayWidth + 0.5f);
        mappedRect.top = (int) (Math.abs(rect.top - pcScreenViewBounds.top) * 1.0f
                / pcScreenViewBounds.height() * displayHeight + 0.5f);
        mappedRect.right = (int) (Math.abs(rect.right - pcScreenViewBounds.left) * 1.0f
                / pcScreenViewBounds.width() * displayWidth + 0.5f);
        mappedRect.bottom = (int) (Math.abs(rect.bottom - pcScreenViewBounds.top) * 1.0f
                / pcScreenViewBounds.height() * displayHeight + 0.5f);
        return mappedRect;
    }

    /**
     * 激活当前的mode
     */
    public void activate() {
        // Does nothing unless PC mode is enabled. Otherwise it switches to shuttle mode, pulls a
        // full snapshot, then pushes edge state; init must have run.
        if (!CommUtils.isPcModeEnabled()) {
            return;
        }
        assistMode = ASSIST_SHUTTLE_MODE;
        queryPcScreenWindowInfo();
        sendStateToShuttle();
    }

    /**
     * 反初始化的动作
     */
    public void reset() {
        // Both receiver fields are always non-null here, so both receivers are unregistered.
        // workMode, the display size, showGuideView, the drag flags, focusRequested and
        // sidebarDirection keep their values.
        HnVirtualLog.info(TAG, "deInit");
        if (pcScreenReceiver != null) {
            unregisterPcScreenReceiver();
        }
        if (launcherMotionReceiver != null) {
            unregisterLauncherMotionReceiver();
        }
        isFoldable = false;
        notchHeight = 0;
        assistMode = ASSIST_WINDOWINFO;
        visible = false;
        launcherMotion = false;
        inMultiWindowMode = false;
        cutOff = false;
        sidebarWidth = 0;
        sidebarHeight = 0;
        shuttleDisplay = Display.DEFAULT_DISPLAY;
        shuttleBounds.setEmpty();
        cutOffBounds.setEmpty();
        pcScreenViewBounds.setEmpty();
        sidebarBounds.setEmpty();
        occludeRects.clear();
        rawOccludeRects.clear();
        // Zeroes a static height cache in CommUtils that updatePcScreenBounds reads through
        // getFreeFormBarHeight.
        CommUtils.freeFormBarHeight = 0;
        taskScale = 1.0f;
    }

    /**
     * Must run before any other instance method; it stores the context, fetches the shuttle sink,
     * reads the notch size on foldables and registers both receivers.
     */
    public void init(Context contextIn) {
        HnVirtualLog.info(TAG, "init");

        this.context = contextIn;
        shuttleWindow = VirtualMouseKeyboardManager.getInstance();

        if (HwFoldScreenManagerEx.isFoldable()) {
            notchHeight = HwNotchSizeUtil.getNotchSize()[1];
            isFoldable = true;
        }

        registerPcScreenReceiver();
        registerLauncherMotionReceiver();
    }

    /**
     * Pulls the same snapshot as the window-info broadcast plus the guide view flag. It recomputes
     * bounds but neither refreshes occlusion rects nor pushes state; activate does the push after
     * it.
     */
    public void queryPcScreenWindowInfo() {
        Uri uri = Uri.parse("content://" + PC_SCREEN_AUTHORITY);
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().
                    acquireUnstableContentProviderClient(uri);
            if (client == null) {
                HnVirtualLog.warn(TAG, "getPCScreenWindowInfo "
                        + "PcPadAssistantService does not exist, return");
                return;
            }
            Bundle bundle = client.call(METHOD_GET_PC_SCREEN_WINDOW_INFO, null, null);
            if (bundle == null) {
                HnVirtualLog.warn(TAG, "getPCScreenWindowInfo bundle is null, return");
                return;
            }
            visible = bundle.getBoolean(PC_SCREEN_IS_VISIBLE, false);
            inMultiWindowMode = bundle.getBoolean(PC_SCREEN_IS_IN_MULTI_WINDOW_MODE, false);
            showGuideView = bundle.getBoolean(PC_SCREEN_IS_SHOW_GUIDE_VIEW, false);
            Rect bounds = bundle.getParcelable(PC_SCREEN_VIEW_BOUNDS, Rect.class);
            if (bounds != null) {
                pcScreenViewBounds.set(bounds);
            }
            taskScale = bundle.getFloat(PC_SCREEN_TASK_SCALE, 1.0f);
            sidebarDirection = bundle.getInt(PC_SCREEN_FLOAT_SIDEBAR_DIRECTION,
                    SIDEBAR_DIRECTION_NONE);
            sidebarWidth = bundle.getInt(PC_SCREEN_FLOAT_SIDEBAR_WIDTH, 0);
            sidebarHeight = bundle.getInt(PC_SCREEN_FLOAT_SIDEBAR_HEIGHT, 0);
            HnVirtualLog.info(TAG, "getPCScreenWindowInfo isVisible= " + visible
                    + ", inMultiWindowMode= " + inMultiWindowMode + ", showGuideView= "
                    + showGuideView + ", taskScale = " + taskScale);

            updatePcScreenBounds();
        } catch (RemoteException e) {
            HnVirtualLog.warn(TAG,
                    "getPCScreenWindowInfo PcPadAssistantService does not exist, RemoteException");
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * motionEvent回调
     */
    public void onMotionEvent(MotionEvent event) {
        // Only events with no button or the primary button (value 1) count. A down starts the
        // drag, and an up schedules the reset after RESET_DRAG_STATE_DELAY; pending resets are not
        // removed first, so several can queue.
        if (event.getButtonState() == 0 || event.getButtonState() == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragging = true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Message msg = handler.obtainMessage(MSG_RESET_DRAG_STATE);
                handler.sendMessageDelayed(msg, RESET_DRAG_STATE_DELAY);
            }
        }
    }

    /**
     * DragEvent2回调
     */
    public void onInputEvent(DragEvent2 event) {
        // Mouse drag start and stop follow the same scheme as onMotionEvent: set at once, clear
        // after a delay.
        if (event.getEventType() == INPUT_EVENT_DRAG_START
                && event.getSource() == INPUT_EVENT_SOURCE_MOUSE) {
            dragging = true;
        }
        if (event.getEventType() == INPUT_EVENT_DRAG_STOP
                && event.getSource() == INPUT_EVENT_SOURCE_MOUSE) {
            Message msg = handler.obtainMessage(MSG_RESET_DRAG_STATE);
            handler.sendMessageDelayed(msg, RESET_DRAG_STATE_DELAY);
        }
    }

    /**
     * 获取当前是否正在拖拽的状态
     */
    public boolean isDragging() {
        return dragging && !dragDone;
    }

    /**
     * 判断当前点是否满指定的区域条件
     */
    public boolean isInCutOffRegion(int x, int y) {
        // Requires a cut-off view, shuttle mode, a visible view and no guide view before testing
        // the point.
        if (!cutOff) {
            return false;
        }

        if (assistMode != ASSIST_SHUTTLE_MODE) {
            return false;
        }

        if (visible && !showGuideView) {
            // 将PC屏幕坐标按比例映射到投屏窗口所在的屏幕坐标系
            int pointX = (int) (x * 1.0f / displayWidth * pcScreenViewBounds.width()
                    + cutOffBounds.left);
            int pointY = (int) (y * 1.0f / displayHeight * pcScreenViewBounds.height()
                    + cutOffBounds.top);
            HnVirtualLog.info(TAG, "isInPcScreenCutOffRegion shuttlePoint=(" + x + ", " + y + ")"
                    + ", after calculate point=(" + pointX + ", " + pointY + ")"
                    + ", isInPCScreenArea= " + isPointInShuttleBounds(pointX, pointY)
                    + ", isInOccludeBounds= " + isPointOccluded(pointX, pointY));
            if (isPointInShuttleBounds(pointX, pointY) && !isPointOccluded(pointX, pointY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each post* method queues its update on the main looper, so core updates never interleave
     * with the receivers or the delayed resets; each target ignores extras of the wrong type.
     */
    public void postBoundsUpdate(Object extra) {
        handler.post(() -> {
            updateBoundsFromCore(extra);
        });
    }

    public void postOccludeUpdate(Object extra) {
        handler.post(() -> {
            updateOccludeRects(extra);
        });
    }

    public void postTaskScaleUpdate(Object extra) {
        handler.post(() -> {
            updateTaskScale(extra);
        });
    }

    public void postVisibleUpdate(Object extra) {
        handler.post(() -> {
            updateVisible(extra);
        });
    }

    public void postSidebarOccludeUpdate(Object extra) {
        handler.post(() -> {
            updateSidebarOccludeRect(extra);
        });
    }

    public void setFocusRequested(boolean requested) {
        focusRequested = requested;
    }

    /**
     * Both flags get the same value, so after either true or false, isDragging returns false.
     */
    public void setDragState(boolean dragState) {
        dragging = dragState;
        dragDone = dragState;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public void setDisplaySize(int w, int h) {
        displayWidth = w;
        displayHeight = h;
    }

    public void setShuttleDisplay(int shuttleId) {
        shuttleDisplay = shuttleId;
    }

    public int getShuttleDisplay() {
        return shuttleDisplay;
    }

    /**
     * Re-clips every stored rect except the floating sidebar's against the current view bounds. It
     * iterates a clone because putOccludeRect changes rawOccludeRects. A clipped rect replaces the
     * stored one, and a rect that no longer overlaps is removed, so neither comes back when the
     * view grows until applyOccludeRects supplies it again.
     */
    public void refreshOccludeRects() {
        SparseArray values = rawOccludeRects.clone();
        for (int i = 0; i < values.size(); i++) {
            int hash = values.keyAt(i);
            if (hash == FLOATSIDEBAR_OCCLUDE_RECT_HASH) {
                continue;
            }
            if (rawOccludeRects.contains(hash)) {
                Rect rect = (Rect) rawOccludeRects.get(hash);
                Rect intersectRect = new Rect();
                if (intersectRect.setIntersect(rect, pcScreenViewBounds)) {
                    putOccludeRect(true, hash, intersectRect);
                } else {
                    putOccludeRect(false, hash, intersectRect);
                }
            }
        }
    }

    /**
     * Runs two passes: the first removes stored keys missing from the new list, skipping the two
     * reserved keys; the second adds or updates the rest. Example: stored {5,7} and new {7,9}
     * removes 5, pushes 7 only if its clipped rect changed, and adds 9 if it overlaps the view.
     */
    public void applyOccludeRects(SparseArray rects) {
        SparseArray values = rawOccludeRects.clone();
        // hidden occludeRects that no longer exist
        for (int i = 0; i < values.size(); i++) {
            int hash = values.keyAt(i);
            if (hash == FLOATSIDEBAR_OCCLUDE_RECT_HASH
                    || hash == SIDEBAR_OCCLUDE_RECT_HASH) {
                continue;
            }
            if (!rects.contains(hash)) {
                Rect oldRect = (Rect) values.get(hash);
                putOccludeRect(false, hash, oldRect);
            }
        }
        for (int i = 0; i < rects.size(); i++) {
            int hash = rects.keyAt(i);
            Rect rect = (Rect) rects.get(hash);
            Rect intersectRect = new Rect();
            if (intersectRect.setIntersect(rect, pcScreenViewBounds)) {
                if (rawOccludeRects.contains(hash)) {
                    Rect oldRect = (Rect) rawOccludeRects.get(hash);
                    if (!intersectRect.equals(oldRect)) {
                        putOccludeRect(true, hash, intersectRect);
                    }
                } else {
                    putOccludeRect(true, hash, intersectRect);
                }
            } else {
                // A rect outside the view removes any stored entry, pushing the unclipped rect
                // with show = false.
                if (rawOccludeRects.contains(hash)) {
                    putOccludeRect(false, hash, rect);
                }
            }
        }
    }

    /**
     * Keeps the unpadded rect in rawOccludeRects and a 2dp-padded copy in occludeRects, or removes
     * both entries. Every call pushes the rect in PC coordinates to shuttleWindow.
     */
    private void putOccludeRect(boolean show, int hash, Rect rect) {
        if (show) {
            rawOccludeRects.put(hash, rect);
            occludeRects.put(hash, expandRectByPadding(rect));
        } else {
            rawOccludeRects.remove(hash);
            occludeRects.remove(hash);
        }
        HnVirtualLog.info(TAG, "update occludeRect= " + occludeRects.toString()
                + ", pcScreenViewBounds= " + pcScreenViewBounds);
        shuttleWindow.updateEdgeRect(show, hash, mapRectToPcScreen(rect));
    }

    /**
     * Grows each side by dpToPx(2dp); if that returns 4, (10,10,50,50) becomes (6,6,54,54).
     */
    private Rect expandRectByPadding(Rect rect) {
        Rect expandRect = new Rect();
        expandRect.left = rect.left - CommUtils.dpToPx(context, 2.0f);
        expandRect.top = rect.top - CommUtils.dpToPx(context, 2.0f);
        expandRect.right = rect.right + CommUtils.dpToPx(context, 2.0f);
        expandRect.bottom = rect.bottom + CommUtils.dpToPx(context, 2.0f);
        return expandRect;
    }
}
