/*
 * Coordinates dragging an app window from this device to a connected peer and dragging it back.
 * Inputs arrive as calls from the peer link and from the local mouse listener, and outputs go to
 * two registered Messengers (core and shell), to the PeerDevice and to the virtual mouse
 * controller. Support is decided in handleConnect from system capabilities and peer
 * capability/version, and the mouse listener, canSendIcon and dragPhoneWinToPadIfNeeded all depend
 * on it. A drag starts only when both handleSendIcon and startDragWindow have run, in either
 * order, under mLock. After that, mouse release, error, success and drag-back calls move
 * mDragState and mDragBackState and report progress through mDragWindowInfo.
 */
package app.pelvania;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.moduleDragDrop.dragwindow.GuideDialogActivity;

import connect.VirtualMouseKeyboardManager;
import dragdrop.DragDialogHelper;
import app.normenia.DragPcWinReport;
import input.DragEvent2;
import listener.MouseListener;
import tips.TipType;

/**
 * 协同框架侧拖拽管理类
 */
public class DragWindowManager
{
    /**
     * Listens to mouse events from the virtual mouse/keyboard manager and ignores everything while
     * mIsSupportDragWindow is false, which is its value until handleConnect computes it.
     */
    private final MouseListener mMouseListener = new MouseListener()
    {
        @Override
        public void onMouseEvent(final MotionEvent event, final int deviceId)
        {
            int action = event.getAction();
            if (!mIsSupportDragWindow)
            {
                return;
            }
            // Device ids of 1 or less are handled as the local mouse, and events from other ids
            // fall through untouched.
            if (deviceId <= 1)
            {
                // A local press recomputes mIsPeerSupport from peer support plus bit 2 of the
                // capability: capability 6 gives 6 & 2 = 2 and passes, while capability 4 gives 4
                // & 2 = 0 and blocks canSendIcon for that drag.
                if (action == MotionEvent.ACTION_DOWN)
                {
                    // 收到local down 事件，判断对端能力
                    mIsPeerSupport = isPeerDeviceSupportDragWindow()
                            && (mPeerCapability & 2) > 0;
                    Log.i("Drag-Window", "Local mouse down, mIsPeerSupport: " + mIsPeerSupport);
                }
                else if (action == MotionEvent.ACTION_UP)
                {
                    Log.i("Drag-Window", "Local mouse up");
                    // The release makes mIsPeerSupport permissive again before handleMouseUp, so
                    // the block set on press lasts only for one press.
                    mIsPeerSupport = true;
                    handleMouseUp(true);
                }
            }
        }

        @Override
        public void onVirtualKeyEvent(final DragEvent2 event)
        {
            if (!mIsSupportDragWindow)
            {
                return;
            }
            // Only event type 15 with action 0 counts as a virtual-mouse release, and it ends the
            // drag without resetting the peer's mouse state.
            if (event.getEventType() == 15 && event.getAction() == 0)
            {
                Log.i("Drag-Window", "virtual mouse up");
                handleMouseUp(false);
            }
        }
    };

    private Handler mWorkHandler;

    private Handler mMainHandler;

    private Messenger mCoreMessenger;

    private Messenger mShellMessenger;

    private Context mContext;

    /**
     * 0 means no drag (isDragging tests != 0), 2 is set once the start info has gone to the peer,
     * and 1 is set by handleDragWindowBack or pushed by the peer. startDragWindow sends only from
     * 1.
     */
    private volatile int mDragState;

    private PeerDevice mPeerDevice;

    private VirtualMouseKeyboardManager mPcController;

    private volatile boolean mIsSupportDragWindow;

    private volatile boolean mIsCastModeEnabled;

    private volatile boolean mIsSupportCastMode;

    private volatile boolean mIsSupportPhoneToPadCast;

    /**
     * Rebuilt on every accepted handleSendIcon and kept afterwards, so release, success, crash and
     * timeout reports all update the most recent drag's record.
     */
    private volatile DragEventSender mDragWindowInfo;

    private int mDragWindowType = 0;

    private volatile boolean mInitialized = false;

    /**
     * Reset to true on local mouse up, init and deinit, and narrowed only on local mouse down.
     */
    private volatile boolean mIsPeerSupport = true;

    /**
     * Serialises the mIsReady handshake, mPeerVersion updates and handleConnect's support
     * computation.
     */
    private final Object mLock = new Object();

    /**
     * 255 until the peer reports its capability. The same value is restored on init and deinit.
     */
    private int mPeerCapability = 255;

    private int mPeerVersion = 0;

    /**
     * Handshake flag: the first of handleSendIcon or startDragWindow sets it, and the second finds
     * it set and sends the drag start. It is cleared whenever the state drops to 0 through
     * updateDragState, and when the peer pushes state 1.
     */
    private volatile boolean mIsReady = false;

    private String mPkgName;

    /**
     * Read once at construction. Only the value "tablet" changes deviceType in
     * buildDragWindowInfo.
     */
    private String mDeviceType = SystemPropertiesEx.get("ro.build.characteristics");

    /**
     * 1 while a window is being dragged back from the peer (set by the drag-back handlers), and 0
     * otherwise.
     */
    private volatile int mDragBackState = 0;

    /**
     * Set after a system UI crash so that the next shell Messenger registration re-sends the
     * support flag through handleConnect.
     */
    private volatile boolean mNeedResync = false;

    private volatile boolean mGuideEnabled = true;

    private String mBusinessName;

    /**
     * -1 until handleConnect reads it from the peer. Type 1 enables the pad-specific rules in
     * canSendIcon, notifyFwkSupportDrag and handleConnect.
     */
    private int mPeerDeviceType = -1;

    /**
     * -1 means no mouse control value. Only 1 and 2 let a mouse up finish a drag back, and
     * handleDragBackFromPeer is the only caller that sets a value from outside.
     */
    private int mMouseControl = -1;

    private int mDragSourceType;

    /**
     * Posted 10 s after a peer mouse release and removed by handleDragAsynCastSuccess. If it runs,
     * it records the drag as failed with state 5 and a fixed 10000 ms duration.
     */
    private Runnable mTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (mDragWindowInfo != null)
            {
                // 超时未收到成功回退事件，上报拖拽超时
                mDragWindowInfo.timeConsuming = 10000L;
                mDragWindowInfo.dragState = 5;
                DragPcWinReport.reportPhoneDragFailed(mDragWindowInfo, 5, 2, 5);
                DragPcWinReport.reportPhoneDragState(mDragWindowInfo, 2, 5);
            }
        }
    };

    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile DragWindowManager sInstance;

    private DragWindowManager()
    {
    }

    /**
     * 单例获取
     *
     * @return DragWindowManager
     */
    public static DragWindowManager getInstance()
    {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two racing threads from both creating one.
        if (sInstance == null)
        {
            synchronized (DragWindowManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DragWindowManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 处理拖拽窗口返回
     */
    public void handleDragWindowBack()
    {
        Log.i("Drag-Window", "handleDragWindowBack, mDragState: " + mDragState);
        // Acts only during an active drag (state 2). Dropping to state 1 rather than 0 lets a
        // later startDragWindow start the drag again.
        if (mDragState == 2)
        {
            updateDragState(1);
            mPeerDevice.stopDragBack();
            sendToShell(15, 1, 0, null);
            Log.i("Drag-Window", "handleDragWindowBack, mDragWindowType: " + mDragWindowType);
            if (mDragWindowType == 2 || mDragWindowType == 3)
            {
                sendToShell(20, 0, 0, null);
            }
        }
    }

    /**
     * 处理拖拽窗口开始
     */
    public void startDragWindow()
    {
        Log.i("Drag-Window", "DragWindowStart, mDragState: " + mDragState + " mIsReady: " + mIsReady);
        synchronized (mLock)
        {
            // Handshake example: handleSendIcon runs first and sets mIsReady. Then this method,
            // with state 1, sees mIsReady true and calls sendDragWindowStart, which moves the
            // state to 2. When the order is reversed, handleSendIcon does the sending.
            if (mDragState == 1)
            {
                if (mIsReady)
                {
                    sendDragWindowStart();
                }
                mIsReady = true;
            }
        }

        // 业务显示提示框
        if (mBusinessName != null)
        {
            // mBusinessName is non-null only when canSendIcon refused the drag because of a
            // running business, so that tip shows at once. Otherwise showDragWindowTips runs 500
            // ms later and finds mBusinessName set only if a refusal happened in the meantime.
            mMainHandler.post(() -> showTipsNow());
        }
        else
        {
            mMainHandler.postDelayed(() -> showTipsDelayed(), 500L);
        }
    }

    /**
     * 恢复拖拽返回
     */
    public void resetDragBack()
    {
        // Only a drag back in progress is completed: a synthetic press and release followed by
        // hiding the pointer. The state is cleared in every case.
        if (mDragBackState == 1)
        {
            if (mPcController != null)
            {
                mPcController.setMouseDown();
                mPcController.setMouseUp(0);
                mPcController.fadeMouse();
            }
            // The window is moved back 50 ms later on the work handler, after the synthetic click
            // has been queued.
            mWorkHandler.postDelayed(() -> moveStackBack(), 50L);
        }
        setDragBackState(0);
    }

    /**
     * 处理对端能力
     * @param capability 对端能力
     * @param version 对端版本
     */
    public void handleReceiveCapability(int capability, int version)
    {
        Log.i("Drag-Window", "handleReceiveCapability capability: " + capability + " version: " + version);
        // The capability is stored without the lock, while the version is written under mLock
        // because the handshake code reads it under the same lock.
        mPeerCapability = capability;
        synchronized (mLock)
        {
            mPeerVersion = version;
        }

        // Both values must be stored before handleConnect, because isPeerDeviceSupportDragWindow
        // reads them. sendCapabilityToSink then checks the same pair.
        handleConnect();
        sendCapabilityToSink();

        // The guide dialog is always started from the main thread, either directly or by posting
        // to a main-looper Handler.
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            showGuideDialog();
        }
        else
        {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showGuideDialog();
                    mainHandler.removeCallbacks(this);
                }
            });
        }
    }

    /**
     * 处理对端异常错误
     */
    public void handleReceivePcError(int controlCode, String failReason)
    {
        Log.e("Drag-Window", "handleReceivePcError controlCode: " + controlCode + " failReason: " + failReason);
        try
        {
            // During an active drag, the left button is released both by injection and in the
            // controller's state before the state is reset to 0.
            if (mDragState == 2)
            {
                Log.e("Drag-Window", "handleReceivePcError, mDragState: " + mDragState);

                // 收到异常消息, 需要手动释放鼠标左键
                mPcController.injectLeftUp();
                mPcController.setMouseUp(0);
            }
            // Runs for every error, so mIsReady is also cleared and any pending handshake is
            // discarded.
            updateDragState(0);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            Log.e("Drag-Window", "handleReceivePcError Exception");
        }
    }

    /**
     * 处理对端鼠标松开
     */
    public void handleReceiveMouseRelease()
    {
        try
        {
            Log.i("Drag-Window", "handleReceviceMouseRelease mouse 1.0, mDragState: " + mDragState);
            // From state 2, this starts the 10 s failure timeout. Removing the task first keeps
            // only one pending copy. Duration example: dragStartTime 1000 and now 4500 give a duration
            // of 3500 ms.
            if (mDragState == 2)
            {
                mPcController.setMouseUp(0);
                mPcController.fadeMouse();
                if (mDragWindowInfo != null)
                {
                    mDragWindowInfo.timeConsuming = System.currentTimeMillis() - mDragWindowInfo.dragStartTime;
                    mDragWindowInfo.dragState = 2;
                }
                DragPcWinReport.reportPhoneDragState(mDragWindowInfo, 0, 0);
                mWorkHandler.removeCallbacks(mTimeoutTask);
                mWorkHandler.postDelayed(mTimeoutTask, 10000L);
            }
            // Any state is dropped to 0 and the business name is cleared, so no stale tip is shown
            // for the next drag.
            updateDragState(0);
            mBusinessName = null;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            Log.e("Drag-Window", "handleReceviceMouseRelease Exception");
        }
    }

    /**
     * 注册core messenger
     * @param msg 消息
     */
    public void registCoreMessenger(Message msg)
    {
        Log.i("Drag-Window", "regist core messenger");
        Object obj = msg.obj;
        // A message whose obj is not a Messenger is ignored and the previous Messenger stays
        // registered.
        if (obj instanceof Messenger)
        {
            mCoreMessenger = (Messenger) obj;
        }
    }

    /**
     * 注册shell messenger
     * @param msg 消息
     */
    public void registShellMessenger(Message msg)
    {
        Log.i("Drag-Window", "regist shell messenger");
        Object obj = msg.obj;
        if (obj instanceof Messenger)
        {
            mShellMessenger = (Messenger) obj;
            // After a system UI crash, the support flag is sent again to the shell and core once a
            // new shell Messenger arrives.
            if (mNeedResync)
            {
                handleConnect();
                mNeedResync = false;
            }
        }
    }

    /**
     * 处理拖拽
     * @param msg 拖拽消息
     */
    public void handleSendIcon(Message msg)
    {
        // The window type is stored before validation, so a refused drag still overwrites the
        // value that handleDragWindowBack reads.
        mDragWindowType = msg.arg1;
        Bundle dragwindowInfo = (Bundle) msg.obj;
        try
        {
            // A refused drag forces state 0, which also clears mIsReady and cancels a half-done
            // handshake.
            if (!canSendIcon(dragwindowInfo))
            {
                updateDragState(0);
                Log.e("Drag-Window", "Not support drag");
                return;
            }
            buildDragWindowInfo(dragwindowInfo);
            synchronized (mLock)
            {
                Log.i("Drag-Window", "handleSendIcon, mIsReady: " + mIsReady + " Version: " + mPeerVersion);
                // Second half of the handshake with startDragWindow. mDragWindowInfo was just
                // rebuilt, so its icon is non-empty at this point.
                if (mIsReady)
                {
                    Log.i("Drag-Window", "SendIcon to PC, iconSize: " + mDragWindowInfo.icon.length
                            + " BYTES packageName: " + mDragWindowInfo.packageName);
                    sendDragWindowStart();
                }
                mIsReady = true;
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            Log.e("Drag-Window", "handleSendIcon Exception");
        }
    }

    /**
     * 处理systemui崩溃
     */
    public void handleSystemUICrash()
    {
        Log.e("Drag-Window", "handleSystemUICrash start");
        // The left button is released and the pointer hidden before the drag-back state is cleared
        // and core is notified.
        if (mPcController != null)
        {
            mPcController.injectLeftUp();
            mPcController.setMouseUp(0);
            mPcController.fadeMouse();
        }
        setDragBackState(0);
        sendToCore(36, 0, 0, null);

        // The resync waits for registShellMessenger, because the shell Messenger in hand may
        // belong to the crashed process.
        mNeedResync = true;
        if (mDragWindowInfo != null)
        {
            mDragWindowInfo.dragState = 5;
            DragPcWinReport.reportPhoneDragFailed(mDragWindowInfo, 2, 2, 2);
            DragPcWinReport.reportPhoneDragState(mDragWindowInfo, 2, 2);
        }
        Log.e("Drag-Window", "handleSystemUICrash end");
    }

    /**
     * 处理拖拽状态更新
     * @param state 拖拽状态
     */
    public void handleUpdateDragStateFromPc(int state)
    {
        Log.i("Drag-Window", "handleUpdateDragStateFromPc, old: " + mDragState + ", new: " + state);
        // A peer-pushed state 1 starts a fresh handshake by clearing mIsReady.
        if (state == 1)
        {
            mIsReady = false;
        }
        // Assigned directly, so a pushed state 0 leaves mIsReady as it was, unlike
        // updateDragState(0).
        mDragState = state;
    }

    /**
     * 初始化管理类
     */
    public void init(Handler handler, Context context)
    {
        // A second init, or a null handler, leaves every field untouched. deinit clears
        // mInitialized and allows init again.
        if (mInitialized || handler == null)
        {
            Log.w("Drag-Window", "DragWindowManager has already init");
            return;
        }
        Log.i("Drag-Window", "DragWindowManager init start");
        mWorkHandler = handler;
        mContext = context;
        mIsCastModeEnabled = SystemPropertiesEx.getBoolean("msc.config.cast_mode", false);
        mIsSupportCastMode = PelvaNiaUtils.isSupportSuperDeviceCapability("5");
        mIsSupportPhoneToPadCast = PelvaNiaUtils.isSupportSuperDeviceCapability("15");
        mDragState = 0;
        mPcController = VirtualMouseKeyboardManager.getInstance();
        // The listener is installed now, but it stays inactive until handleConnect sets
        // mIsSupportDragWindow.
        mPcController.setMouseListener(mMouseListener);
        mIsPeerSupport = true;
        mPeerCapability = 0xFF;
        mIsReady = false;
        mInitialized = true;
        mPeerVersion = 0;
        mMainHandler = new Handler(Looper.getMainLooper());
        mDragBackState = 0;
        setMouseControl(-1);
        Log.i("Drag-Window", "DragWindowManager init end");
    }

    /**
     * 获取拖拽状态
     *
     * @return true/false
     */
    public boolean isDragging()
    {
        return mDragState != 0;
    }

    /**
     * 获取拖拽是否准备
     *
     * @return true/false
     */
    public boolean isReady()
    {
        return mIsReady;
    }

    /**
     * 告知框架侧，平板支持拖拽
     */
    public void notifyFwkSupportDrag()
    {
        // Sends a fixed "supported" flag only when this device is a tablet and the peer type is 1,
        // without the other checks done in handleConnect.
        if (PelvaNiaUtils.isTablet() && mPeerDeviceType == 1)
        {
            Log.i("Drag-Window", "notifyFwkCurrentDeviceSupportDrag");
            Bundle bundle = new Bundle();
            bundle.putBoolean("dragwindow_issupport", true);
            sendToShell(14, 0, 0, bundle);
            sendToCore(14, 0, 0, bundle);
        }
    }

    /**
     * 判断条件是否满足返回
     * @return true/false
     */
    public boolean canPresentDragBack()
    {
        if (mContext == null)
        {
            Log.e("Drag-Window", "presentCanDragAsynCastWinBack: context is null.");
            return false;
        }
        boolean canPresentDragBack = false;
        // The screen must be on and unlocked. For fold type 2 the device must also be unfolded,
        // and every other fold type passes.
        int foldScreenType = FoldScreenManagerEx.getFoldScreenType();
        if (PelvaNiaUtils.isScreenOn2(mContext) && !PelvaNiaUtils.isScreenLocked(mContext))
        {
            if (foldScreenType != 2)
            {
                canPresentDragBack = true;
            }
            else
            {
                if (foldScreenType == 2
                        && PelvaNiaUtils.isFoldExpanded())
                {
                    canPresentDragBack = true;
                }
            }
        }

        if (!canPresentDragBack)
        {
            Log.w("Drag-Window", "presentCanDragAsynCastWinBack: isScreenOn: "
                    + PelvaNiaUtils.isScreenOn2(mContext) + ", isScreenLocked: "
                    + PelvaNiaUtils.isScreenLocked(mContext) + ", foldScreenType: " + foldScreenType);
        }
        return canPresentDragBack;
    }

    /**
     * 设置包名
     *
     * @param pkgName 包名
     */
    public void setPkgName(String pkgName)
    {
        mPkgName = pkgName;
    }

    /**
     * 设置拖拽返回状态
     *
     * @param state 返回状态
     */
    public void setDragBackState(int state)
    {
        Log.i("Drag-Window", "setDragBackState, state: " + state);
        mDragBackState = state;
    }

    /**
     * 设置对端设备
     *
     * @param peerDevice 对端设备类
     */
    public void setPeerDevice(PeerDevice peerDevice)
    {
        mPeerDevice = peerDevice;
    }

    /**
     * 设置鼠标控制权
     * @param control 鼠标控制
     */
    public void setMouseControl(int control)
    {
        mMouseControl = control;
    }

    /**
     * set drag source type.
     * @param sourceType 拖拽方式
     */
    public void setDragSourceType(int sourceType)
    {
        mDragSourceType = sourceType;
    }

    /**
     * 设置引导指示
     *
     * @param guideEnabled 是否展示
     */
    public void setGuideEnabled(boolean guideEnabled)
    {
        mGuideEnabled = guideEnabled;
    }

    /**
     * 展示引导
     */
    public void showGuideDialog()
    {
        // Nothing is shown when the guide is disabled, when there is no context, or when the
        // HAS_SHOWN preference is true. This method only reads that flag and never writes it.
        if (!mGuideEnabled)
        {
            return;
        }
        if (mContext == null)
        {
            Log.e("Drag-Window", "showGuideDialog context is null then return.");
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences("GUIDE_SHOWN", Context.MODE_PRIVATE);
        boolean hasShown = sp.getBoolean("HAS_SHOWN", false);
        Log.i("Drag-Window", "showGuideDialog HAS_SHOWN : " + hasShown);
        if (!hasShown)
        {
            Intent intent = new Intent(mContext, GuideDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 析构
     */
    public void deinit()
    {
        // 清理可能存在的拖拽
        if (mInitialized)
        {
            // Reads the global drag state and cancels any drag in progress while the shell
            // Messenger is still registered. The messengers, peer device and support flag are
            // kept.
            cancelExistingDrag();

            mDragState = 0;
            mPcController.clearMouseListener();
            mIsPeerSupport = true;
            mPeerCapability = 0xFF;
            mInitialized = false;
            mIsReady = false;
            mPeerVersion = 0;
            mDragBackState = 0;
            setMouseControl(-1);
        }
        Log.i("Drag-Window", "DragWindowManager deinit");
    }

    /**
     * 按需拖拽手机应用至平板
     */
    public void dragPhoneWinToPadIfNeeded()
    {
        Log.i("Drag-Window", "dragPhoneWinToPadIfNeeded, mIsSupportDragWindow: " + mIsSupportDragWindow
                + ", mIsSupportPhoneToPadCast " + mIsSupportPhoneToPadCast
                + ", isPeerDeviceSupportDragWindow " + isPeerDeviceSupportDragWindow());

        // Starting from here still goes through the mIsReady handshake in startDragWindow, so an
        // icon from handleSendIcon is also needed.
        if (mIsSupportDragWindow && mIsSupportPhoneToPadCast && isPeerDeviceSupportDragWindow())
        {
            this.startDragWindow();
        }
        else
        {
            Log.i("Drag-Window", "dragPhoneWinToPadIfNeeded end: not support");
        }
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPkgName()
    {
        return mPkgName;
    }

    /**
     * 获取手机回退状态
     * @return 手机回退状态
     */
    public int getDragBackState()
    {
        return mDragBackState;
    }

    /**
     * 获取拖拽信息
     * @return 拖拽信息
     */
    public DragEventSender getDragWindowInfo()
    {
        return mDragWindowInfo;
    }

    /**
     * 处理异步投屏拖拽成功
     */
    public void handleDragAsynCastSuccess()
    {
        Log.i("Drag-Window", "handleDragAsynCastSuccess");
        mWorkHandler.removeCallbacks(mTimeoutTask);
        // Only dragState 2, set on mouse release, moves to 3. The timeout is cancelled in every case.
        if (mDragWindowInfo != null && mDragWindowInfo.dragState == 2)
        {
            mDragWindowInfo.dragState = 3;
            mDragWindowInfo.timeConsuming = System.currentTimeMillis() - mDragWindowInfo.dragStartTime;
            DragPcWinReport.reportPhoneDragState(mDragWindowInfo, 0, 0);
        }
    }

    /**
     * 处理从pc拖回
     * @param pkgName 包名
     */
    public void handleDragBackFromPc(String pkgName)
    {
        Log.i("Drag-Window", "handleDragBackFromPc, pkgName: " + pkgName);
        Bundle bundle = new Bundle();
        bundle.putString("dragwindow_package", pkgName);
        sendToCore(30, 0, 0, bundle);
        setDragBackState(1);
        setMouseControl(-1);
        // Mouse control is set to -1 just above, so a later handleMouseUp does not take its
        // drag-back branch for this drag back.
        if (mDragWindowInfo != null)
        {
            mDragWindowInfo.dragState = 4;
            DragPcWinReport.reportPhoneDragState(mDragWindowInfo, 0, 0);
        }
    }

    /**
     * 处理从对端拖回
     * @param pkgName 包名
     * @param mouseControl 鼠标控制
     * @param xPosition x
     * @param yPosition y
     */
    public void handleDragBackFromPeer(String pkgName, int mouseControl, int xPosition, int yPosition)
    {
        setPkgName(pkgName);
        setMouseControl(mouseControl);
        // With mouse control 1, the pointer is placed at the peer-reported coordinates and the
        // left button is pressed there, so the next mouse up completes the drag back through
        // resetDragBack.
        if (mouseControl == 1)
        {
            mPcController.setMousePosition(xPosition, yPosition);
            mPcController.injectLeftDown(xPosition, yPosition);
        }
        Bundle bundle = new Bundle();
        bundle.putString("dragwindow_package", pkgName);
        sendToCore(30, 0, 0, bundle);
        // Set after core is told, so handleMouseUp sees state 1 together with the mouse control
        // value stored above.
        setDragBackState(1);
    }

    /**
     * 处理拖回pc
     */
    public void handleDragBackToPc()
    {
        Log.i("Drag-Window", "handleDragBackToPc");
        sendToShell(31, 0, 0, null);
    }

    /**
     * 处理拖回pc响应
     */
    public void handleDragBackToPcResp()
    {
        Log.i("Drag-Window", "handleDragBackToPcResp");
        // Clicks and hides the pointer to finish a drag back to the PC, then clears the drag-back
        // state.
        mPcController.injectLeftClick();
        mPcController.fadeMouse();
        setDragBackState(0);
    }

    /**
     * Checks in order, stopping at the first failure: support flags, non-empty icon and package,
     * the drag_asyn_cast task check, the parallel-space user label, a running business, and
     * landscape support on pad peers.
     */
    private boolean canSendIcon(Bundle dragwindowInfo)
    {
        if (mIsSupportDragWindow && mIsPeerSupport)
        {
            byte[] icon = dragwindowInfo.getByteArray("dragwindow_icon");
            String packageName = dragwindowInfo.getString("dragwindow_package");
            if (packageName == null || packageName.isEmpty() || icon == null || icon.length == 0)
            {
                Log.e("Drag-Window", "handleSendIcon, param null, packageName: " + packageName);
                return false;
            }

            int checkResult = PelvaNiaUtils.verifyTask(packageName, "drag_asyn_cast");
            if (checkResult != 0)
            {
                Log.e("Drag-Window", "The app: " + packageName
                        + " is not support drag, checkResult: " + checkResult);
                return false;
            }

            // A missing user id key reads as 0 from the Bundle.
            int userId = dragwindowInfo.getInt("dragwindow_user_id");
            if (UserHandleEx.getCustomLabel(userId) == 1)
            {
                Log.e("Drag-Window", "The app: " + packageName + " is running in parallel space");
                return false;
            }

            // Side effect: the detected business name stays set for startDragWindow, which uses it
            // to choose the immediate tip.
            mBusinessName = getBusinessName();
            if (mBusinessName != null)
            {
                Log.e("Drag-Window", "phonePcCollaboration or pcPadAccompanying don't support drag");
                return false;
            }

            int screenOrientation = dragwindowInfo.getInt("dragwindow_screen_oriention");

            // For a type-1 peer and orientation 1, peer version 1 is refused and version 2 or
            // higher passes.
            if (mPeerDeviceType == 1
                    && screenOrientation == 1)
            {
                // 对端版本小于2，不支持横向拖拽
                if (mPeerVersion < 2) {
                    Log.w("Drag-Window", "isNeedSendIcon: peer device not support landscape drag.");
                    return false;
                }
            }
            return true;
        }
        Log.e("Drag-Window", "handleSendIcon, not support drag");
        return false;
    }

    private void sendCapabilityToSink()
    {
        // Sent only when the capability is exactly 4 and the version is at least 3, for example
        // capability 4 with version 3.
        if (mPeerCapability == 4 && mPeerVersion >= 3)
        {
            Log.i("Drag-Window", "send capability to sink.");
            mPeerDevice.sendCapability(3, 4);
        }
    }

    /**
     * 处理连接，同步拖拽支持能力
     */
    public void handleConnect()
    {
        synchronized (mLock)
        {
            // Support needs all of: capability "14", the cast-mode property, capability "5" and
            // peer support. A type-1 peer also needs capability "15" for phone-to-pad cast.
            mIsSupportDragWindow = PelvaNiaUtils.isSupportSuperDeviceCapability("14");
            mIsSupportDragWindow = mIsSupportDragWindow && mIsCastModeEnabled && mIsSupportCastMode
                    && isPeerDeviceSupportDragWindow();
            mPeerDeviceType = mPeerDevice.getDeviceType();
            // mPeerDevice must be set before this runs, because its device type is read here and
            // in isPeerDeviceSupportDragWindow.
            if (mPeerDeviceType == 1 && !mIsSupportPhoneToPadCast)
            {
                Log.i("Drag-Window",
                        "opposite device type is pad,current device not support drag window from android to android");
                mIsSupportDragWindow = false;
            }
            Log.i("Drag-Window", "handleConnect, mIsSupport: " + mIsSupportDragWindow + " peerDeviceType: "
                    + mPeerDevice.getDeviceType() + " isPeerSupport: " + isPeerDeviceSupportDragWindow());
            // The same Bundle carries the result to both the shell and the core.
            Bundle bundle = new Bundle();
            bundle.putBoolean("dragwindow_issupport", mIsSupportDragWindow);
            sendToShell(14, 0, 0, bundle);
            sendToCore(14, 0, 0, bundle);
        }
    }

    private boolean isPeerDeviceSupportDragWindow()
    {
        // A type-1 peer must report capability exactly 4, and apart from that only types 1 and 2
        // qualify.
        int deviceType = mPeerDevice.getDeviceType();
        if (deviceType == 1 && mPeerCapability != 4)
        {
            Log.i("Drag-Window", "opposite device type is pad, and not support drag window");
            return false;
        }

        boolean isDeviceTypeSupport = (deviceType == 2
                || deviceType == 1);
        Log.w("Drag-Window", "isDeviceTypeSupport: " + isDeviceTypeSupport);

        // The peer system version string must parse as a float of at least 2.0, so "2.1" passes
        // and "1.9" fails. Both capability and version must be positive, so the defaults from init
        // (version 0) fail until a capability arrives.
        return isDeviceTypeSupport && !(Float.parseFloat(mPeerDevice.getSystemVersion()) < 2.0f)
                && mPeerCapability > 0 && mPeerVersion > 0;
    }

    /**
     * 发送拖拽开始信息，并记录上报数据
     */
    private void sendDragWindowStart()
    {
        // Without an accepted handleSendIcon there is nothing to send, and the state stays
        // unchanged.
        if (mDragWindowInfo == null)
        {
            Log.e("Drag-Window", "sendDragWindowStart mDragWindowInfo is null");
            return;
        }
        // The info goes to the peer before the fields below are filled in. dragStartTime is the base
        // for the durations computed on release and on cast success.
        mPeerDevice.sendDragWindowInfo(mDragWindowInfo);
        updateDragState(2);
        sendToShell(16, 0, 0, null);
        mDragWindowInfo.windowType = mDragWindowType;
        mDragWindowInfo.deviceMode = mPeerDeviceType;
        mDragWindowInfo.dragStartTime = System.currentTimeMillis();
        mDragWindowInfo.mouseType = mDragSourceType;
        mDragWindowInfo.dragSource = mPcController.getDeviceDirection();
        mDragWindowInfo.dragState = 0;
    }

    /**
     * Returns 0 when there is no context or resolver, or when the global setting is absent.
     */
    private int getDragStateFromGlobal()
    {
        int dragState = 0;
        if (mContext == null)
        {
            Log.e("Drag-Window", "getDragStateFromGlobal: context is null.");
            return dragState;
        }
        ContentResolver mContentResolver = mContext.getContentResolver();
        if (mContentResolver != null)
        {
            dragState = Settings.Global.getInt(
                    mContentResolver,
                    "virtual_input_drag_win_state",
                    0);
        }
        Log.d("Drag-Window", "getDragStateFromGlobal dragState: " + dragState);
        return dragState;
    }

    /**
     * Messages are dropped with only a log while no core Messenger is registered. Sends are
     * serialised on the Messenger instance, and a RemoteException is logged without retrying.
     */
    private void sendToCore(int what, int arg1, int arg2, Object obj)
    {
        if (mCoreMessenger == null)
        {
            Log.e("Drag-Window", "mCoreMessenger is null");
            return;
        }
        synchronized (mCoreMessenger)
        {
            try
            {
                Message mess = Message.obtain();
                mess.what = what;
                mess.arg1 = arg1;
                mess.arg2 = arg2;
                mess.obj = obj;
                mCoreMessenger.send(mess);
            }
            catch (RemoteException e)
            {
                Log.e("Drag-Window", "mCoreMessenger RemoteException. what= " + what);
            }
        }
    }

    private void sendToShell(int what, int arg1, int arg2, Object obj)
    {
        if (mShellMessenger == null)
        {
            Log.e("Drag-Window", "mShellMessenger is null");
            return;
        }
        synchronized (mShellMessenger)
        {
            try
            {
                Message mess = Message.obtain();
                mess.what = what;
                mess.arg1 = arg1;
                mess.arg2 = arg2;
                mess.obj = obj;
                mShellMessenger.send(mess);
            }
            catch (RemoteException e)
            {
                Log.e("Drag-Window", "sendToShell RemoteException. what= " + what);
            }
        }
    }

    /**
     * Ends whatever the mouse release finishes: an active drag (state 2), or a drag back
     * controlled by mouse control 1 or 2. All drag, business, mouse-control and drag-back state is
     * reset afterwards in either case.
     */
    private void handleMouseUp(boolean isloyalController)
    {
        try
        {
            Log.i("Drag-Window", "handleMouseUp: mDragState: " + mDragState
                    + " mDragBackState: " + mDragBackState + " isLocalMouse: " + isloyalController
                    + " mMouseControl: " + mMouseControl);
            // During an active drag, a left click is injected. Only a local mouse (true) also
            // resets the peer's state, and the duration is recorded without starting the timeout
            // task.
            if (mDragState == 2)
            {
                mPcController.injectLeftClick();
                if (isloyalController) {
                    mPeerDevice.resetPeerState();
                }
                if (mDragWindowInfo != null)
                {
                    mDragWindowInfo.timeConsuming = System.currentTimeMillis() - mDragWindowInfo.dragStartTime;
                    mDragWindowInfo.dragState = 2;
                }
            }
            else if (mDragBackState == 1 &&
                (mMouseControl == 1 ||
                    mMouseControl == 2))
            {
                // resetDragBack clears mDragBackState itself, and the reset below repeats that
                // harmlessly.
                resetDragBack();
                mPeerDevice.clearDragState();
            }
            // Runs for every release, so mIsReady is cleared as well.
            updateDragState(0);
            mBusinessName = null;
            setMouseControl(-1);
            setDragBackState(0);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            Log.e("Drag-Window", "handleMouseRelease Exception");
        }
    }

    /**
     * Every path that drops to 0 through this method also clears the handshake flag. Non-zero
     * states leave mIsReady as it is.
     */
    private void updateDragState(int state)
    {
        Log.i("Drag-Window", "updateDragState old state: " + mDragState + ", new state: " + state);
        if (state == 0)
        {
            mIsReady = false;
        }
        mDragState = state;
    }

    private void cancelExistingDrag()
    {
        // 若存在进行中的拖拽，需要发送取消和释放消息
        int dragState = getDragStateFromGlobal();
        // Only global drag state 2 triggers the two shell messages.
        if (dragState == 2)
        {
            Log.w("Drag-Window", "there exist drag in process");
            sendToShell(15, 0, 0, null);
            sendToShell(37, 0, 0, null);
        }
    }

    private void buildDragWindowInfo(Bundle dragwindowInfo)
    {
        // A new object per drag, so a report still referencing the previous drag is not changed by
        // later fields.
        mDragWindowInfo = new DragEventSender();
        mDragWindowInfo.icon = dragwindowInfo.getByteArray("dragwindow_icon");
        mDragWindowInfo.packageName = dragwindowInfo.getString("dragwindow_package");
        mDragWindowInfo.appName = dragwindowInfo.getString("dragwindow_app");
        mDragWindowInfo.screenWidth = dragwindowInfo.getInt("dragwindow_screen_width");
        mDragWindowInfo.screenHeight = dragwindowInfo.getInt("dragwindow_screen_height");
        mDragWindowInfo.screenOrientation = dragwindowInfo.getInt("dragwindow_screen_oriention");
        mDragWindowInfo.windowMode = dragwindowInfo.getInt("dragwindow_window_mode");
        // 这些窗口模式下横屏按竖屏处理，宽高互换
        if ((mDragWindowInfo.windowMode == 102 || mDragWindowInfo.windowMode == 5
                || mDragWindowInfo.windowMode == 103)
                && mDragWindowInfo.screenOrientation == 1)
        {
            Log.i("Drag-Window", "mWindowMode: " + mDragWindowInfo.windowMode);
            mDragWindowInfo.screenOrientation = 0;
            // Example: width 2340 and height 1080 in landscape become width 1080 and height 2340,
            // with orientation 0.
            mDragWindowInfo.screenWidth = dragwindowInfo.getInt("dragwindow_screen_height");
            mDragWindowInfo.screenHeight = dragwindowInfo.getInt("dragwindow_screen_width");
        }
        mDragWindowInfo.cmdVersion = 1;
        mDragWindowInfo.foldState = HwFoldScreenManagerEx.isFoldable() ? 1 : 0;
        mDragWindowInfo.foldableState = HwFoldScreenManagerEx.getFoldableState();
        mDragWindowInfo.navigationBarState = 0;

        ContentResolver mContentResolver = mContext.getContentResolver();
        if (mContentResolver != null)
        {
            // The navigation bar state is the bitwise AND of two settings: 1 & 1 gives 1, and any
            // 0 gives 0. It stays 0 without a resolver.
            mDragWindowInfo.navigationBarState = Settings.System.getInt(
                    mContentResolver,
                    "enable_navbar", 0);
            int secureState = Settings.Secure.getInt(
                    mContentResolver,
                    "secure_gesture_navigation", 0);
            mDragWindowInfo.navigationBarState = mDragWindowInfo.navigationBarState & secureState;
            Log.i("Drag-Window", "mNavigationBarState: " + mDragWindowInfo.navigationBarState);
        }
        mDragWindowInfo.deviceType = 0;
        // A "tablet" build reports 2. Any other build reports its fold flag, 1 when foldable and 0
        // otherwise.
        if ("tablet".equals(mDeviceType))
        {
            mDragWindowInfo.deviceType = 2;
        }
        else
        {
            mDragWindowInfo.deviceType = mDragWindowInfo.foldState;
        }

        Log.i("Drag-Window", "deviceType: " + mDeviceType);
        // The raw fold screen type is converted to an ordinal before it is stored.
        mDragWindowInfo.foldScreenType = PelvaNiaUtils.getFoldStateOrdinal(FoldScreenManagerEx.getFoldScreenType());
        Log.i("Drag-Window", "mFoldScreenType: " + mDragWindowInfo.foldScreenType);
    }

    private void moveStackBack()
    {
        // The stack moves back only in async cast mode with a non-empty package name from
        // setPkgName. A RemoteException is logged as a false result.
        if (HwPCManagerEx.isAsynCastMode())
        {
            String pkgName = getPkgName();
            Log.i("Drag-Window", "onMouseRelease move back pkgName: " + pkgName);

            boolean result;
            if (!TextUtils.isEmpty(pkgName))
            {
                try
                {
                    result = HwPCManagerEx.moveStacksToDisplay(-1, 0, pkgName);
                }
                catch (RemoteException e)
                {
                    result = false;
                    Log.e("Drag-Window", "nMouseRelease move back error");
                }
                Log.i("Drag-Window", "onMouseRelease moveStack end result: " + result);
            }
        }
    }

    private String getBusinessName()
    {
        String businessName = null;
        // Probes the peer in a fixed priority order and returns the first match, or null when none
        // of the four services are present.
        if (mPeerDevice.hasBusinessService("DccPhonePcCollaboration"))
        {
            businessName = "DccPhonePcCollaboration";
        }
        else if (mPeerDevice.hasBusinessService("DccPcPadAccompanying"))
        {
            businessName = "DccPcPadAccompanying";
        }
        else if (mPeerDevice.hasBusinessService("DccSuperNotificationOsdCast"))
        {
            businessName = "DccSuperNotificationOsdCast";
        }
        else if (mPeerDevice.hasBusinessService("DccPadOsdCast"))
        {
            businessName = "DccPadOsdCast";
        }
        Log.i("Drag-Window", "getBusinessName = " + businessName);
        return businessName;
    }

    private void showTipsNow()
    {
        showDragWindowTips();
    }

    private void showTipsDelayed()
    {
        showDragWindowTips();
    }

    private void showDragWindowTips()
    {
        Log.i("Drag-Window", "showDragWindowTips mBusinessName = " + mBusinessName);
        if (mBusinessName != null)
        {
            // Reference comparison works here because mBusinessName only ever holds the literals
            // assigned in getBusinessName, or null.
            if (mBusinessName == "DccPhonePcCollaboration"
                    || mBusinessName == "DccSuperNotificationOsdCast")
            {
                // 手机和Pc协同正在运行
                DragDialogHelper.showTip(mContext, TipType.PHONE_PC_COLLABORATION);
            }
            else if (mBusinessName == "DccPcPadAccompanying")
            {
                // Pc和Pad协同正在运行
                DragDialogHelper.showTip(mContext, TipType.PC_PAD_ACCOMPANYING);
            }
            else if (mBusinessName == "DccPadOsdCast" && PelvaNiaUtils.isDefaultDevice())
            {
                // Pad异步投屏业务正常运行且当前设备为手机
                Log.i("Drag-Window", "pad osd cast is running and current device is phone. show tips");
                // The PAD_OSD_CAST tip also requires isDefaultDevice, and any other business shows
                // nothing.
                DragDialogHelper.showTip(mContext, TipType.PAD_OSD_CAST);
            }
            // Cleared after one attempt, so each refusal produces at most one tip.
            mBusinessName = null;
        }
    }
}
