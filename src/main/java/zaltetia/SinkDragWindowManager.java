/*
 * Runs the receiving side of dragging an app window from a phone onto this device, and the reverse
 * drag back to the source, through one shared singleton. The phone's icon info moves the drag
 * state to withdrawing, stores the app info, places and briefly pauses the virtual pointer, and
 * shows a fake freeform window. A matching mouse-up computes a window rectangle from the pointer
 * and sends a start notice through AACommunicator. A drag back sends a task-id notice, moves the
 * state to back-to-source, and the next mouse-up reports the release. Every timed step (closing
 * the fake window, resuming pointer input) is a message posted to one handler on the drag module
 * looper, so init should run first and a SinkListener should be set before device or mouse events
 * arrive.
 */
package zaltetia;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.moduleDragDrop.dragwindow.DragPcWinManager;

import app.pelvania.DragModuleThread;
import app.pelvania.PelvaNiaUtils;
import app.pelvania.DragWindowManager;

import app.drag.DeviceProductInfo;
import app.drag.DragAppBaseInfo;
import app.drag.DragAppExtendedInfo;

import connect.PcScreenShuttleManager;
import connect.VirtualMouseKeyboardManager;

import listener.MouseListener;

import java.util.Optional;

/**
 * Singleton whose fields are shared between public entry points and the drag looper handler; only
 * init and deinit are synchronized, so the other methods do no locking of their own.
 */
public class SinkDragWindowManager {
    private static final String TAG = "SinkDragWindowManager";

    /**
     * Handler message ids; all three are posted only to the handler returned by getHandler and are
     * dispatched in DragHandler.handleMessage.
     */
    private static final int CLOSE_FAKE_WINDOW_MESSAGE = 3;
    private static final int EVENT_SUITABLE_SPEED_MESSAGE = 5;
    private static final int MSG_RESTART_REC_MOUSEKEY_EVENT = 4;

    /**
     * Drag states read by handleMouseRelease: withdrawing makes a mouse-up start the cast,
     * back-to-source makes it report a release, and any other value makes it do nothing except
     * return to idle.
     */
    private static final int DRAG_STATUS_IDLE = 0;
    private static final int DRAG_STATUS_WITHDRAWING_APP = 2;
    private static final int DRAG_STATUS_BACK_SOURCCE = 3;

    private static final String CAPABILITY_CODE = "15";

    /**
     * Peer version from handleReceiveCapability; handlePelvaNiaBack passes it to canDragToSource,
     * and it is zeroed on disconnect.
     */
    private int mVersion;

    private int mCapability;

    private int mDragState = DRAG_STATUS_IDLE;

    private VirtualMouseKeyboardManager mRecKeyMouseEventController;

    private SinkListener mDragCallback;

    private DragAppBaseInfo mDragAppBaseInfo;

    private DeviceProductInfo mDeviceInfo;

    /**
     * Pointer position stored by updatePosition (through handleLocalMouseShuttleBack) and read
     * when the phone icon info arrives to place the pointer and the fake window.
     */
    private int mPosX;

    private int mPosY;

    /**
     * Set from outside; handleMouseRelease subtracts half of it from the pointer y to get the top
     * of the cast rectangle.
     */
    private int mCaptionHeight;

    /**
     * Drag offset and type from setDragOffset, passed unchanged to SinkListener.onMessage when a
     * drag back starts.
     */
    private int mSourceX;

    private int mSourceY;

    private int mDragType;

    /**
     * Size of the fake freeform window, copied from its computed bounds; the release rectangle
     * reuses it so the cast window keeps the same size. These two fields are not cleared on
     * disconnect.
     */
    private int mFakeWidth;

    private int mFakeHeight;

    private boolean mInitialized;

    private Context mContext;

    private Handler mHandler;

    /**
     * Device connection callbacks; a cancel clears drag state, device info, capability and
     * position together.
     */
    private final DragListener mDeviceListener = new DragListener() {
        @Override
        public void onCancel() {
            Log.i(TAG, "onDeviceDisconnect");
            cleanUpWhenDisconnect();
        }

        @Override
        public void onDragInfo(DeviceProductInfo deviceProductInfo) {
            // Device info is stored even when the capability check below fails, so startCast can
            // still use it.
            setDeviceInfo(deviceProductInfo);
            if (PelvaNiaUtils.isSupportSuperDeviceCapability(CAPABILITY_CODE)) {
                Log.i(TAG, "onDeviceConnected, support drag win from android to android");
                mDragCallback.onStatus(3, 4);
            } else {
                Log.i(TAG, "onDeviceConnected, not support drag win from android to android");
            }
        }
    };

    /**
     * Registered as the wheel listener on the virtual mouse controller in init and cleared in
     * deinit.
     */
    private final MouseListener mMouseListener = new MouseListener() {
        @Override
        public void onMouseEvent(MotionEvent event, int source) {
            // The raw action is compared, not the masked one, so only a plain down or up value
            // matches; only source 1 is handled and only its up event acts.
            int action = event.getAction();
            if (source == 1) {
                if (action == MotionEvent.ACTION_DOWN) {
                    Log.i(TAG, "2.0 mouse down");
                } else if (action == MotionEvent.ACTION_UP) {
                    Log.i(TAG, "2.0 mouse up");
                    handleMouseRelease();
                }
            }
        }
    };

    private SinkDragWindowManager() {
    }

    /**
     * Builds and sends the start notice for the dropped window. When no rectangle is given, it
     * falls back to the top activity's bounds; if that value is not a Rect, the rectangle stays
     * null and is passed on as null. Without stored app info no notice is sent and the fake window
     * is dismissed at once. After a notice, the fake window is closed by a delayed message 5000 ms
     * later.
     */
    private void startCast(Rect windowShape) {
        if (windowShape == null) {
            Log.i(TAG, "reCalculate rect");
            Object topRect = ActivityManagerEx.getTopActivity().get("bounds");
            if (topRect instanceof Rect) {
                windowShape = (Rect) topRect;
                Log.i(TAG, "reCalculate end: " + windowShape);
            }
        }
        Log.i(TAG, "readyToStartCast, rect: " + windowShape);
        AACommunicator.NotifyInfo notifyInfo =
            AACommunicator.getInstance().toNotifyInfo(mDeviceInfo, windowShape);
        if (mDragAppBaseInfo != null) {
            notifyInfo.setAppName(mDragAppBaseInfo.getAppName());
            notifyInfo.setPkgName(mDragAppBaseInfo.getPkgName());
            notifyInfo.setHeight(mDragAppBaseInfo.getScreenHeight());
            notifyInfo.setWidth(mDragAppBaseInfo.getScreenWidth());
            notifyInfo.setOrientation(mDragAppBaseInfo.getOrientation());
            AACommunicator.getInstance().notifyStart(mContext, notifyInfo);
            getHandler().sendEmptyMessageDelayed(CLOSE_FAKE_WINDOW_MESSAGE, 5000L);
        } else {
            Log.e(TAG, "readyToStartCast error: mDragAppBaseInfo is null");
            DragWindowHelper.dismissFakeWindow();
        }
    }

    /**
     * Runs from the restart message that pauseRecKeyMouseEventFor schedules, ending the paused
     * state on the mouse controller.
     */
    private void restoreRecKeyMouseEvent() {
        Log.w(TAG, "[DragPhoneWinTag] restoreRecKeyMouseEvent.");
        getMouseController().padDragPhoneWindowEnd();
    }

    /**
     * Backed by InstanceHolder, so the one instance is created on first call and shared by every
     * caller.
     */
    public static SinkDragWindowManager getInstance() {
        return InstanceHolder.get();
    }

    private void setDeviceInfo(DeviceProductInfo deviceProductInfo) {
        mDeviceInfo = deviceProductInfo;
    }

    /**
     * Rebuilds mDragAppBaseInfo from scratch on every call, so fields from an earlier drag never
     * carry over; a null argument keeps the previous app info.
     */
    private void updateDragAppInfo(DragAppExtendedInfo appExtendedInfo) {
        if (appExtendedInfo == null) {
            Log.e(TAG, "updateDragAppBaseInfo failed: illegal param");
            return;
        }
        Log.i(TAG, "updateDragAppBaseInfo: appName: "
            + appExtendedInfo.getAppName() + ", pkgName: "
            + appExtendedInfo.getPkgName() + ", height: "
            + appExtendedInfo.getScreenHeight() + ", width: "
            + appExtendedInfo.getScreenWidth() + ", orientation: "
            + appExtendedInfo.getOrientation());
        mDragAppBaseInfo = new DragAppBaseInfo();
        mDragAppBaseInfo.setAppIcon(appExtendedInfo.getIcon());
        mDragAppBaseInfo.setAppName(appExtendedInfo.getAppName());
        mDragAppBaseInfo.setPkgName(appExtendedInfo.getPkgName());
        mDragAppBaseInfo.setScreenHeight(appExtendedInfo.getScreenHeight());
        mDragAppBaseInfo.setScreenWidth(appExtendedInfo.getScreenWidth());
        mDragAppBaseInfo.setOrientation(appExtendedInfo.getOrientation());
    }

    private void updateFakeWindowSize(Rect fakeWindowRect) {
        mFakeWidth = fakeWindowRect.width();
        mFakeHeight = fakeWindowRect.height();
        Log.i(TAG,
            "updateFakeWindowSizeInfo, width " + mFakeWidth + ", height: " + mFakeHeight);
    }

    /**
     * Places the cast window around the release point so the pointer sits 40% across its width and
     * half a caption below its top. For pointer (1000, 500), caption 60 and fake size 800x600:
     * left is 1000 - 320 = 680, top is 500 - 30 = 470, and the rectangle is (680, 470, 1480,
     * 1070). The variable named top holds the pointer x.
     */
    private Rect calculateRectOnMouseRelease() {
        Point absPosition =
            VirtualMouseKeyboardManager.getInstance().getAbsPosition();
        Log.i(TAG, "calculateRectWhenMouseRelease start: " + absPosition);
        int top = absPosition.x;
        int height = absPosition.y - mCaptionHeight / 2;
        // The width is widened to double before the 0.4 factor and truncated toward zero, so 805 *
        // 0.4 = 322.0 gives 322.
        int left = top - (int) ((double) mFakeWidth * 0.4D);
        Log.i(TAG, "calculateRectWhenMouseRelease end: left" + left + ", height: "
            + height);
        Rect windowShape = new Rect(left, height, left + mFakeWidth, height
            + mFakeHeight);
        Log.i(TAG, "calculateRectWhenMouseRelease end: rect " + windowShape);
        return windowShape;
    }

    private void resetCapability() {
        mCapability = 0;
        mVersion = 0;
    }

    private void resetDeviceInfo() {
        mDeviceInfo = null;
    }

    /**
     * Clearing the app info here makes a later startCast dismiss the fake window and
     * handlePelvaNiaBack return early until new icon info arrives.
     */
    private void resetDragState() {
        mDragState = DRAG_STATUS_IDLE;
        mDragAppBaseInfo = null;
    }

    /**
     * Caption height and fake window size are left as they are; only the pointer position, source
     * offset and drag type are zeroed.
     */
    private void resetDragPosition() {
        mPosX = 0;
        mPosY = 0;
        mSourceX = 0;
        mSourceY = 0;
        mDragType = 0;
    }

    private void cleanUpWhenDisconnect() {
        Log.i(TAG, "cleanUpWhenDisconnect start");
        resetDragState();
        resetDeviceInfo();
        resetCapability();
        resetDragPosition();
        Log.i(TAG, "cleanUpWhenDisconnect end");
    }

    /**
     * Tries the icon of the locally installed package first, then decodes the icon bytes sent with
     * the drag, and returns an empty string when both give nothing, which the log treats as the
     * default icon.
     */
    private String getFakeWindowIcon(DragAppExtendedInfo info) {
        String fakeWindowIcon = PelvaNiaUtils.getAppIconString(mContext, info.getPkgName());
        if (!TextUtils.isEmpty(fakeWindowIcon)) {
            Log.i(TAG, "use local icon");
            return fakeWindowIcon;
        }

        fakeWindowIcon = PelvaNiaUtils.bitmapToString(
            BitmapFactory.decodeByteArray(info.getIcon(), 0, info.getIconLength()));
        if (!TextUtils.isEmpty(fakeWindowIcon)) {
            Log.i(TAG, "use remote icon");
            return fakeWindowIcon;
        }

        Log.w(TAG, "getFakeWindowIconInfo error, use default icon.");
        return "";
    }

    /**
     * Lazily fetches the shared controller, so helper paths work even if init has not run;
     * handleMouseRelease and handleReceivePhoneIconInfo use the field directly and rely on init
     * having set it.
     */
    private VirtualMouseKeyboardManager getMouseController() {
        if (mRecKeyMouseEventController == null) {
            mRecKeyMouseEventController = VirtualMouseKeyboardManager.getInstance();
        }
        return mRecKeyMouseEventController;
    }

    private void resumeRecKeyMouseEvent() {
        getMouseController().padDragPhoneWindowEnd();
    }

    /**
     * Both branches inject the left-button up so the drag gesture held on the virtual mouse is
     * completed before the callback runs.
     */
    private void handleMouseRelease() {
        try {
            Log.i(TAG, "handleMouseRelease, mDragState: " + mDragState);
            // The state is read again for the second check, so a callback that changes mDragState
            // can affect it; in either case the state returns to idle afterwards.
            if (mDragState == DRAG_STATUS_WITHDRAWING_APP) {
                mRecKeyMouseEventController.injectLeftUp();
                mDragCallback.onDismiss();
                Rect windowShape = calculateRectOnMouseRelease();
                startCast(windowShape);
            }

            if (mDragState == DRAG_STATUS_BACK_SOURCCE) {
                mRecKeyMouseEventController.injectLeftUp();
                mDragCallback.onRelease();
            }

            updateDragState(DRAG_STATUS_IDLE);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "handleMouseRelease Exception");
        }
    }

    public void endDrag() {
        updateDragState(DRAG_STATUS_IDLE);
        DragWindowHelper.dismissFakeWindow();
    }

    /**
     * Capability and version are always stored. The framework is told that drag is supported only
     * on a tablet with version 3 or higher and the capability code enabled; for example, version 2
     * on a tablet stores the values but sends no notice.
     */
    public void handleReceiveCapability(final int capability, final int version) {
        Log.i(TAG, "handleReceiveCapability capability: " + capability + " version: "
            + version);
        this.mCapability = capability;
        this.mVersion = version;
        if (PelvaNiaUtils.isTablet() && mVersion >= 3
            && PelvaNiaUtils.isSupportSuperDeviceCapability(CAPABILITY_CODE)) {
            Log.i(TAG, "notify pad support drag");
            DragWindowManager.getInstance().notifyFwkSupportDrag();
        }
    }

    public void handleReceivePhoneIconInfo(DragAppExtendedInfo info) {
        Log.i(TAG, "handleReceivePhoneIconInfo start");
        // Cancels a pending resume from handleLocalMouseShuttleBack so pointer input is not
        // resumed in the middle of the withdraw that starts here.
        if (getHandler().hasMessages(EVENT_SUITABLE_SPEED_MESSAGE)) {
            getHandler().removeMessages(EVENT_SUITABLE_SPEED_MESSAGE);
        }
        updateDragState(DRAG_STATUS_WITHDRAWING_APP);
        updateDragAppInfo(info);
        int posX = getPosX();
        int posY = getPosY();
        int location = info.getRotation();
        // The x coordinate is adjusted for the gesture navigation width by rotation before it is
        // used for the pointer, the window bounds and DragPcWinManager, so all three agree.
        posX = PelvaNiaUtils.subtractGestureNavWidth(mContext, posX, location);
        Log.i(TAG,
            "receivePhoneIconInfo: x:" + posX + ", y:" + posY + ", location:" + location);
        mRecKeyMouseEventController.setAbsolutePosition(posX, posY);
        // Hides the pointer and pauses input for 800 ms while the fake window appears; the restart
        // message resumes it unless a mouse-up or restart comes first.
        pauseRecKeyMouseEvent();
        Optional<Rect> opRect =
            PelvaNiaUtils.calculateDefaultFreeFormWinBounds(mContext, posX, posY,
                location, info.getOrientation());
        if (!opRect.isPresent()) {
            Log.e(TAG, "calculateDefaultFreeFormWinBounds failed!");
            // On this early return the state is already withdrawing and the app info stored, so a
            // later mouse-up still starts a cast, using the fake size left from an earlier drag.
            return;
        }
        String fakeWindowIcon = getFakeWindowIcon(info);
        Log.i(TAG,
            "start fake window for drag phone window to pad business, rect: "
                + opRect.get());
        updateFakeWindowSize(opRect.get());
        PelvaNiaUtils.startPhoneScreenFreeFormWin(mContext, opRect.get(),
            fakeWindowIcon);
        DragPcWinManager.getInstance().setOrientation(
            PelvaNiaUtils.getScreenOrientation(mContext, 2));
        DragPcWinManager.getInstance().setPoint(posX, posY);
    }

    /**
     * Starts a drag back to the source. It needs a version that canDragToSource accepts and app
     * info from a previous withdraw, then sends a type 2 notice with the drag task id, hands the
     * stored offset, package and type to the callback, and sets the state so the next mouse-up
     * reports a release.
     */
    public void handlePelvaNiaBack() {
        Log.i(TAG, "handlePelvaNiaBack start");
        if (!DragWindowHelper.canDragToSource(mVersion)) {
            Log.i(TAG, "handlePelvaNiaBack return.");
            return;
        }
        if (mDragAppBaseInfo == null) {
            Log.w(TAG, "handlePelvaNiaBack app base info is null");
            return;
        }
        AACommunicator.NotifyInfo notifyInfo = new AACommunicator.NotifyInfo();
        notifyInfo.setMessageType(2);
        notifyInfo.setTaskId(DragWindowHelper.findDragTaskId());
        AACommunicator.getInstance().notifyStart(mContext, notifyInfo);
        mDragCallback.onMessage(mSourceX, mSourceY, mDragAppBaseInfo.getPkgName(),
            getDragType());
        updateDragState(DRAG_STATUS_BACK_SOURCCE);
    }

    /**
     * Calling it again has no effect until deinit clears the flag. It replaces any handler created
     * earlier by getHandler, so messages already queued on that handler stay with it.
     */
    public synchronized void init(Context context) {
        if (mInitialized) {
            Log.w(TAG, "SinkDragWindowManager has already init");
            return;
        }
        Log.i(TAG, "SinkDragWindowManager init start");
        mContext = context;
        mDragState = DRAG_STATUS_IDLE;
        mRecKeyMouseEventController = VirtualMouseKeyboardManager.getInstance();
        mRecKeyMouseEventController.setWheelListener(mMouseListener);
        mHandler = new DragHandler(DragModuleThread.getDragLooper());
        mInitialized = true;
        Log.i(TAG, "SinkDragWindowManager init end");
    }

    /**
     * Moves the pointer to the start point and presses the left button; shuttle type 3 uses the
     * pad-drags-phone press and every other type uses the PC window press. The restart call that
     * follows cancels a pending pause timer and ends the paused state at once.
     */
    public void movePadMouseTrackWindow(int absX, int absY, final int shuttleType) {
        Log.i(TAG, "[PadDragPhoneWinTag] movePadMouseTrackWindow, startX = "
            + absX + ", startY = " + absY + ", shuttleType = " + shuttleType);
        if (mRecKeyMouseEventController == null) {
            mRecKeyMouseEventController = VirtualMouseKeyboardManager.getInstance();
        }
        mRecKeyMouseEventController.setAbsolutePosition(absX, absY);
        if (shuttleType == 3) {
            mRecKeyMouseEventController.injectPadDragPhoneLeftDown(absX, absY);
        } else {
            mRecKeyMouseEventController.beginDragPcWinLeftDown(absX, absY);
        }

        restartRecKeyMouseEvent();
    }

    /**
     * Resumes input immediately, and drops a pending restart message so it does not run a second
     * time later.
     */
    public void restartRecKeyMouseEvent() {
        if (getHandler().hasMessages(MSG_RESTART_REC_MOUSEKEY_EVENT)) {
            getHandler().removeMessages(MSG_RESTART_REC_MOUSEKEY_EVENT);
        }
        getMouseController().padDragPhoneWindowEnd();
    }

    public void pauseRecKeyMouseEvent() {
        pauseRecKeyMouseEventFor(800L);
    }

    /**
     * Pausing again restarts the timer instead of adding a second restart, because a pending
     * message is removed before the new one is posted.
     */
    public void pauseRecKeyMouseEventFor(long delayMillis) {
        Log.w(TAG, "[DragPhoneWinTag] pauseRecKeyMouseEvent " + delayMillis);
        getMouseController().fadeMouse();
        getMouseController().padDragPhoneWindowStart();
        if (getHandler().hasMessages(MSG_RESTART_REC_MOUSEKEY_EVENT)) {
            getHandler().removeMessages(MSG_RESTART_REC_MOUSEKEY_EVENT);
        }
        getHandler().sendEmptyMessageDelayed(MSG_RESTART_REC_MOUSEKEY_EVENT, delayMillis);
    }

    public void setDragOffset(int offsetX, int offsetY, int type) {
        setSourceX(offsetX);
        setSourceY(offsetY);
        setDragType(type);
    }

    public void setDragType(int dragType) {
        mDragType = dragType;
    }

    public void setSourceX(int sourceX) {
        this.mSourceX = sourceX;
    }

    public void setSourceY(int sourceY) {
        this.mSourceY = sourceY;
    }

    public void setDragCallback(SinkListener dragCallback) {
        mDragCallback = dragCallback;
    }

    public void setCaptionHeight(int captionHeight) {
        Log.i(TAG, "updateCaptionHeight: " + captionHeight);
        mCaptionHeight = captionHeight;
    }

    /**
     * No transition is checked; any int is accepted, and values other than the defined states make
     * a mouse-up do nothing until the state is reset.
     */
    public void updateDragState(int dragState) {
        Log.i(TAG, "updateDragState old state: " + mDragState + ", new state: "
            + dragState);
        mDragState = dragState;
    }

    public void updatePosition(int posX, int posY) {
        Log.i(TAG, "update position, x: " + posX + ", y: " + posY);
        mPosX = posX;
        mPosY = posY;
    }

    /**
     * Drops every pending message, including the delayed fake-window close and the input restart,
     * but keeps the handler object so getHandler reuses it. Device info, app info and positions
     * are not cleared here.
     */
    public synchronized void deinit() {
        if (mInitialized) {
            mDragState = DRAG_STATUS_IDLE;
            mRecKeyMouseEventController.clearWheelListener();
            mInitialized = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        Log.i(TAG, "SinkDragWindowManager deinit");
    }

    public DragListener getDeviceListener() {
        return mDeviceListener;
    }

    /**
     * Creates a handler on demand so messages can be posted before init; init then replaces it.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new DragHandler(DragModuleThread.getDragLooper());
        }
        return mHandler;
    }

    public int getPosX() {
        return mPosX;
    }

    public int getPosY() {
        return mPosY;
    }

    public int getDragType() {
        return mDragType;
    }

    /**
     * Allows a drag back only while a shuttle drag is in progress and the top activity carries a
     * valid ActivityInfo; the top activity is queried again for each check.
     */
    public boolean checkWinCanDragToSource() {
        if (!PcScreenShuttleManager.getInstance().isDragging()) {
            Log.i(TAG, "handleDragBack failed: current not drag win.");
            return false;
        }
        if (ActivityManagerEx.getTopActivity() == null) {
            Log.i(TAG, "checkWinCanDragToSource failed: top activity is empty");
            return false;
        }
        if (!(ActivityManagerEx.getTopActivity().getParcelable("activityInfo")
            instanceof ActivityInfo)) {
            Log.w(TAG, "checkWinCanDragToSource failed: should never happen");
            return false;
        }
        Log.i(TAG, "checkWinCanDragToSource pass.");
        int winMode = ActivityManagerEx.getTopActivity().getInt("windowMode");
        // split-screen and full-screen window modes cannot be dragged back
        if (winMode == 6 || winMode == 1) {
            Log.w(TAG,
                "szc current is in split / full screen mode. not support drag back now");
            // A rejected drag back in these window modes ends with an injected left click before
            // false is returned.
            VirtualMouseKeyboardManager.getInstance().injectLeftClick();
            return false;
        }
        return true;
    }

    public void sendShuttleBack(int x, int y) {
        AACommunicator.NotifyInfo notifyInfo = new AACommunicator.NotifyInfo();
        // Message type 3 carries only the position; handlePelvaNiaBack uses type 2 with a task id.
        notifyInfo.setMessageType(3);
        notifyInfo.setPosX(x);
        notifyInfo.setPosY(y);
        AACommunicator.getInstance().notifyStart(mContext, notifyInfo);
    }

    /**
     * Each call stores the position and pushes the resume 200 ms later, so input resumes only
     * after calls stop for 200 ms, or never if phone icon info arrives first and cancels it.
     */
    public void handleLocalMouseShuttleBack(int localPosX, int localPosY) {
        Log.i(TAG, "handleLocalMouseShuttleBackDelayed");
        updatePosition(localPosX, localPosY);
        if (getHandler().hasMessages(EVENT_SUITABLE_SPEED_MESSAGE)) {
            getHandler().removeMessages(EVENT_SUITABLE_SPEED_MESSAGE);
        }
        getHandler().sendEmptyMessageDelayed(EVENT_SUITABLE_SPEED_MESSAGE, 200L);
    }

    private class DragHandler extends Handler {
        public DragHandler(Looper looper) {
            super(looper, null);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handle msg start:" + msg.what);
            switch (msg.what) {
                // Closes the fake window 5000 ms after a start notice, unless deinit removed the
                // message first.
                case CLOSE_FAKE_WINDOW_MESSAGE:
                    DragWindowHelper.dismissFakeWindow();
                    break;

                case MSG_RESTART_REC_MOUSEKEY_EVENT:
                    restoreRecKeyMouseEvent();
                    break;
                // Both resume messages end the paused state on the mouse controller; they differ
                // in which code path posts them and which calls cancel them.
                case EVENT_SUITABLE_SPEED_MESSAGE:
                    resumeRecKeyMouseEvent();
                    break;
                default:
                    Log.e(TAG, "unknown message id=" + msg.what);
                    // Unknown ids return here, so only handled messages log the end line.
                    return;
            }
            Log.d(TAG, "handle msg end, msg is " + msg.what);
        }
    }

    /**
     * Holder idiom: the JVM creates sManager once, when get is first called, and class
     * initialization makes that thread-safe. The class is abstract so it is never instantiated.
     */
    private abstract static class InstanceHolder {
        private static final SinkDragWindowManager sManager = new SinkDragWindowManager();

        static SinkDragWindowManager get() {
            return sManager;
        }
    }
}
