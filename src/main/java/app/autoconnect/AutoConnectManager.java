/*
 * Coordinates an edge-triggered flow that shows nearby devices, connects to one, and moves the
 * pointer onto it. init wires four collaborators: the shuttle controller, the device list view,
 * the edge panel and the connection manager. An edge hit reaches dealShuttleTriggered, which shows
 * the device list at that edge. A list click starts a connection, and the connection callbacks
 * close the list, reset the edge position and, on success, send an auto-shuttle request, whose
 * callback works out where the pointer enters the peer screen. A main-looper handler exists only
 * while the list is watched, and cancels the list once the mouse leaves the panel.
 */
package app.autoconnect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.belmeno.EnvironmentState;
import app.belmeno.GameKeyMapUtil;
import app.belmeno.LogUtils;
import app.belmeno.BelmeNoSettings;
import app.belmeno.WindowUtils;

import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.moduleBusiness.belmeno.HnBelmeNoActivity;

import connect.ConfigurationListener;
import connect.ConnectTriggerManager;
import connect.VirtualMouseKeyboardManager;

import app.autoconnect.listener.ConnectionListener;

import device.PropertyDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import res.NotificationStrings;

public class AutoConnectManager {
    private static final String TAG = "AutoConnectManager";

    /**
     * Grace period in milliseconds (3 seconds) before the list closes after the mouse drifts out
     * of the panel without an instant exit.
     */
    private static final int DELAY_MS_TIMER = 3000;

    private static final int MSG_CANCEL_DEVICE_LIST_VIEW = 1;

    /**
     * mConnectPosition holds -1 until an edge hit stores a position, and is reset to -1 whenever a
     * flow ends.
     */
    private static final int POSITION_INITIAL = -1;

    private static final int POSITION_LEFT = 3;

    private static final int POSITION_RIGHT = 4;

    /**
     * Connect status from the shuttle controller; any other value makes edge hits and new
     * connections be ignored.
     */
    private static final int STATUS_INITIAL = 0;

    /**
     * Connect type stamped on the device in startConnect before the connection service starts.
     */
    private static final int CONNECT_TYPE_AUTO_SHUTTLE = 3;

    private ShareScreenManager mShuttleController;

    private VirtualDeviceViewManager mDeviceListView;

    private ConnectTriggerManager mEdgePanel;

    private ConnectionManager mConnectManager;

    private Context mContext;

    /**
     * Filled by initDeviceListView and initEdgePanel; mConfigChangeListener fans configuration
     * changes out to these.
     */
    private final List<ConfigurationListener> mDeviceListeners = new ArrayList<>();

    /**
     * Replaced whole by onDeviceListChanged; it starts empty, so auto-connect support stays false
     * until the first list arrives.
     */
    private List<PropertyDevice> mAvailableDevices = new ArrayList<>();

    /**
     * Set in startConnect and read in dealAutoShuttleRequested to choose the pointer's entry side.
     */
    private int mShuttleDirection;

    /**
     * Seeded from settings in init and overwritten by onDragWindowStateChanged.
     */
    private boolean mIsSupportsAutoConnect;

    /**
     * True from startConnect until the first onConnected or onSuspended, so only connections
     * started from this list trigger the tidy-up in those callbacks.
     */
    private boolean mIsSelfStartConnecting = false;

    /**
     * Set when an edge hit arrives while a list is already showing; the dismiss listener then
     * shows the list at the new edge.
     */
    private boolean mIsPendingShowDeviceListView = false;

    private int mConnectPosition = POSITION_INITIAL;

    /**
     * Non-null only while mouse-out checking is active; the edge callback and
     * stopCheckMouseOutOfPanel both test it.
     */
    private Handler mHandler;

    /**
     * Before init the listener list is empty, so configuration changes forwarded here reach no
     * one.
     */
    private final ConfigurationListener mConfigChangeListener = new ConfigurationListener() {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            for (ConfigurationListener listener : mDeviceListeners) {
                listener.onConfigurationChanged(configuration);
            }
        }
    };

    private final ShuttleListener mShuttleListener = () -> {
        dealAutoShuttleRequested();
    };

    /**
     * An instant exit replaces any queued cancel with an immediate one. A gradual exit queues a
     * 3-second cancel only if none is pending, so repeated reports do not push the deadline back.
     * Moving back inside removes the pending cancel.
     */
    private final ConnectTriggerManager.EdgeStateCallback mMouseOutOfPanelListener = new ConnectTriggerManager.EdgeStateCallback() {
        @Override
        public void onEdgeState(boolean isOutOfPanel, boolean isOutInstantly) {
            if (mHandler == null) {
                LogUtils.error(TAG, "onMouseOutOfPanelChange handler is null");
                return;
            }
            if (isOutOfPanel) {
                if (isOutInstantly) {
                    LogUtils.info(TAG, "mouse out of panel send MSG_CANCEL_DEVICE_LIST_VIEW now");
                    mHandler.removeMessages(MSG_CANCEL_DEVICE_LIST_VIEW);
                    mHandler.sendEmptyMessage(MSG_CANCEL_DEVICE_LIST_VIEW);
                } else {
                    if (!mHandler.hasMessages(MSG_CANCEL_DEVICE_LIST_VIEW)) {
                        LogUtils.info(TAG, "mouse out of panel send MSG_CANCEL_DEVICE_LIST_VIEW delay");
                        mHandler.sendEmptyMessageDelayed(MSG_CANCEL_DEVICE_LIST_VIEW, DELAY_MS_TIMER);
                    }
                }
            } else {
                mHandler.removeMessages(MSG_CANCEL_DEVICE_LIST_VIEW);
            }
        }
    };

    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onDisconnected() {
            LogUtils.info(TAG, "onDisconnect");
        }

        @Override
        public void onSuspended() {
            // Treated as a failed attempt: the flag is cleared first so later callbacks for the
            // same attempt skip this tidy-up, then the list closes, the position resets and
            // auto-shuttle checking stops.
            if (mIsSelfStartConnecting) {
                mIsSelfStartConnecting = false;
                LogUtils.info(TAG, "onConnectFail cancelShowingView");
                mDeviceListView.cancelVirtualDevicesView();
                mConnectPosition = POSITION_INITIAL;
                mEdgePanel.stopCheckAutoShuttle();
            } else {
                LogUtils.info(TAG, "onConnectFail not SelfStartConnect do nothing");
            }
        }

        @Override
        public void onConnectFailed() {
            // Only logs in both branches; no state changes here.
            if (mIsSelfStartConnecting) {
                LogUtils.info(TAG, "onConnecting");
            } else {
                LogUtils.info(TAG, "onConnecting not SelfStartConnect do nothing");
            }
        }

        @Override
        public void onAutoSwitchChanged(boolean z) {
            LogUtils.info(TAG, "onLocalAutoSwitchDirection open:" + z);
        }

        @Override
        public void onDragWindowStateChanged(boolean z) {
            LogUtils.info(TAG, "onLocalAutoLinkSwitch open:" + z);
            mIsSupportsAutoConnect = z;
            updateAutoConnectSupport();
        }

        @Override
        public void onConnected() {
            if (mIsSelfStartConnecting) {
                mIsSelfStartConnecting = false;
                LogUtils.info(TAG, "onConnectSuccess cancelShowingView");
                mDeviceListView.cancelVirtualDevicesView();
                mConnectPosition = POSITION_INITIAL;
                mEdgePanel.stopCheckAutoShuttle();
                // The request carries 1 when the edge panel says the pointer should cross, 0
                // otherwise; a 1 later leads to dealAutoShuttleRequested through mShuttleListener.
                if (mEdgePanel.isShouldAutoShuttle()) {
                    LogUtils.info(TAG, "onConnectSuccess shouldAutoShuttle send shuttle request");
                    mShuttleController.sendAutoShuttleRequest(1);
                } else {
                    LogUtils.info(TAG, "onConnectSuccess should not AutoShuttle");
                    mShuttleController.sendAutoShuttleRequest(0);
                }
            } else {
                LogUtils.info(TAG, "onConnectSuccess not SelfStartConnect");
                // A connection made from elsewhere while the list is open closes it quickly and,
                // as an environment cancel, resets the position and pending flag.
                if (mDeviceListView.isDeviceListShowing()) {
                    LogUtils.info(TAG, "onConnectSuccess not SelfStartConnect cancel showing device list view");
                    cancelDeviceListViewOnEdge(false, true);
                }
            }
        }

        @Override
        public void onDeviceListChanged(List<PropertyDevice> list) {
            LogUtils.info(TAG, "onAvailableDevice device size:" + list.size());
            // The reference is stored as given, then support is recomputed and an open list is
            // refreshed with the new items.
            mAvailableDevices = list;
            updateAutoConnectSupport();
            if (mDeviceListView.isDeviceListShowing()) {
                LogUtils.info(TAG, "onAvailableDevice DeviceListView Showing updateItems");
                mDeviceListView.updateItems(mAvailableDevices);
            } else {
                LogUtils.info(TAG, "onAvailableDevice DeviceListView not Showing");
            }
        }
    };

    private void updateAutoConnectSupport() {
        // Both conditions must hold: for example, auto-link on but zero devices gives false.
        boolean isSupport = mIsSupportsAutoConnect && mAvailableDevices.size() > 0;
        LogUtils.info(TAG, "checkIsSupportAutoConnect isSupport:" + isSupport);
        VirtualMouseKeyboardManager.getInstance().setSupportAutoConnect(isSupport);
    }

    private void dealShowDeviceListViewOrConnect() {
        int propertyDeviceSize = mAvailableDevices.size();
        LogUtils.info(TAG, "dealShowDeviceListViewOrConnect propertyDeviceSize:" + propertyDeviceSize);
        // With no devices a toast is shown and the list closes quickly; mConnectPosition is left
        // as set by the edge hit.
        if (propertyDeviceSize <= 0) {
            LogUtils.warn(TAG, "dealShowDeviceListViewOrConnect no available device Position = " + mConnectPosition);
            WindowUtils.showToastRes(mContext, NotificationStrings.noAvailableDevice);
            mDeviceListView.cancelShowingViewQuickly();
            return;
        }
        // When a list is already showing nothing happens here; dealShuttleTriggered closes it
        // first and sets the pending flag when the edge changes.
        if (!mDeviceListView.isDeviceListShowing()) {
            LogUtils.info(TAG, "dealShowDeviceListViewOrConnect show online device:" + mAvailableDevices.size());
            showAvailableDevicesOnEdge(mConnectPosition, mAvailableDevices);
            return;
        }
        LogUtils.info(TAG, "dealShowDeviceListViewOrConnect device list view is already showing");
    }

    private void initShuttleController() {
        mShuttleController = ShareScreenManager.getInstance();
        mShuttleController.setAutoShuttleCallback(mShuttleListener);
    }

    private void initDeviceListView() {
        mDeviceListView = new VirtualDeviceViewManager(mContext);
        mDeviceListeners.add(mDeviceListView.getConfigurationListener());
        mDeviceListView.setDismissListener(new VirtualDeviceViewManager.DismissListener() {
            @Override
            public void onDismiss() {
                // Second half of an edge switch: once the old list is gone, the list is shown
                // again at the mConnectPosition stored by dealShuttleTriggered.
                if (mIsPendingShowDeviceListView) {
                    mIsPendingShowDeviceListView = false;
                    LogUtils.info(TAG, "onViewCancel dealShowDeviceListViewOrConnect");
                    dealShowDeviceListViewOrConnect();
                } else {
                    LogUtils.info(TAG, "onViewCancel do nothing");
                }
            }
        });
    }

    private void initEdgePanel() {
        mEdgePanel = VirtualMouseKeyboardManager.getInstance().initMouseHelper(mContext);
        mDeviceListeners.add(mEdgePanel.getConfigurationListener());
        mEdgePanel.setShuttleListener(shuttleDirection -> {
            dealShuttleTriggered(shuttleDirection);
        });
    }

    private void initConnectManager() {
        mConnectManager = ConnectionManager.getInstance();
        mConnectManager.initDeviceManager(mContext);
        mConnectManager.setDragModuleListener(mConnectionListener);
    }

    private void showAvailableDevicesOnEdge(int mose_position, List<PropertyDevice> list) {
        LogUtils.info(TAG, "showAvailableDeviceOnEdge position:" + mose_position + " device size:" + list.size());
        // Item clicks come back through onDeviceItemClick, with the flag telling the more button
        // apart from a device.
        mDeviceListView.showDeviceListView(mose_position, list, (clickDevice, isClickMoreButton) -> {
            onDeviceItemClick(clickDevice, isClickMoreButton);
        });
        // The panel width follows the list just shown, and mouse-out checking starts with a fresh
        // handler.
        mEdgePanel.setPanelWidth(mDeviceListView.getDeviceWidth());
        startCheckMouseOutOfPanel();
    }

    private void onDeviceItemClick(PropertyDevice device, boolean isClickMoreButton) {
        if (isClickMoreButton) {
            LogUtils.info(TAG, "onDeviceClick is more button");
            // The more button closes the list as an environment cancel, resetting the position,
            // before opening the full device activity.
            cancelDeviceListViewOnEdge(true, true);
            startMoreDeviceActivity();
        } else {
            LogUtils.info(TAG, "onDeviceClick connecting device " + device.toString());
            // Checking stops before the connecting view appears, so a queued cancel cannot close
            // it mid-connection.
            stopCheckMouseOutOfPanel();
            mDeviceListView.showConnectingView(mConnectPosition);
            startConnect(device);
        }
    }

    private void startConnect(PropertyDevice device) {
        int status = mShuttleController.getConnectStatus();
        LogUtils.info(TAG, "startConnect device connect status:" + status);
        // A busy status aborts: the list closes quickly and the position resets, leaving
        // mIsSelfStartConnecting false.
        if (status != STATUS_INITIAL) {
            LogUtils.info(TAG, "startConnect ignore for device connect status:" + status);
            cancelDeviceListViewOnEdge(true, true);
            return;
        }
        mEdgePanel.setPanelWidth(mDeviceListView.getDeviceWidth());
        mEdgePanel.startCheckAutoShuttle();
        // Set before the service starts, so the connection callbacks recognise this attempt.
        mIsSelfStartConnecting = true;
        LogUtils.info(TAG, "startConnect device:" + device.toString() + " mConnectPosition:" + mConnectPosition);
        device.setConnectType(CONNECT_TYPE_AUTO_SHUTTLE);
        // The peer device sits on the opposite side of the edge that was hit
        if (mConnectPosition == POSITION_RIGHT) {
            mShuttleDirection = POSITION_LEFT;
            device.setConnectionDirection(POSITION_LEFT);
        } else {
            // Reached for position 3 and also for -1, so an unset position gives direction 4; a
            // hit at 4 gives direction 3.
            mShuttleDirection = POSITION_RIGHT;
            device.setConnectionDirection(POSITION_RIGHT);
        }
        ConnectionManager.getInstance().startDorviRoService(device);
    }

    private void startMoreDeviceActivity() {
        LogUtils.info(TAG, "startMoreDeviceActivity");
        Intent intentMoreDevice = new Intent(mContext, HnBelmeNoActivity.class);
        intentMoreDevice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentMoreDevice);
    }

    private void dealAutoShuttleRequested() {
        int mouseY = mEdgePanel.getCurrentMouseY();
        int peerHeightValue = mShuttleController.getPeerHeight();
        int screenHeight = mEdgePanel.getScreenHeight();
        // Scales the mouse row onto the peer screen; multiplying before dividing keeps integer
        // precision. Example: mouseY 540, peer height 2000, screen height 1080 gives 540 * 2000 /
        // 1080 = 1000.
        int positionY = mouseY * peerHeightValue / screenHeight;

        LogUtils.info(TAG, "sendAutoShuttleRequest absY:" + mouseY + " peerHeight:" + peerHeightValue + " screenHeight:" + screenHeight + " positionY:" + positionY);
        int positionX;
        // Shuttling left enters the peer at x 0, anything else at the peer's full width, matching
        // the side chosen in startConnect.
        if (mShuttleDirection == POSITION_LEFT) {
            positionX = 0;
            LogUtils.info(TAG, "sendAutoShuttleRequest SHUTTLE_LEFT, positionX:" + positionX);
        } else {
            positionX = mShuttleController.getPeerWidth();
            LogUtils.info(TAG, "sendAutoShuttleRequest SHUTTLE_RIGHT, positionX:" + positionX);
        }
        mShuttleController.sendKeyMouseShuttleForMultiDevice(positionX, positionY, 0);
    }

    private void startCheckMouseOutOfPanel() {
        LogUtils.info(TAG, "startCheckMouseOutOfPanel");
        // Each call makes a fresh handler on the main looper; stopCheckMouseOutOfPanel clears it.
        mHandler = new MessageHandler(Looper.getMainLooper(), this);

        mEdgePanel.setEdgeStateCallback(mMouseOutOfPanelListener);
    }

    private void dealShuttleTriggered(int position) {
        int status = mShuttleController.getConnectStatus();
        LogUtils.info(TAG, "dealShuttleTriggered device connect status:" + status);
        // Guards run in order: business wake state, a busy connect status, PC cast mode and game
        // key mapping each drop the edge hit.
        if (EnvironmentState.isWakeForBusiness()) {
            LogUtils.info(TAG, "dealShuttleTriggered ignore for isIsWakeForBusiness true");
            return;
        }
        if (status != STATUS_INITIAL) {
            LogUtils.info(TAG, "dealShuttleTriggered ignore for device connect status:" + status);
            return;
        }
        if (HwPCUtilsEx.isPcCastMode()) {
            LogUtils.info(TAG, "dealShuttleTriggered ignore for pc cast mode");
            return;
        }
        if (GameKeyMapUtil.isConnectedMode(mContext)) {
            LogUtils.info(TAG, "dealShuttleTriggered ignore for game key mapping isConnectedMode");
            return;
        }
        // A repeat hit on the same edge while its list is open is ignored, so the list is not
        // rebuilt.
        if (mConnectPosition == position && mDeviceListView.isDeviceListShowing()) {
            LogUtils.info(TAG, "dealShuttleTriggered ignore for device list view is showing and same position:" + position);
            return;
        }
        // Stored before any cancel, because the dismiss listener reads it to show the list at the
        // new edge.
        mConnectPosition = position;
        if (mDeviceListView.isDeviceListShowing()) {
            LogUtils.info(TAG, "dealShuttleTriggered DeviceListViewShowing,remove pre and show new");
            mIsPendingShowDeviceListView = true;
            // Not an environment cancel, so the new position and pending flag survive until the
            // dismiss listener uses them.
            cancelDeviceListViewOnEdge(true, false);
        } else {
            LogUtils.info(TAG, "dealShuttleTriggered dealShowDeviceListViewOrConnect");
            dealShowDeviceListViewOrConnect();
        }
    }

    private void stopCheckMouseOutOfPanel() {
        // Null handler means checking is already stopped, so repeated calls are harmless.
        if (mHandler == null) {
            return;
        }
        LogUtils.info(TAG, "stopCheckMouseOutPanel");
        // Detach the callback first, so no new cancel messages are sent to a handler being
        // dropped.
        mEdgePanel.clearEdgeStateCallback();
        mHandler.removeMessages(MSG_CANCEL_DEVICE_LIST_VIEW);
        mHandler = null;
    }

    public void cancelDeviceListViewOnEdge(boolean isQuickly, boolean isCancelledByEnvironment) {
        LogUtils.info(TAG, "cancelDeviceListViewOnEdge isQuickly:" + isQuickly + " cleanStatus:" + isCancelledByEnvironment);
        // Only environment cancels reset the position and pending flag; edge switches keep them.
        if (isCancelledByEnvironment) {
            mConnectPosition = POSITION_INITIAL;
            mIsPendingShowDeviceListView = false;
        }
        stopCheckMouseOutOfPanel();
        // The quick path and the normal path call different cancel methods on the view.
        if (isQuickly) {
            mDeviceListView.cancelShowingViewQuickly();
        } else {
            mDeviceListView.cancelVirtualDevicesView();
        }
    }

    public void init(Context context) {
        LogUtils.info(TAG, "init");
        mContext = context;
        // Auto-link support starts from settings until onDragWindowStateChanged reports a change.
        mIsSupportsAutoConnect = BelmeNoSettings.isAutoLink(mContext);
        initShuttleController();
        initDeviceListView();
        initEdgePanel();
        // The connection manager is set up last, so the fields its callbacks use are already
        // assigned when its listener is registered.
        initConnectManager();
    }

    public ConfigurationListener getConfigChangeListener() {
        return mConfigChangeListener;
    }

    public interface ShuttleListener {
        void onShuttleTriggered();
    }

    /**
     * Holds the manager weakly, so a queued message does not keep it alive; once collected,
     * messages are only logged.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<AutoConnectManager> manager;

        public MessageHandler(Looper looper, AutoConnectManager autoConnectManager) {
            super(looper);
            manager = new WeakReference<>(autoConnectManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoConnectManager autoConnectManager = manager.get();
            if (autoConnectManager == null) {
                LogUtils.warn(TAG, "handleMessage autoConnectManager is null");
                return;
            }

            // MSG_CANCEL_DEVICE_LIST_VIEW is the only message handled; it closes the list as an
            // environment cancel, which also stops checking and drops this handler.
            if (msg.what == MSG_CANCEL_DEVICE_LIST_VIEW) {
                LogUtils.warn(TAG, "handleMessage cancelShowingView");
                // Runs on the main thread, like the view and state changes it makes.
                autoConnectManager.cancelDeviceListViewOnEdge(false, true);
            } else {
                LogUtils.warn(TAG, "handleMessage unknown message:" + msg.what);
            }
        }
    }
}
