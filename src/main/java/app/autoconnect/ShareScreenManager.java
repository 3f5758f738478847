/*
 * Runs one keyboard-and-mouse sharing session with a single peer device from a process-wide
 * singleton. init connects the mouse, drag-and-drop, drag-window, device-event and connection
 * managers to the listener objects held in fields, and deinit tears them down again. Incoming
 * message objects reach the public handle* and send*Resp methods. Outgoing messages leave through
 * sendBusinessData, sendConnectData or sendConnectDataDirect, which serialize a ParcelData with
 * the factory found in NotifyRegistry and pass the bytes to fileTransferManager. Session state
 * lives in connectStatus, connectState, shuttleState and the reconnect fields, and every timeout
 * is a delayed message on uiHandler that MainHandler handles. A shuttle is matched to its reply
 * through shuttleValidKey, and init must run before any method that touches the managers.
 */
package app.autoconnect;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.widget.Toast;

import app.message.AcrossDeviceScreenStateChangeNotify;
import app.message.AutoShuttleRequest;
import app.message.AutoShuttleResponse;
import app.message.BusinessType;
import app.message.ConnectConflictNotify;
import app.message.CrossDeviceShuttleMessage;
import app.message.DirectionChangeRequest;
import app.message.DirectionChangeResponse;
import app.message.DirectionRecognitionNotify;
import app.message.DragDropFileResultNotify;
import app.message.DragFileDetailToPeerResponse;
import app.message.DragFileFailedToPeerResponse;
import app.message.DragFileInfoToPcResponse;
import app.message.DragFileStartToPeerRequest;
import app.message.DragFileToAndroidCommand;
import app.message.DragPcWinAbilityResponse;
import app.message.DragPcWinFreeFormWinExitNotify;
import app.message.DragPcWinInfoResponse;
import app.message.DragPcWinKickNotify;
import app.message.DragPcWinReleaseRequest;
import app.message.DragPcWinReleaseResponse;
import app.message.DragPcWinShuttleBackPadMouseRequest;
import app.message.DragPcWinShuttleBackPadMouseResponse;
import app.message.DragPcWinShuttleBackRequest;
import app.message.DragPcWinShuttleBackResponse;
import app.message.DragPcWinShuttleRequest;
import app.message.DragPcWinShuttleResponse;
import app.message.DragReleasedCommand;
import app.message.DragReleasedInfoToPeerResponse;
import app.message.DragTextInfoToPeerResponse;
import app.message.DragTextPcToPhoneCommand;
import app.message.DragWindowBackNotify;
import app.message.DragWindowCapabilityNotify;
import app.message.DragWindowInfoNotify;
import app.message.DragWindowReleasedNotify;
import app.message.InitiativeConnectRequest;
import app.message.InitiativeConnectResponse;
import app.message.InitiativeDisconnectNotify;
import app.message.KeyMouseShuttleRequest;
import app.message.KeyMouseShuttleResponse;
import app.message.KickMouseMessage;
import app.message.KeyMouseSeizeCommand;
import app.message.MultiDeviceMouseShuttleRequest;
import app.message.MultiDeviceMouseShuttleResponse;
import app.message.NotifyRegistry;
import app.message.OccupyMouseMessage;
import app.message.PadDragPcWinReleaseRequest;
import app.message.PadDragPcWinShuttleRequest;
import app.message.PadDragPcWinShuttleResponse;
import app.message.PcModeDisconnectNotify;
import app.message.PcScreenCutOffCoordinateRatioMessage;
import app.message.PcScreenOccludeMessage;
import app.message.ScreenLocationChangeResponse;
import app.message.ScreenResolutionChangeNotify;
import app.message.ScreenStateChangeNotify;
import app.message.ShareBusinessStartResponse;
import app.message.ShareConnectStartRequest2;
import app.message.ShareConnectStartResponse;
import app.message.PcScreenWindowInfoMessage;
import app.message.SingleHandDisconnectNotify;
import app.message.SinkDragWindowCapabilityNotify;

import app.belmeno.CommUtils;
import app.belmeno.BelmeNoSettings;
import app.belmeno.TaskExecutor;
import app.belmeno.DorviRoLogger;

import app.pelvania.DragStateCallback;
import app.pelvania.PelvaNiaUtils;
import app.pelvania.DragEventSender;
import app.pelvania.DragWindowManager;
import app.pelvania.PeerDevice;

import app.dragdrop.DragDropManager;
import app.dragdrop.DragDropManager2;
import app.dragdrop.DragFileListener;
import dragdrop.DragDialogHelper;
import dragdrop.DragDropUtils;

import app.normenia.DragPcWinReport;
import app.device.LocalDeviceController;
import app.device.LocalDeviceListener;
import app.pc.util.DeviceUtils;
import app.pc.util.DisplaySize;
import app.notification.DorviRoNotifier;
import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;
import connect.PcScreenShuttleManager;
import connect.VirtualMouseKeyboardManager;
import device.PropertyDevice;
import app.drag.DragAppExtendedInfo;
import zaltetia.SinkDragWindowManager;
import zaltetia.SinkListener;
import magiclink.GestureListener;
import magiclink.ScanListener;
import magiclink.ServiceManager;
import mouse.EdgeController;
import mouse.StateCallback;
import app.autoconnect.listener.DirectionListener;
import res.NotificationStrings;
import session.SessionManager;
import dorviro.DorviRoBigDataReport;

import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.controlcenter_aar.DccAarApi;
import com.hihonor.controlcenter_aar.bean.ConflictionResult;
import com.hihonor.controlcenter_aar.bean.ServiceInfo;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.moduleDragDrop.dragwindow.DragPcWinManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接力输入主控制器。
 *
 * 负责管理投屏生命周期：设备连接/断开、键鼠共享与穿越、跨屏拖文件/拖窗口等业务。
 * PC 与 PAD 两种对端形态通过 {@link #peerDeviceType} 区分。
 */
public class ShareScreenManager {

    /**
     * Created lazily by getInstance. It is volatile so that the unlocked first read there sees a
     * fully built object.
     */
    private static volatile ShareScreenManager instance;
    private static final Object instanceLock = new Object();
    /**
     * Guards serviceReady and pendingConnectOk, which setConnectNotifyState and
     * MouseServiceListener.onOpenResult both read and write. Whichever of the two calls arrives
     * second is the one that runs setConnectSuccess.
     */
    private static final Object mouseServiceLock = new Object();

    /**
     * Set to 1 by dragDropListener.onFileCount and to 2 by onTransferInfo, then passed as the
     * direction to the drag reports in fileSendListener.onGesture.
     */
    private short dragDropDirection;
    /**
     * Filled by updateDisplayInfo only when a DisplayCutout exists. Otherwise it keeps its
     * previous value, which may be null, and is passed as is to mouseManager.setScreenSize.
     */
    private Insets waterfallInsets;
    /**
     * Stamped by dragDropListener.onDragEvent. fileSendListener.onGesture subtracts it from the
     * current time to get the transfer duration.
     */
    private long dragStartTime;
    /**
     * Time of the previous onMouseEventTick call. It starts at 0, so the first tick sees a huge
     * gap and only resets the counter.
     */
    private long lastMouseEventTime;
    /**
     * Time of the first counted tick in the current burst, stamped when mouseEventCount becomes 1.
     */
    private long mouseTimeoutStartTime;
    private ConnectionManager deviceManager;
    private DragWindowManager pelvaNiaManager;
    private SinkDragWindowManager sinkDragWindowManager;
    private String nodeId;
    /**
     * peerWidth and peerHeight come from setPeerWidthAndHeight during the handshake. When
     * peerDeviceType is 1, the edge callbacks pin X to peerWidth and scale Y by peerHeight.
     */
    private int peerWidth;
    private int peerHeight;
    /**
     * Sent as the shuttle or drag flag in multi-device requests and acks. setMouseFlag also pushes
     * the value to mouseManager.setShareMode, but the pad drag-window request and response paths
     * assign it directly without that push.
     */
    private int mouseFlag;
    /**
     * 2 when onDeviceConnect sees DeviceProductType.PC or when handleConnectStartRequest runs; 1
     * for other devices and for handleConnectInitiativeRequest. It selects the direction source,
     * the coordinate mapping and the message variant in many methods.
     */
    private int peerDeviceType;
    private int localDeviceType;
    /**
     * 1 when this side starts the session through onDeviceConnect, 2 when a peer's start or
     * initiative request arrives, and 0 after deinit. getReportDeviceLocation branches on it.
     */
    private int connectMode;
    /**
     * Copied from the property device, set to 3 or 2 from the peer's auto flag, or set to 4 while
     * reconnecting. Value 2 makes setConnectSuccess and the initiative handlers start the
     * auto-connect animation.
     */
    private int connectType;
    private Context context;
    private int connectFailCode;
    private int screenWidth;
    private AutoConnectManager.ShuttleListener autoShuttleCallback;
    private int screenHeight;
    /**
     * Changed only through setDeviceDirection, and deinit leaves it as is. Value 3 pins the peer X
     * coordinate to 0 in both edge callbacks.
     */
    private int deviceLocation;
    private String peerDeviceName;
    private ServiceManager fileTransferManager;
    /**
     * dragShuttleRole and dragMouseType are set together by setDragPcWinShuttleRole and are only
     * read as arguments to DragPcWinReport calls.
     */
    private int dragShuttleRole;
    private VirtualMouseKeyboardManager mouseManager;
    private int dragMouseType;
    private PcScreenShuttleManager keyMouseManager;
    private MessageDispatchHandler messageHandler;
    /**
     * Wraps messageHandler and is registered with CommUtils in init, then unregistered in deinit.
     * Messages sent to it therefore run on the HandlerThreadHolder thread.
     */
    private Messenger messenger;
    private MouseServiceListener mouseServiceListener;
    /**
     * Stamped by the first onSessionReconnecting. Both the reconnect success report and
     * reportConnectFailure, when reconnectState is 3, measure cost time from it.
     */
    private long reconnectStartTime;
    private LocalDeviceController deviceEventManager;
    private DorviRoNotifier notificationManager;
    /**
     * When true, scheduleDisconnectCheck arms no idle timer and the alarm timeout does not end the
     * session.
     */
    private boolean demoVersion;
    private DragDropManager dragDropManager;
    private long fileTotalSize;
    private long connectStartTime;
    private long disconnectTime;
    /**
     * Created in init on the calling thread's looper. Every session timeout is a delayed message
     * on it, with codes handled in MainHandler.
     */
    private MainHandler uiHandler;
    private FloatingViewManager floatingViewManager;
    /**
     * exitReason and exitDetail are set by setExitReason before exitProcess and are passed to
     * reportBigDataDisconnect. deinit clears only exitReason.
     */
    private short exitReason;
    private int exitDetail;
    /**
     * connectFailReason and connectFailCode are written together by setConnectFailReason, which
     * keeps the first non-zero reason of a session. deinit resets both to 0.
     */
    private short connectFailReason;
    /**
     * Starts as "INVALID_KEY". It is replaced by a locally generated "milliseconds:UUID" key when
     * this side starts a shuttle, or by the peer's key in startShare and the drag-back and
     * drag-window handlers. Outgoing requests and responses echo the current value.
     */
    private volatile String shuttleValidKey = "INVALID_KEY";
    /**
     * Carried by every shuttle request. It is written by setDragFlag with the drag id, by
     * dragDropListener.onError with a notice type, and reset to 0 by
     * sendKeyMouseShuttleForMultiDevice when no drag-and-drop is running.
     */
    private AtomicInteger dragFlag = new AtomicInteger(0);
    /**
     * Set by autoConnect from the peer's auto flag. A non-zero value together with shuttleState 1
     * makes startShare and the drag-back paths use the auto-shuttle animation instead of starting
     * the share at once.
     */
    private int connectState = 0;
    /**
     * Starts at 2 and is replaced by setConnectNotifyState or sendAutoShuttleResponse. Value 1
     * enables auto shuttle, and MainHandler message 6 drops it to 0 after one share start.
     */
    private int shuttleState = 2;
    /**
     * Becomes true when the mouse service opens. It is read under mouseServiceLock to decide
     * whether setConnectNotifyState can finish the connection at once.
     */
    private boolean serviceReady = false;
    /**
     * Records that setConnectNotifyState arrived before the mouse service opened, so that
     * onOpenResult finishes the connection later.
     */
    private boolean pendingConnectOk = false;
    /**
     * 2 while connecting, 1 once connected, 0 after exitProcess or deinit. onLocaleChanged posts
     * the connecting notification only for 2, and exitProcess picks failure or disconnect
     * reporting from it.
     */
    private int connectStatus = 0;
    /**
     * mouseEventCount and mouseEventEnabled drive the slow-tick detection in onMouseEventTick.
     * MainHandler message 9 re-enables reporting 30 minutes after it is turned off.
     */
    private int mouseEventCount = 0;
    private boolean mouseEventEnabled = true;
    /**
     * Set only through setPeerNodeId, which also forwards it to deviceManager.setLastNodeId. It
     * stays empty until the property device or the peer supplies an id.
     */
    private String peerNodeId = "";
    /**
     * Set once propertyListener.onConnectReady runs. Until then, the success paths skip the
     * connected notification and profile post and leave them to that callback.
     */
    private boolean propertyServiceReady = false;
    /**
     * Guards exitProcess so that its reporting runs only once. It is cleared by deinit or
     * setExitingProcess.
     */
    private boolean isExitingProcess = false;
    /**
     * Filled by fileTransferListener.onDevicesFound and drained on a background AsyncTask in
     * dragDropListener.onStart.
     */
    private List pendingFiles = new ArrayList<>();
    private DragPcWinManager dragWindowHelper = DragPcWinManager.getInstance();
    /**
     * -1 means no share is active. startShare and the drag-back paths set it, and
     * onLocalMouseMove, startShare and the kick paths send it back to the peer in their release
     * messages.
     */
    private int shuttleType = -1;
    /**
     * Last display passed to setShuttleDisplay. Only a different value is forwarded to
     * dragDropManager and keyMouseManager.
     */
    private int shuttleDisplay = 0;
    private TaskExecutor mainExecutor = TaskExecutor.getInstance();
    /**
     * True between onMinorStreamSessionOpenSuccess and onMinorStreamSessionClosed or deinit. It
     * gates the across-device screen notify and the 3-second wait in
     * sendKeyMouseShuttleReplyMulti.
     */
    private boolean minorStreamOpened = false;
    /**
     * Set at the start of init and cleared by deinit, so a repeated init is ignored until
     * teardown.
     */
    private volatile boolean initialized = false;
    /**
     * reconnecting and reconnectSessionCount track overlapping session reconnects. Each
     * onSessionReconnecting adds one, each success or failure subtracts one, and only the call
     * that brings the count to 0 while reconnecting decides the outcome.
     */
    private boolean reconnecting = false;
    /**
     * 1 or 2, derived from the reason of the first onSessionReconnecting and included in every
     * connect state report.
     */
    private int reconnectReason = 0;
    /**
     * 1 while reconnecting, 2 after success, 3 after failure. Value 3 makes reportConnectFailure
     * measure time from reconnectStartTime instead of connectStartTime.
     */
    private int reconnectState = 0;
    private int reconnectSessionCount = 0;

    /**
     * Callbacks from mouseManager, registered in init and again by reRegisterOnMouseListener. They
     * turn edge hits, ticks and window changes into shuttle, drag-window and occlusion messages to
     * the peer.
     */
    private EdgeController mouseEventListener = new EdgeController() {
        @Override
        public void onVirtualMouseDetectEdge(int shuttlePointX, int shuttlePointY, boolean isDragPositionError,
                                             int shuttleDirection) {
            DorviRoLogger.info("ShareScreenManager", "onVirtualMouseDetectEdge mMouseFlag:" + mouseFlag);
            // For peerDeviceType 1, the local edge point is mapped onto the peer screen. X is
            // pinned to 0 when deviceLocation is 3 and to peerWidth otherwise, and Y is scaled by
            // peerHeight / screenHeight. Example: Y 1200 with peerHeight 1600 and screenHeight
            // 2400 gives 1200 * 1600 / 2400 = 800, because the product is formed before the
            // integer division.
            if (peerDeviceType == 1) {
                if (deviceLocation == 3) {
                    shuttlePointX = 0;
                } else {
                    shuttlePointX = peerWidth;
                }
                shuttlePointY = shuttlePointY * peerHeight / screenHeight;
            }
            // With mouseFlag 1 the stop request goes out in its multi-device form, otherwise as a
            // key-mouse shuttle request. In both branches a pending drag-window or drag-back
            // request is sent before it, and the pad or PC drag-window state takes priority over a
            // drag back.
            if (mouseFlag == 1) {
                if (dragWindowHelper.getPadMousePelvaNiaState() == 1) {
                    sendPadDragPcWinShuttleRequest(shuttlePointX, shuttlePointY);
                } else if (pelvaNiaManager.getDragBackState() == 1) {
                    DorviRoLogger.info("ShareScreenManager", "onVirtualPadMouse, drag asyn cast back");
                    sendAsynCastDragBackRequest(shuttlePointX, shuttlePointY, true);
                }
                sendStopShuttleRequestForMultiDevice(shuttlePointX, shuttlePointY, shuttleDirection);
            } else {
                if (dragWindowHelper.getPcMousePelvaNiaState() == 1) {
                    sendDragPcWinShuttleRequest(shuttlePointX, shuttlePointY);
                } else if (pelvaNiaManager.getDragBackState() == 1) {
                    DorviRoLogger.info("ShareScreenManager", "onVirtualPcMouse, drag asyn cast back");
                    sendAsynCastDragBackRequest(shuttlePointX, shuttlePointY, false);
                }
                sendKeyMouseShuttleRequest(shuttlePointX, shuttlePointY, shuttleDirection);
            }
        }

        @Override
        public void onMouseEventTick() {
            // While disabled, ticks are dropped entirely and lastMouseEventTime is not updated.
            if (!mouseEventEnabled) {
                return;
            }
            // Counts slow ticks: gaps under 150 ms are ignored, gaps over 1500 ms reset the count,
            // and five counted ticks within 5000 ms of the first turn reporting off. Example:
            // after a long pause, ticks every 300 ms count 1 on the first and 5 on the fifth, 1200
            // ms after the first, so the timeout is reported.
            long now = System.currentTimeMillis();
            long diff = now - lastMouseEventTime;
            // Updated before the range checks, so an ignored sub-150 ms tick still becomes the
            // base for the next gap.
            lastMouseEventTime = now;
            if (diff < 150L) {
                return;
            }
            if (diff > 1500L) {
                mouseEventCount = 0;
                return;
            }
            mouseEventCount = mouseEventCount + 1;
            if (mouseEventCount == 1) {
                mouseTimeoutStartTime = now;
            } else if (mouseEventCount >= 5) {
                if (now - mouseTimeoutStartTime <= 5000L) {
                    mouseEventEnabled = false;
                    DorviRoLogger.info("ShareScreenManager", "report mouse event timeout");
                    DorviRoBigDataReport.reportMouseEventTimeout(context, (short) peerDeviceType,
                            formatTimeStamp(connectStartTime));
                    // 1800000 ms is 30 minutes; MainHandler case 9 then sets mouseEventEnabled
                    // back to true.
                    uiHandler.sendEmptyMessageDelayed(9, 1800000L);
                }
                mouseEventCount = 0;
            } else {
                DorviRoLogger.info("ShareScreenManager", "mouse event timeout timeDifference :" + diff);
            }
        }

        @Override
        public void onMouseRectUpdate(boolean isOcclude, int windowHash, Rect rect) {
            sendMouseRectNotify(isOcclude, windowHash, rect);
        }

        @Override
        public void onMouseDataReceived(byte[] message) {
            fileTransferManager.handleData(message);
            // Any data from the mouse channel restarts the 30-minute idle timer through
            // scheduleDisconnectCheck.
            scheduleDisconnectCheck();
        }

        @Override
        public void onLocalMouseShuttleBack() {
            DorviRoLogger.info("ShareScreenManager", "onLocalMouseShuttleBack..");
        }

        @Override
        public void onMouseAuto(int absolutePosition, int shuttlePointY) {
            DorviRoLogger.debug("ShareScreenManager", "onMouseAuto: " + absolutePosition);
            // The floating view moves its auto-shuttle marker to the reported position.
            floatingViewManager.updateAutoShuttlePosition(absolutePosition, shuttlePointY);
        }

        @Override
        public void onMouseEdgeEvent(boolean isVisible, boolean isInMultiWindowMode, boolean isCutOff, Rect cutOffRect,
                                     byte shuttleDirection) {
            sendMouseEdgeNotify(isVisible, isInMultiWindowMode, isCutOff, cutOffRect, shuttleDirection);
        }

        @Override
        public void onOwnMouseDetectEdge(int shuttlePointX, int shuttlePointY, int shuttleDirection) {
            // Unlike the virtual-mouse callback, this path sends the start request (msgType 1)
            // through sendKeyMouseShuttleForMultiDevice, which also arms the 3-second shuttle
            // timeout.
            DorviRoLogger.info("ShareScreenManager", "onOwnMouseDetectEdge sendShuttleRequestForMultiDevice");
            if (peerDeviceType == 1) {
                if (deviceLocation == 3) {
                    shuttlePointX = 0;
                } else {
                    shuttlePointX = peerWidth;
                }
                shuttlePointY = shuttlePointY * peerHeight / screenHeight;
            }
            // A running drag-and-drop hides its local shadow here, and its drag id is written into
            // dragFlag before the shuttle request is built.
            if (dragDropManager.isDragAndDropInProcess()) {
                dragDropManager.setShadowVisible(false);
                setDragFlag(DragDropManager2.getInstance().getDragId());
            }
            // Only one extra request is sent: a pad-mouse drag window wins over a pending drag
            // back.
            if (dragWindowHelper.getPadMousePelvaNiaState() == 1) {
                sendPadDragPcWinShuttleRequest(shuttlePointX, shuttlePointY);
            } else if (pelvaNiaManager.getDragBackState() == 1) {
                DorviRoLogger.info("ShareScreenManager", "onOwnMouse, drag asyn cast back");
                sendAsynCastDragBackRequest(shuttlePointX, shuttlePointY, true);
            }
            sendKeyMouseShuttleForMultiDevice(shuttlePointX, shuttlePointY, shuttleDirection);
        }

        @Override
        public void onMouseGrabbing() {
            sendMouseGrabbingMultiDevice();
        }

        @Override
        public boolean onLocalMouseMove() {
            // Returns true only when it takes the mouse back. That needs the mouse to be shared to
            // the peer, a shuttle type to be active, and isDragWindowAllowed to hold. A running
            // drag session is ended before the release message, then the share status is cleared
            // and the seize is reported.
            if (mouseManager.getMouseShareStatus() == 1 && shuttleType != -1 && isDragWindowAllowed()) {
                DorviRoLogger.info("ShareScreenManager", "onLocalMouseMove sendKickMouseMessage");
                if (dragDropManager.isDragAndDropInProcess()) {
                    DorviRoLogger.info("ShareScreenManager",
                            "onLocalMouseMove isDragAndDropInProcess, cancelDragAndReleaseMouse");
                    dragDropManager.endDragSession();
                }
                sendKeyMouseReleaseNotify(shuttleType);
                mouseManager.setMouseShareStatus(0);
                DorviRoBigDataReport.reportMouseSeizeState(context, 1);
                return true;
            }
            return false;
        }
    };

    /**
     * System events from LocalDeviceController. Shutdown, user switch, single-hand mode, PC mode
     * and the alarm set an exit reason and call exitProcess, while screen events are forwarded to
     * the managers and the peer.
     */
    private LocalDeviceListener deviceEventListener = new LocalDeviceListener() {
        @Override
        public void onShutDown() {
            DorviRoLogger.info("ShareScreenManager", "device shut down exit app");
            // setExitReason must come before exitProcess, which reports whatever reason is stored
            // at that moment.
            setExitReason((short) 9, 10);
            exitProcess();
        }

        @Override
        public void onLocaleChanged() {
            DorviRoLogger.info("ShareScreenManager", "onLocaleSwitch");
            // Locale changes can arrive before init has set notificationManager, so a null one is
            // only logged.
            if (notificationManager == null) {
                DorviRoLogger.error("ShareScreenManager", "mNotificationManager is null");
                return;
            }
            // connectStatus 2 means still connecting, so the connecting notification is rebuilt in
            // the new locale. Any other status reposts the connected one with the stored peer name
            // and types.
            if (connectStatus == 2) {
                notificationManager.postNotification(notificationManager.buildConnectingNotification());
            } else {
                notificationManager.showConnectedNotification(peerDeviceName, peerDeviceType, localDeviceType);
            }
        }

        @Override
        public void onMultiUserSwitched() {
            DorviRoLogger.info("ShareScreenManager", "onMultiUserSwitch");
            setExitReason((short) 7, 8);
            exitProcess();
        }

        @Override
        public void onHandModeChanged() {
            DorviRoLogger.info("ShareScreenManager", "onSingleHandModeStart");
            // The peer is told before the exit. false sends through the business channel rather
            // than sendConnectDataDirect.
            sendSingleHandModeDisconnectNotify(false);
            setExitReason((short) 8, 9);
            exitProcess();
        }

        @Override
        public void onPcModeChanged() {
            DorviRoLogger.info("ShareScreenManager", "onPcModeStart");
            sendPcModeDisconnectNotify(false);
            setExitReason((short) 6, 7);
            exitProcess();
        }

        @Override
        public void onScreenStateChanged(boolean isScreenOn) {
            DorviRoLogger.info("ShareScreenManager", "onScreenChange");
            // The same screen flag goes to the mouse manager, to fileTransferManager.setDebug and,
            // through sendScreenStateChangeNotify, to the peer.
            mouseManager.setScreenInteractive(isScreenOn);
            fileTransferManager.setDebug(isScreenOn);
            sendScreenStateChangeNotify(isScreenOn);
        }

        @Override
        public void onAlarmTimeout() {
            DorviRoLogger.info("ShareScreenManager", "onExitAlarmComeUp");
            // Demo builds ignore the alarm and keep the session.
            if (!demoVersion) {
                setExitReason((short) 5, 6);
                exitProcess();
            }
        }

        @Override
        public void onMultiDisplayScreenChanged(boolean isScreenOn) {
            DorviRoLogger.info("ShareScreenManager", "onMultiDisplayScreenChange, isScreenOn : " + isScreenOn);
            mouseManager.setMultiDisplayScreenOn(isScreenOn);
        }
    };

    /**
     * Callbacks from ConnectionManager about the property service and direction changes. They fill
     * in peer identity, post the super IO profile and forward direction changes.
     */
    private DirectionListener propertyListener = new DirectionListener() {
        @Override
        public void onConnectReady() {
            DorviRoLogger.info("ShareScreenManager", "property service onServiceReady");
            propertyServiceReady = true;
            // Peer name and udid are taken from the property device only while the peer has not
            // supplied a node id, and only when nodeId is known.
            if (TextUtils.isEmpty(peerNodeId) && !TextUtils.isEmpty(nodeId)) {
                PropertyDevice propertyDevice = deviceManager.getPropertyDeviceForNodeId(nodeId);
                if (propertyDevice != null) {
                    setPeerDeviceName(propertyDevice.getDeviceName());
                    setPeerNodeId(propertyDevice.getUdid());
                } else {
                    DorviRoLogger.error("ShareScreenManager", "getPropertyDeviceForNodeId propertyDevice is null");
                }
            }
            // If the connection succeeded before the service was ready, the connected notification
            // and report skipped then are produced here.
            if (connectStatus == 1) {
                notifyConnectedNotification();
            }
            // Posting the profile needs a peer node id, so it is skipped while peerNodeId is
            // empty.
            if (!TextUtils.isEmpty(peerNodeId)) {
                deviceManager.postSuperIoProfile(peerNodeId, nodeId, connectStatus);
            }
        }

        @Override
        public void onBusinessStop() {
            // Posts status 0 regardless of connectStatus.
            deviceManager.postSuperIoProfile(peerNodeId, nodeId, 0);
        }

        @Override
        public void onDirectionSet(int location, int direction) {
            // The location is stored first, so sendDeviceLocationChange reports the new
            // deviceLocation.
            setDeviceDirection(location);
            sendDeviceLocationChange(location, direction);
        }

        @Override
        public void onDeviceNameChanged(String deviceName) {
            DorviRoLogger.info("ShareScreenManager",
                    "onConnectedDeviceNameChange deviceName:" + CommUtils.maskString(deviceName, 1));
            setPeerDeviceName(deviceName);
            notificationManager.showConnectedNotification(peerDeviceName, peerDeviceType, localDeviceType);
        }
    };

    /**
     * Callbacks from ServiceManager about a file session. onOpen and onClose send
     * DragDropFileResultNotify with states 2 and 1, progress and dialogs are forwarded to
     * DragDialogHelper, and found files are queued for dragDropManager.
     */
    private ScanListener fileTransferListener = new ScanListener() {
        @Override
        public void onAttach(Context context, boolean isOverloadFile) {
            DorviRoLogger.info("ShareScreenManager", "showTransportFileFailedToast, isOverloadFile : " + isOverloadFile);
            DragDialogHelper.showTransportFileFailedToast(context, isOverloadFile);
        }

        @Override
        public void onOpen() {
            DragDropFileResultNotify notifyReq = new DragDropFileResultNotify();
            notifyReq.setState(2);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, notifyReq);
        }

        @Override
        public void onClose() {
            DragDropFileResultNotify notifyReq = new DragDropFileResultNotify();
            notifyReq.setState(1);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, notifyReq);
        }

        @Override
        public void onError() {
            DragFileFailedToPeerResponse response = new DragFileFailedToPeerResponse();
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, response);
        }

        @Override
        public void onDevicesFound(List fileLists) {
            // Collected files wait here until dragDropListener.onStart hands them to
            // dragDropManager.
            pendingFiles.addAll(fileLists);
        }

        @Override
        public void onScanStart() {
            DorviRoLogger.info("ShareScreenManager", "send file to pc finished");
            // closeFileSession clears the drag data before restarting fileTransferManager through
            // begin.
            closeFileSession();
        }

        @Override
        public void onConnected() {
            DragDialogHelper.dismissPreparingDialog();
        }

        @Override
        public void onScanStop() {
            DragDialogHelper.showPreparingDialog();
        }

        @Override
        public void onProgress(int progress) {
            DragDialogHelper.updateProgress(progress);
        }
    };

    /**
     * Callbacks from DragDropManager. Each builds one DRAGDROP_NOTIFICATION message for the peer
     * or starts a session on fileTransferManager.
     */
    private DragFileListener dragDropListener = new DragFileListener() {
        @Override
        public void onError(int noticeType) {
            // The notice type becomes the drag flag that every later shuttle request carries.
            dragFlag.set(noticeType);
        }

        @Override
        public void onStateChanged(int statusCode) {
            // Not sent for peerDeviceType 1.
            if (peerDeviceType != 1) {
                DragReleasedCommand dragEndCmd = new DragReleasedCommand();
                dragEndCmd.setStatusCode(statusCode);
                sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, dragEndCmd);
            }
        }

        @Override
        public void onDragEvent(int mode) {
            // dragStartTime is the start point for the duration in fileSendListener.onGesture.
            dragStartTime = System.currentTimeMillis();
            fileTransferManager.setMode(mode);
        }

        @Override
        public void onRetry(int noticeType) {
            DragFileStartToPeerRequest dragFileRequest = new DragFileStartToPeerRequest();
            dragFileRequest.setNotifyType(noticeType);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, dragFileRequest);
        }

        @Override
        public void onStart() {
            if (pendingFiles.size() > 0) {
                // The files are handed over off the main thread in AsyncTask.doInBackground, and
                // the same task clears the list afterwards.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        dragDropManager.onFilesReceived(pendingFiles);
                        pendingFiles.clear();
                        return null;
                    }
                }.execute(new Void[0]);
            }
        }

        @Override
        public void onFileSize(long size) {
            fileTotalSize = size;
        }

        @Override
        public void onFileCount(int count) {
            // Marks the drag as direction 1 for the reports in onGesture. The file count travels
            // in the status code field.
            dragDropDirection = 1;
            DragReleasedCommand dragStartCmd = new DragReleasedCommand();
            dragStartCmd.setStatusCode(count);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, dragStartCmd);
        }

        @Override
        public void onFinish() {
            DorviRoLogger.info("ShareScreenManager", "Going to send business drag file cancel");
            DragDropFileResultNotify notifyReq = new DragDropFileResultNotify();
            notifyReq.setState(3);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, notifyReq);
            // The cancel state 3 is sent first, then fileTransferManager.begin restarts the
            // session.
            fileTransferManager.begin();
        }

        @Override
        public void onFileLists(List fileList, List emptyFolders) {
            DorviRoLogger.info("ShareScreenManager", "Going to send business drag file to pc");
            fileTransferManager.startScan(context, fileList, emptyFolders);
        }

        @Override
        public void onDataChunk(String content, int dragHash, int sameDrag, int reserved, byte[] data) {
            DragTextInfoToPeerResponse textInfoResponse = new DragTextInfoToPeerResponse();
            // Length fields are UTF-8 byte counts cast to short, so content over 32767 bytes wraps
            // around: 40000 bytes becomes 40000 - 65536 = -25536. Every length field in this class
            // uses the same cast.
            textInfoResponse.setContentLength((short) content.getBytes(StandardCharsets.UTF_8).length);
            textInfoResponse.setContent(content);
            textInfoResponse.setDragHash(dragHash);
            textInfoResponse.setSameDrag(sameDrag);
            // The bitmap length is the full array length as an int, with no truncation.
            textInfoResponse.setBitmapLength(data.length);
            textInfoResponse.setBitmap(data);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, textInfoResponse);
        }

        @Override
        public void onImageChunk(int notifyType, int dragHash, int sameDrag, int reserved, byte[] imgByte) {
            DragFileInfoToPcResponse fileToPcResp = new DragFileInfoToPcResponse();
            fileToPcResp.setNotifyType(notifyType);
            fileToPcResp.setSameDrag(sameDrag);
            fileToPcResp.setDragHash(dragHash);
            fileToPcResp.setBitmapLength(imgByte.length);
            fileToPcResp.setBitmap(imgByte);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, fileToPcResp);
        }

        @Override
        public void onTransferInfo(int fileSqn, String info, int dragId, long totalSize) {
            // A total size of -1 counts as a failure: fileTransferListener.onError sends
            // DragFileFailedToPeerResponse, and no info message follows.
            if (totalSize == -1L) {
                DorviRoLogger.info("ShareScreenManager", "The total file size is -1, return");
                fileTransferListener.onError();
                return;
            }
            fileTotalSize = totalSize;
            // Direction 2 and the total size are stored before the info message, so a later
            // onGesture report uses them.
            dragDropDirection = 2;
            DragReleasedInfoToPeerResponse infoResponse = new DragReleasedInfoToPeerResponse();
            infoResponse.setNotifyType(fileSqn);
            infoResponse.setDragHash(dragId);
            infoResponse.setTotalSize(totalSize);
            infoResponse.setContentLength((short) info.getBytes(StandardCharsets.UTF_8).length);
            infoResponse.setContent(info);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, infoResponse);
        }

        @Override
        public void onFileInfo(String info, int count, long totalSize) {
            DragFileToAndroidCommand dragFileCmd = new DragFileToAndroidCommand();
            dragFileCmd.setNotifyType(5);
            dragFileCmd.setContentLength((short) info.getBytes(StandardCharsets.UTF_8).length);
            dragFileCmd.setFileName(info);
            dragFileCmd.setFileCount(count);
            dragFileCmd.setTotalSize(totalSize);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, dragFileCmd);
        }

        @Override
        public void onFileBatch(String rootDir, List fileList, List emptyFolders) {
            DorviRoLogger.info("ShareScreenManager", "Going to send business drag file to android");
            // Unlike onFileLists, which starts a scan, this opens a session rooted at rootDir with
            // the extra argument 3.
            fileTransferManager.startSession(context, rootDir, fileList, emptyFolders, 3);
        }

        @Override
        public void onFileReady(long totalSize, int fileCount, String fileName) {
            DragFileDetailToPeerResponse detailResp = new DragFileDetailToPeerResponse();
            detailResp.setFileSize(totalSize);
            detailResp.setFileCount(fileCount);
            detailResp.setContentLength((short) fileName.getBytes(StandardCharsets.UTF_8).length);
            detailResp.setFileName(fileName);
            sendBusinessMessage(BusinessType.DRAGDROP_NOTIFICATION, detailResp);
        }
    };

    /**
     * Report callbacks from ServiceManager. They turn shuttle, drag, drag-window and direction
     * outcomes into big-data and DragPcWinReport entries, using deviceLocation and the drag
     * timings.
     */
    private GestureListener fileSendListener = new GestureListener() {
        @Override
        public void onScroll(int pageNum, int index) {
            DorviRoBigDataReport.reportShuttleFailed(context, (short) 1, (short) deviceLocation, index, pageNum);
        }

        @Override
        public void onPage(int index) {
            // The first failure reason of the session wins, as setConnectFailReason ignores later
            // ones.
            setConnectFailReason((short) 2, index);
        }

        @Override
        public void onSeek(int progress, int index) {
            DragPcWinReport.reportFailureByType(deviceLocation, dragShuttleRole, progress, index);
        }

        @Override
        public void onGesture(short gestureType, short fileCount, int responseTime) {
            // costTime is milliseconds since the drag started, so avgTrans is bytes per
            // millisecond and totalSizeKb is bytes / 1000. Example: 5,000,000 bytes in 2000 ms
            // give totalSizeKb 5000 and avgTrans 2500. A zero duration gives avgTrans 0 instead of
            // a division by zero.
            long costTime = System.currentTimeMillis() - dragStartTime;
            int totalSizeKb = (int) (fileTotalSize / 1000L);
            int avgTrans;
            if (costTime == 0L) {
                avgTrans = 0;
            } else {
                avgTrans = (int) (fileTotalSize / costTime);
            }
            DorviRoBigDataReport.reportDragState(context, dragDropDirection, (short) deviceLocation,
                    totalSizeKb, avgTrans, fileCount, gestureType, responseTime);
            // gestureType 2 additionally files a drag-failure report with the same numbers and
            // result 1.
            if (gestureType == 2) {
                DorviRoBigDataReport.reportDragFailed(context, dragDropDirection, (short) deviceLocation,
                        totalSizeKb, avgTrans, fileCount, (short) 1, responseTime);
            }
        }

        @Override
        public void onResize(int width, int height) {
            // dragState is set to 5 on the shared drag window info before both reports read it;
            // without pelvaNiaManager nothing is reported.
            if (pelvaNiaManager != null) {
                pelvaNiaManager.getDragWindowInfo().dragState = 5;
                DragPcWinReport.reportPhoneDragFailed(pelvaNiaManager.getDragWindowInfo(), width, 1, height);
                DragPcWinReport.reportPhoneDragState(pelvaNiaManager.getDragWindowInfo(), 1, height);
            }
        }

        @Override
        public void onIndex(int index) {
            // Two reports go out: a direction-change report with deviceLocation and
            // getReportDeviceLocation, and a direction-change failure with the given index.
            DorviRoBigDataReport.reportConnectDirectionChange(context, peerDeviceType, (short) 2,
                    (short) deviceLocation, (short) 1, getReportDeviceLocation());
            DorviRoBigDataReport.reportDirectionChangeFailed(context, (short) peerDeviceType, (short) 1,
                    (short) 1, (short) deviceLocation, index);
        }

        @Override
        public void onGestureEnd() {
            DorviRoBigDataReport.reportSendMessageFailed(context, (short) 1);
        }
    };

    /**
     * Registered with dragWindowHelper in init. It sends the drag-window messages for freeform
     * exit, pad release, ability and kick to the peer.
     */
    private DragStateCallback dragPcWinListener = new DragStateCallback() {
        @Override
        public void onScreenChanged(int exitReason, int extraParam) {
            DorviRoLogger.info("ShareScreenManager",
                    "[DragPcWinTag] onSendDragPcWinFreeFormWinExitNotify: exitReason: " + exitReason
                    + ", extraParam: " + extraParam);
            DragPcWinFreeFormWinExitNotify dragPcWinExitNotify = new DragPcWinFreeFormWinExitNotify();
            dragPcWinExitNotify.setExitReason(exitReason);
            dragPcWinExitNotify.setExtraParam(extraParam);
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, dragPcWinExitNotify, 105);
            // Only exitReason 1 is also reported as a drag state.
            if (exitReason == 1) {
                DragPcWinReport.reportDragState(dragMouseType, dragShuttleRole, 6, 64, 0);
            }
        }

        @Override
        public void onDragFinished() {
            DorviRoLogger.info("ShareScreenManager", "[PadDragPcWinTag] onSendPadDragPcWinReleaseRequest.");
            PadDragPcWinReleaseRequest request = new PadDragPcWinReleaseRequest();
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, request, 108);
        }

        @Override
        public void onDragPositionChanged(int superIoAbility, int padSynergyAbility, int width, int height) {
            DragPcWinAbilityResponse abilityResponse = new DragPcWinAbilityResponse();
            abilityResponse.setSuperIoAbility(superIoAbility);
            abilityResponse.setPadSynergyAbility(padSynergyAbility);
            // Phone synergy and drag-back cast abilities are always reported as 1; the other
            // abilities and the screen size come from the caller.
            abilityResponse.setPhoneSynergyAbility(1);
            abilityResponse.setScreenWidth(width);
            abilityResponse.setScreenHeight(height);
            abilityResponse.setDragBackAsynCastAbility(1);
            DorviRoLogger.info("ShareScreenManager",
                    "[DragPcWinTag] onSendDragPcWinAbilityResp: virInputAbility: " + superIoAbility
                    + ", padSynergyAbility: " + padSynergyAbility
                    + ", screenWidth: " + width + ", screenHeight: " + height);
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, abilityResponse, 101);
        }

        @Override
        public void onDragStateChanged(int dragPcWinState) {
            DorviRoLogger.warn("ShareScreenManager", "[DragPcWinTag] onProcessDragPcWinKickEvent.");
            // Leaves the drag-window mode first, then tells the peer with the current shuttleType,
            // then reports.
            quitDragPcWinProcess(dragPcWinState);
            sendDragPcWinKickNotify(shuttleType);
            DragPcWinReport.reportDragState(dragMouseType, dragShuttleRole, 6, 63, 6301);
        }
    };

    /**
     * Handed to pelvaNiaManager as its PeerDevice in init. It answers questions about the peer and
     * sends drag-window messages for that manager.
     */
    private final PeerDevice pelvaNiaStateListener = new PeerDevice() {
        @Override
        public void resetPeerState() {
            DragWindowReleasedNotify releaseReq = new DragWindowReleasedNotify();
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, releaseReq, 204);
        }

        @Override
        public int getDeviceType() {
            return peerDeviceType;
        }

        @Override
        public void clearDragState() {
            DorviRoLogger.info("Drag-Window", "response mouse release to pc");
            PadDragPcWinReleaseRequest request = new PadDragPcWinReleaseRequest();
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, request, 108);
        }

        @Override
        public void stopDragBack() {
            DragWindowBackNotify backNotify = new DragWindowBackNotify();
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, backNotify, 202);
        }

        @Override
        public void sendDragWindowInfo(DragEventSender dragWindowInfo) {
            DragWindowInfoNotify pelvaNiaInfoReq = new DragWindowInfoNotify();
            // Package and app name lengths are UTF-8 byte counts cast to short; the icon length is
            // the array length.
            pelvaNiaInfoReq.packageNameLength = (short) dragWindowInfo.packageName.getBytes(StandardCharsets.UTF_8).length;
            pelvaNiaInfoReq.packageName = dragWindowInfo.packageName;
            pelvaNiaInfoReq.appNameLength = (short) dragWindowInfo.appName.getBytes(StandardCharsets.UTF_8).length;
            pelvaNiaInfoReq.appName = dragWindowInfo.appName;
            byte[] icon = dragWindowInfo.icon;
            pelvaNiaInfoReq.iconLength = icon.length;
            // The icon array is copied, so later changes to the sender's array do not alter this
            // message.
            pelvaNiaInfoReq.icon = icon.clone();
            pelvaNiaInfoReq.screenWidth = dragWindowInfo.screenWidth;
            pelvaNiaInfoReq.screenHeight = dragWindowInfo.screenHeight;
            pelvaNiaInfoReq.screenOrientation = dragWindowInfo.screenOrientation;
            pelvaNiaInfoReq.windowMode = dragWindowInfo.windowMode;
            pelvaNiaInfoReq.cmdVersion = dragWindowInfo.cmdVersion;
            pelvaNiaInfoReq.foldableState = dragWindowInfo.foldableState;
            pelvaNiaInfoReq.foldState = dragWindowInfo.foldState;
            pelvaNiaInfoReq.navigationBarState = dragWindowInfo.navigationBarState;
            pelvaNiaInfoReq.deviceType = dragWindowInfo.deviceType;
            pelvaNiaInfoReq.foldScreenType = dragWindowInfo.foldScreenType;
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, pelvaNiaInfoReq, 201);
        }

        @Override
        public boolean hasBusinessService(String businessId) {
            // Asks the ConnectionManager singleton directly, so it works whether or not
            // deviceManager has been set.
            return ConnectionManager.getInstance().isServiceRunning(businessId);
        }

        @Override
        public void sendCapability(int version, int capability) {
            DorviRoLogger.info("ShareScreenManager",
                    "handleSendSinkCapabilityInfo version: " + version + ", capability: " + capability);
            SinkDragWindowCapabilityNotify response = new SinkDragWindowCapabilityNotify();
            response.setCapability(capability);
            response.setVersion(version);
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 206);
        }

        @Override
        public String getSystemVersion() {
            return CommUtils.getVersion();
        }
    };

    /**
     * Set on sinkDragWindowManager in init. It sends release, capability and drag-back requests
     * for the receiving side of a drag window.
     */
    private final SinkListener sinkPelvaNiaListener = new SinkListener() {
        @Override
        public void onDismiss() {
            DorviRoLogger.info("ShareScreenManager", "handleSendMouseRelease");
            DragWindowReleasedNotify notify = new DragWindowReleasedNotify();
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, notify, 204);
        }

        @Override
        public void onRelease() {
            DorviRoLogger.info("ShareScreenManager", "handleSendDragPcWinReleaseRequest");
            DragPcWinReleaseRequest request = new DragPcWinReleaseRequest();
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, request, 204);
        }

        @Override
        public void onStatus(int version, int capability) {
            DorviRoLogger.info("ShareScreenManager",
                    "sink handleSendCapabilityInfo version: " + version + ", capability: " + capability);
            DragWindowCapabilityNotify response = new DragWindowCapabilityNotify();
            response.setCapability(capability);
            // The version argument is written into the window id field of the notify.
            response.setWindowId(version);
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 203);
        }

        @Override
        public void onMessage(int x, int y, String packageName, int direction) {
            DorviRoLogger.info("ShareScreenManager",
                    "handleSendPelvaNiaBackRequest x: " + x + ", y: " + y + ", pkg name: " + packageName);
            DragPcWinShuttleBackRequest backRequest = new DragPcWinShuttleBackRequest();
            backRequest.setMsgType(1);
            backRequest.setShuttleDirection(direction);
            backRequest.setShuttlePointX(x);
            backRequest.setShuttlePointY(y);
            backRequest.setDragFlag(dragFlag.get());
            // A fresh key of the form milliseconds:UUID replaces shuttleValidKey, so the drag flag
            // and this key go out together and older replies no longer match.
            String timestamp = Long.toString(System.currentTimeMillis());
            String validKeyNonce = UUID.randomUUID().toString();
            shuttleValidKey = timestamp + ":" + validKeyNonce;
            backRequest.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
            backRequest.setValidKey(shuttleValidKey);
            backRequest.setPkgNameLength((short) packageName.getBytes(StandardCharsets.UTF_8).length);
            backRequest.setPkgName(packageName);
            DorviRoLogger.info("ShareScreenManager", "handleSendPelvaNiaBackRequest: " + backRequest);
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, backRequest, 202);
        }
    };

    /**
     * Serializes with the factory registered for messageId and sends through sendRaw. If
     * NotifyRegistry has no factory, nothing is sent and nothing is logged. On the main looper the
     * send is given to mainExecutor instead of running on the calling thread.
     */
    private void sendConnectData(BusinessType messageId, ParcelData data) {
        if (data == null) {
            DorviRoLogger.warn("ShareScreenManager", "data is null");
            return;
        }
        DorviRoLogger.info("ShareScreenManager", "send connect data: " + data.toString());
        Optional optional = NotifyRegistry.findFactory(messageId);
        if (optional.isPresent()) {
            byte[] bytes = ((ParcelDataParser) optional.get()).serialize(data);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainExecutor.execute(() -> sendBytesDirect(bytes));
            } else {
                fileTransferManager.sendRaw(bytes);
            }
        }
    }

    /**
     * Same as sendConnectData but sends through sendPacket. sendConnectStartResponse and the
     * disconnect notices with shouldUseConnectData true use this path.
     */
    private void sendConnectDataDirect(BusinessType messageId, ParcelData data) {
        if (data == null) {
            DorviRoLogger.warn("ShareScreenManager", "data is null");
            return;
        }
        DorviRoLogger.info("ShareScreenManager", "send connect data: " + data.toString());
        Optional optional = NotifyRegistry.findFactory(messageId);
        if (optional.isPresent()) {
            byte[] bytes = ((ParcelDataParser) optional.get()).serialize(data);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainExecutor.execute(() -> sendConnectBytesDirect(bytes));
            } else {
                fileTransferManager.sendPacket(bytes);
            }
        }
    }

    private void sendConnectStartResponse() {
        // Replies with connectState and the local screen size. The version is fixed at "2.00",
        // whose length 4 is written by hand and must change with it. fileTransferManager.release
        // runs right after the send has been made or queued.
        DorviRoLogger.info("ShareScreenManager",
                "sendConnectStartResponse, width : " + screenWidth + " height : " + screenHeight);
        ShareConnectStartResponse connectStartResponse = new ShareConnectStartResponse();
        connectStartResponse.setAutoConnect(connectState);
        connectStartResponse.setScreenWidth(screenWidth);
        connectStartResponse.setScreenHeight(screenHeight);
        connectStartResponse.setVersionCodeLength((short) 4);
        connectStartResponse.setVersionCode("2.00");
        sendConnectDataDirect(BusinessType.ASSIST_BOOTSTRAP, connectStartResponse);
        fileTransferManager.release();
    }

    private void handleDragBackLocal(DragPcWinShuttleBackRequest request) {
        // Used for peer type 1: shuttleType is forced to 1 and sharing starts regardless of the
        // current share status.
        shuttleType = 1;
        mouseManager.startShare(shuttleState);
        if (pelvaNiaManager != null) {
            pelvaNiaManager.setPkgName(request.getPkgName());
            pelvaNiaManager.handleDragBackFromPc(request.getPkgName());
        }
    }

    private void sendDeviceLocationChange(int location, int direction) {
        // Peer type 2 gets the raw location; other peers get the direction computed by
        // mouseManager. The report records deviceLocation, which onDirectionSet updates before
        // calling this.
        DorviRoLogger.info("ShareScreenManager", "sendDeviceLocationChange : " + location);
        DirectionChangeRequest directionChangeRequest = new DirectionChangeRequest();
        if (peerDeviceType == 2) {
            directionChangeRequest.setDirection(location);
        } else {
            directionChangeRequest.setDirection(mouseManager.getDeviceDirection());
        }
        sendBusinessData(BusinessType.SCREEN_RELATED_NOTIFY, directionChangeRequest, 2);
        DorviRoBigDataReport.reportConnectDirectionChange(context, peerDeviceType, (short) 1,
                (short) deviceLocation, (short) direction, getReportDeviceLocation());
    }

    private void initFloatingViewManager() {
        // Needs mouseManager and the screen size set first, since both are passed on here.
        DorviRoLogger.info("ShareScreenManager", "init FloatingViewManger");
        floatingViewManager = FloatingViewManager.getInstance();
        floatingViewManager.setPositionController(mouseManager);
        floatingViewManager.init(context, uiHandler);
        floatingViewManager.setScreenSize(screenWidth, screenHeight);
    }

    private void sendDragPcWinKickNotify(int quitReason) {
        // The reason is sent as the state field; callers pass shuttleType.
        DorviRoLogger.info("ShareScreenManager", "[DragPcWinTag] sendDragPcWinKickNotify.");
        DragPcWinKickNotify notify = new DragPcWinKickNotify();
        notify.setState(quitReason);
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, notify, 109);
    }

    private void startAutoShuttle(int shuttlePointY) {
        DorviRoLogger.info("ShareScreenManager", "startAutoShuttle " + shuttlePointY);
        floatingViewManager.startAutoShuttle(shuttlePointY);
    }

    // 对端为 PAD 时，仅 2.0 及以上版本支持穿越到对端
    private boolean isDragWindowAllowed() {
        // Returns true for every peer type except 2. For type 2, the CommUtils version is parsed
        // as a float, so "1.5" gives false and "2.00" gives true. A version string that is not a
        // number makes Float.parseFloat throw NumberFormatException.
        return peerDeviceType != 2 || !(Float.parseFloat(CommUtils.getVersion()) < 2.0F);
    }

    private void sendDragPcWinShuttleRequest(int shuttlePointX, int shuttlePointY) {
        // Carries deviceLocation as the direction and echoes the current shuttleValidKey and drag
        // flag. Window size and icon are sent as zero and empty.
        DorviRoLogger.info("ShareScreenManager", "[DragPcWinTag] sendDragPcWinShuttleRequest.");
        DragPcWinShuttleRequest request = new DragPcWinShuttleRequest();
        request.setMsgType(3);
        request.setShuttleDirection(deviceLocation);
        request.setShuttlePointX(shuttlePointX);
        request.setShuttlePointY(shuttlePointY);
        request.setDragFlag(dragFlag.get());
        request.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        request.setValidKey(shuttleValidKey);
        request.setWinScreenWidth(0);
        request.setWinScreenHeight(0);
        request.setIconStrLen("".getBytes(StandardCharsets.UTF_8).length);
        request.setIconStr("");
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, request, 102);
    }

    private boolean isSameResolution(DisplaySize displaySize) {
        // Exact match of both width and height; a null size counts as different.
        if (displaySize == null) {
            DorviRoLogger.info("ShareScreenManager", "isSameResolution displayInfo is null!");
            return false;
        }
        return displaySize.getHeight() == screenHeight && displaySize.getWidth() == screenWidth;
    }

    private void releaseMouseChannel() {
        fileTransferManager.stop();
    }

    private void crossDeviceTo(String targetNodeId) {
        // Passes the target node id to fileTransferManager.containsKey on the mainExecutor thread.
        fileTransferManager.containsKey(targetNodeId);
    }

    private void sendInitiativeConnectRequest(PropertyDevice propertyDevice) {
        // Name and direction are taken from the property device before the request is built, so
        // the direction field already reflects them. auto is 1 only for connect type 3.
        DorviRoLogger.info("ShareScreenManager", "sendInitiativeConnectRequest");
        setPeerDeviceName(propertyDevice.getDeviceName());
        InitiativeConnectRequest request = new InitiativeConnectRequest();
        setDeviceDirection(propertyDevice.getConnectionDirection());
        if (peerDeviceType == 2) {
            request.setDirection(deviceLocation);
        } else {
            request.setDirection(mouseManager.getDeviceDirection());
        }
        request.setAuto(propertyDevice.getConnectType() == 3 ? 1 : 0);
        request.setAutoShuttle(propertyDevice.getAutoShuttle());
        request.setWidth(screenWidth);
        request.setHeight(screenHeight);
        request.setVersionCodeLength((short) 4);
        request.setVersionCode("2.00");
        sendBusinessMessage(BusinessType.ASSIST_BOOTSTRAP, request);
    }

    private void handleStopShuttle(MultiDeviceMouseShuttleRequest request) {
        // For peer type 2, a point inside the cut-off region is refused. The ack carries msgType
        // 6, the cut-off ratio is sent to the peer, and the local mouse does not move.
        if (peerDeviceType == 2 && isPointInCutOff(request.getShuttlePointX(), request.getShuttlePointY())) {
            DorviRoLogger.error("ShareScreenManager",
                    "mouse of PAD, stop share from pc, but point in pc screen cutOff Rect, return");
            sendKeyMouseShuttleAck(request.getValidKey(), request.getShuttleDirection(), 6, request.getShuttleDisplay());
            sendPcScreenCutOffCoordinateRatio(request.getShuttlePointX(), request.getShuttlePointY());
            return;
        }
        setShuttleDisplay(request.getShuttleDisplay());
        // An accepted shuttle is acked with msgType 4 before the mouse is moved.
        sendKeyMouseShuttleAck(request.getValidKey(), request.getShuttleDirection(), 4, request.getShuttleDisplay());
        // Three outcomes: a paused local shuttle point is restored; drag flag 16, the value
        // updateDragFlagForDrag writes, moves the pad drag-window track window; any other request
        // moves the local mouse to the point.
        if (dragWindowHelper.isLocalMouseShuttlePointPaused()) {
            DorviRoLogger.warn("ShareScreenManager",
                    "[PadDragPcWinTag] handleStopShuttle: isIsPausingSetLocalMouseShuttlePoint.");
            dragWindowHelper.restoreSetLocalMouseShuttlePoint();
        } else if (request.getShuttleDragFlag() == 16) {
            DorviRoLogger.warn("ShareScreenManager", "current in drag window");
            mouseManager.markLocalShuttle();
            mouseManager.setAbsolutePosition(request.getShuttlePointX(), request.getShuttlePointY());
            sinkDragWindowManager.movePadMouseTrackWindow(request.getShuttlePointX(), request.getShuttlePointY(), 3);
        } else {
            mouseManager.localMouseShuttleToLocalDevice(request.getShuttlePointX(), request.getShuttlePointY());
        }
    }

    private int formatTimeStamp(long time) {
        // Formats the time as month, day, hour and minute digits and parses them as an int, so a
        // leading zero in the month is dropped. The largest possible value, 12312359, fits in an
        // int, and the default time zone is used.
        return Integer.valueOf(new SimpleDateFormat("MMddHHmm").format(Long.valueOf(time)));
    }

    private void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    private void updateDisplayInfo(DisplaySize displaySize) {
        // Updates only the stored size and the waterfall insets. Callers push the new size to the
        // other managers themselves.
        DorviRoLogger.info("ShareScreenManager", "updateDisplayInfo");
        if (displaySize == null) {
            DorviRoLogger.error("ShareScreenManager", "updateDisplayInfo displayInfo is null!");
            return;
        }
        screenHeight = displaySize.getHeight();
        screenWidth = displaySize.getWidth();
        DisplayCutout displayCutout = DeviceUtils.getDisplayCutout(context);
        if (displayCutout != null) {
            waterfallInsets = displayCutout.getWaterfallInsets();
            DorviRoLogger.info("ShareScreenManager", "waterfall screen  waterfall display :" + waterfallInsets);
        }
    }

    private void showToastMessage(String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    private void sendKeyMouseShuttleRequest(int shuttlePointX, int shuttlePointY, int display) {
        // Uses the current key without generating a new one; the display argument goes into the
        // display field.
        DorviRoLogger.info("ShareScreenManager", "sendKeyMouseShuttleRequest");
        KeyMouseShuttleRequest request = new KeyMouseShuttleRequest();
        request.setMsgType(3);
        request.setShuttleDirection(deviceLocation);
        request.setShuttlePointX(shuttlePointX);
        request.setShuttlePointY(shuttlePointY);
        request.setDragFlag(dragFlag.get());
        request.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        request.setValidKey(shuttleValidKey);
        request.setDisplay(display);
        sendBusinessData(BusinessType.KEY_MOUSE_NOTIFY, request, 5);
    }

    private void updateDragFlagForDrag(MultiDeviceMouseShuttleRequest request) {
        // Raises the flag to 16 only when both product types are supported and pelvaNiaManager
        // reports a drag in progress; otherwise the flag set by the caller stays.
        DeviceProductType localType = ConnectionManager.getInstance().getSinkProductType();
        DeviceProductType connectedType = ConnectionManager.getInstance().getConnectedProductType();
        DorviRoLogger.warn("ShareScreenManager",
                "localDeviceType: " + localType + ", connectedDeviceType: " + connectedType);
        if (ConnectionManager.getInstance().isSupportedType(localType)
                && ConnectionManager.getInstance().isSupportedType(connectedType)) {
            if (pelvaNiaManager != null && pelvaNiaManager.isDragging()) {
                DorviRoLogger.warn("ShareScreenManager", "update drag flag to drag win.");
                request.setShuttleDragFlag(16);
            }
        }
    }

    private void sendBusinessBytes(byte[] bytes, int msgType) {
        fileTransferManager.sendBytes(bytes, msgType);
    }

    private DragAppExtendedInfo buildPhoneIconInfo(DragWindowInfoNotify notify) {
        // Rotation comes from deviceLocation, not from the notify.
        DragAppExtendedInfo iconInfo = new DragAppExtendedInfo();
        iconInfo.setIcon(notify.icon);
        iconInfo.setAppName(notify.appName);
        iconInfo.setPkgName(notify.packageName);
        iconInfo.setScreenHeight(notify.screenHeight);
        iconInfo.setScreenWidth(notify.screenWidth);
        iconInfo.setOrientation(notify.screenOrientation);
        iconInfo.setIconLength(notify.iconLength);
        iconInfo.setRotation(deviceLocation);
        return iconInfo;
    }

    private void sendBytesDirect(byte[] bytes) {
        // Same send as sendBusinessBytes without a message type; used by sendConnectData from the
        // executor.
        fileTransferManager.sendRaw(bytes);
    }

    private boolean checkConflictServiceInfo(PropertyDevice device) {
        boolean isConflict = false;
        if (device == null) {
            DorviRoLogger.error("ShareScreenManager", "checkConflictServiceInfo device is null");
            return false;
        }
        // Checks conflicts for the device's udid and the "superIo" service; a null or empty result
        // means no conflict and no message.
        Set conflictionResults = DccAarApi.checkConflictServiceInfo(context, device.getUdid(), "superIo", 1);
        DorviRoLogger.info("ShareScreenManager", "conflictionResults= " + conflictionResults);
        if (conflictionResults != null && !conflictionResults.isEmpty()) {
            List conflictServiceList = new ArrayList<>();
            String message = "";
            String remoteDeviceName = "";
            // Business names are collected without duplicates, and remoteDeviceName ends up as the
            // name from the last result in iteration order.
            for (ConflictionResult conflictionResult : (Set<ConflictionResult>) conflictionResults) {
                remoteDeviceName = conflictionResult.getDeviceName();
                if (!conflictServiceList.contains(conflictionResult.getBusinessName())) {
                    conflictServiceList.add(conflictionResult.getBusinessName());
                }
            }
            isConflict = showConflictToast(remoteDeviceName, conflictServiceList);
            // With the control center connected, the current fail reason, fail code and session id
            // are also sent as a JSON connectFail message. If building the JSON throws, the
            // message stays empty and is still sent.
            if (deviceManager.isControlCenterConnect()) {
                try {
                    JSONObject connectJsonObject = new JSONObject();
                    connectJsonObject.put(CommUtils.errCodeKey, connectFailReason);
                    connectJsonObject.put(CommUtils.subErrCodeKey, connectFailCode);
                    connectJsonObject.put(CommUtils.timestampKey, SessionManager.getInstance().getSessionId());
                    message = connectJsonObject.toString();
                } catch (JSONException e) {
                    DorviRoLogger.warn("ShareScreenManager", "checkConflictServiceInfo JSONException");
                }
                DorviRoLogger.info("ShareScreenManager",
                        "sendBusinessMsg result= " + DccAarApi.sendBusinessMsg("superIo", device.getUdid(),
                                "connectFail", message));
            }
        }
        return isConflict;
    }

    private void sendConnectBytesDirect(byte[] bytes) {
        fileTransferManager.sendPacket(bytes);
    }

    private void sendKeyMouseShuttleAck(String validKey, int direction, int msgType, int display) {
        DorviRoLogger.info("ShareScreenManager", "sendKeyMouseShuttleResponse");
        MultiDeviceMouseShuttleResponse response = new MultiDeviceMouseShuttleResponse();
        response.setMsgType(msgType);
        response.setDirection(direction);
        response.setValidKeyLength((short) validKey.getBytes(StandardCharsets.UTF_8).length);
        response.setValidKey(validKey);
        // The drag flag sent here is mouseFlag, not dragFlag.
        response.setShuttleDragFlag(mouseFlag);
        response.setShuttleDisplay(display);
        sendBusinessData(BusinessType.KEY_MOUSE_NOTIFY, response, 4);
    }

    private void closeFileSession() {
        // Drag data is cleared before begin restarts the transfer session.
        dragDropManager.clearDragData();
        fileTransferManager.begin();
    }

    private void notifyShuttleToPeer() {
        fileTransferManager.isActive();
    }

    private void sendKeyMouseReleaseNotify(int type) {
        KickMouseMessage message = new KickMouseMessage();
        message.setState(type);
        sendBusinessMessage(BusinessType.KEY_MOUSE_NOTIFY, message);
    }

    private boolean showConflictToast(String remoteDeviceName, List conflictedServices) {
        // Picks the text by the number of services: one uses the one-service string, two the
        // two-service string, and more than two the many-services string with only the first two
        // names. An empty list gives empty text and false. With the control center connected, the
        // text goes to replyFailResult and its result is returned; otherwise a toast is posted on
        // uiHandler and true is returned.
        int size = conflictedServices.size();
        boolean isFailResult = true;
        String oneServiceContent = size == 1
                ? String.format(Locale.ENGLISH,
                        context.getResources().getString(NotificationStrings.conflict_one_service),
                        remoteDeviceName, conflictedServices.get(0))
                : "";
        String twoServicesContent = conflictedServices.size() == 2
                ? String.format(Locale.ENGLISH,
                        context.getResources().getString(NotificationStrings.conflict_two_services),
                        remoteDeviceName, conflictedServices.get(0), conflictedServices.get(1))
                : oneServiceContent;
        String content = conflictedServices.size() > 2
                ? String.format(Locale.ENGLISH,
                        context.getResources().getString(NotificationStrings.conflict_many_services),
                        remoteDeviceName, conflictedServices.get(0), conflictedServices.get(1))
                : twoServicesContent;
        DorviRoLogger.info("ShareScreenManager", "makeConflictToast content= " + content);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (deviceManager.isControlCenterConnect()) {
            isFailResult = DccAarApi.replyFailResult(SessionManager.getInstance().getSessionId(), "superIo", 8,
                    String.valueOf(-801), 20, content);
            DorviRoLogger.info("ShareScreenManager", "replyFailResult result= " + isFailResult);
        } else {
            uiHandler.post(() -> showToast(content));
        }
        return isFailResult;
    }

    private void sendMouseGrabbingMultiDevice() {
        // Sends OccupyMouseMessage when fileTransferManager reports a connection and
        // KeyMouseSeizeCommand otherwise; the seize report is filed either way.
        DorviRoLogger.info("ShareScreenManager", "sendMouseGrabbingMultiDevice..");
        if (fileTransferManager.isConnected()) {
            sendOccupyMouseMessage();
        } else {
            KeyMouseSeizeCommand message = new KeyMouseSeizeCommand();
            sendBusinessMessage(BusinessType.KEY_MOUSE_NOTIFY, message);
        }
        DorviRoBigDataReport.reportMouseSeizeState(context, 1);
    }

    private void sendMouseRectNotify(boolean isOccluded, int windowHash, Rect rect) {
        PcScreenOccludeMessage message = new PcScreenOccludeMessage();
        message.setOccluded(isOccluded);
        message.setWindowHash(windowHash);
        message.setOccludeRect(rect);
        sendBusinessMessage(BusinessType.KEY_MOUSE_NOTIFY, message);
    }

    private void sendOccupyMouseMessage() {
        OccupyMouseMessage message = new OccupyMouseMessage();
        sendBusinessMessage(BusinessType.KEY_MOUSE_NOTIFY, message);
    }

    private void handleConnectSuccess() {
        // Passes shuttleState to the floating view in every case. Only with connectState 1 and
        // shuttleState 1 does it schedule message 7, which hides the floating view after 10 s.
        DorviRoLogger.info("ShareScreenManager", "connectSuccess mShuttleState:" + shuttleState);
        floatingViewManager.setAutoShuttleState(shuttleState);
        if (connectState != 1) {
            DorviRoLogger.info("ShareScreenManager", "connect success for not auto");
            return;
        }
        if (shuttleState == 1) {
            uiHandler.sendEmptyMessageDelayed(7, 10000L);
        }
    }

    private void sendMouseEdgeNotify(boolean isVisible, boolean isInMultiWindowMode, boolean isCutOff,
                                     Rect cutOffRect, byte shuttleDirection) {
        PcScreenWindowInfoMessage shuttleEdgeNotify = new PcScreenWindowInfoMessage();
        shuttleEdgeNotify.setVisible(isVisible);
        shuttleEdgeNotify.setInMultiWindowMode(isInMultiWindowMode);
        shuttleEdgeNotify.setCutOff(isCutOff);
        shuttleEdgeNotify.setCutOffRect(cutOffRect);
        shuttleEdgeNotify.setShuttleDirection(shuttleDirection);
        sendBusinessMessage(BusinessType.KEY_MOUSE_NOTIFY, shuttleEdgeNotify);
    }

    private void notifyConnectedNotification() {
        // costTime is milliseconds since connectStartTime, truncated to int. The report uses
        // result 1 together with the stored reconnect and failure fields.
        DorviRoLogger.info("ShareScreenManager", "notifyConnectedNotification, peerDeviceType : "
                + peerDeviceType + " localDeviceType : " + localDeviceType);
        notificationManager.showConnectedNotification(peerDeviceName, peerDeviceType, localDeviceType);
        int costTime = (int) (System.currentTimeMillis() - connectStartTime);
        DorviRoBigDataReport.reportConnectState(context, peerDeviceType, (short) deviceLocation,
                formatTimeStamp(System.currentTimeMillis()), (short) 1, connectMode, connectType, reconnectReason,
                reconnectState, connectFailReason, connectFailCode, getReportDeviceLocation(), costTime);
    }

    private void sendPadDragPcWinShuttleRequest(int shuttlePointX, int shuttlePointY) {
        // Sets mouseFlag to 1 directly rather than through setMouseFlag, so mouseManager's share
        // mode is not changed here. The key and drag flag are the current ones.
        DorviRoLogger.info("ShareScreenManager", "[PadDragPcWinTag] sendPadDragPcWinShuttleRequest.");
        PadDragPcWinShuttleRequest request = new PadDragPcWinShuttleRequest();
        request.setMsgType(1);
        request.setShuttleDirection(deviceLocation);
        request.setShuttlePointX(shuttlePointX);
        request.setShuttlePointY(shuttlePointY);
        request.setShuttleDragFlag(dragFlag.get());
        request.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        request.setValidKey(shuttleValidKey);
        mouseFlag = 1;
        request.setExtraFlag(1);
        request.setWinScreenWidth(0);
        request.setWinScreenHeight(0);
        request.setIconStrLen("".getBytes(StandardCharsets.UTF_8).length);
        request.setIconStr("");
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, request, 106);
    }

    private void sendPcModeDisconnectNotify(boolean shouldUseConnectData) {
        // true sends through sendConnectDataDirect; false sends through the business channel with
        // msgType -1.
        DorviRoLogger.info("ShareScreenManager", "sendPcModeDisconnectNotify");
        PcModeDisconnectNotify notify = new PcModeDisconnectNotify();
        if (shouldUseConnectData) {
            sendConnectDataDirect(BusinessType.DISCONNECT_NOTIFY, notify);
        } else {
            sendBusinessMessage(BusinessType.DISCONNECT_NOTIFY, notify);
        }
    }

    private int getReportDeviceLocation() {
        // With connectMode 1 and automatic direction switching off, the result is 1; with
        // switching on it is 0 by default. If a property device is found for nodeId, the result
        // becomes 5 when no matched direction device exists, the matched device's direction when
        // it reports one, and 2 otherwise. Any other connectMode returns deviceLocation.
        int mode = this.connectMode;
        int result = 1;
        if (mode == 1) {
            if (BelmeNoSettings.isAutoSwitchDirection(context)) {
                boolean isEmpty = TextUtils.isEmpty(nodeId);
                result = 0;
                if (!isEmpty) {
                    PropertyDevice propertyDevice = deviceManager.getPropertyDeviceForNodeId(nodeId);
                    if (propertyDevice != null) {
                        PropertyDevice matchedDevice = AutoDiscernDirectionManager.getInstance().getDirectionDevice(propertyDevice);
                        result = matchedDevice == null ? 5
                                : matchedDevice.isReportDirection() ? matchedDevice.getConnectionDirection() : 2;
                    }
                }
            }
        } else {
            result = deviceLocation;
        }
        return result;
    }

    private boolean handleConflictServiceList(List runningServiceInfoList) {
        // Unlike checkConflictServiceInfo, the control center message is sent even when the list
        // is empty. It uses the fixed codes 8 and -801, which match the replyFailResult arguments
        // in showConflictToast.
        String message = "";
        boolean isConflict;
        if (runningServiceInfoList != null && !runningServiceInfoList.isEmpty()) {
            List conflictServiceList = new ArrayList<>();
            String remoteDeviceName = "";
            for (ServiceInfo serviceInfo : (List<ServiceInfo>) runningServiceInfoList) {
                remoteDeviceName = serviceInfo.getDeviceName();
                if (!conflictServiceList.contains(serviceInfo.getBusinessName())) {
                    conflictServiceList.add(serviceInfo.getBusinessName());
                }
            }
            isConflict = showConflictToast(remoteDeviceName, conflictServiceList);
        } else {
            isConflict = false;
        }
        if (deviceManager.isControlCenterConnect()) {
            try {
                JSONObject connectJsonObject = new JSONObject();
                connectJsonObject.put(CommUtils.errCodeKey, 8);
                connectJsonObject.put(CommUtils.subErrCodeKey, -801);
                connectJsonObject.put(CommUtils.timestampKey, SessionManager.getInstance().getSessionId());
                message = connectJsonObject.toString();
            } catch (JSONException e) {
                DorviRoLogger.warn("ShareScreenManager", "checkConflictServiceInfo JSONException");
            }
            DorviRoLogger.info("ShareScreenManager",
                    "sendBusinessMsg result= " + DccAarApi.sendBusinessMsg("superIo", peerNodeId, "connectFail", message));
        }
        return isConflict;
    }

    private void sendScreenResolutionInfo(DisplaySize displayInfo) {
        DorviRoLogger.info("ShareScreenManager", "sendScreenResolutionInfo");
        if (displayInfo == null) {
            DorviRoLogger.error("ShareScreenManager", "sendScreenResolutionInfo displayInfo is null");
            return;
        }
        // Sends the new size only; the local fields are updated separately by updateDisplayInfo.
        ScreenResolutionChangeNotify notify = new ScreenResolutionChangeNotify();
        notify.setHeight(displayInfo.getHeight());
        notify.setWidth(displayInfo.getWidth());
        sendBusinessMessage(BusinessType.SCREEN_RELATED_NOTIFY, notify);
    }

    private void sendScreenStateChangeNotify(boolean isScreenOn) {
        DorviRoLogger.info("ShareScreenManager", "sendScreenStateChangeNotify");
        ScreenStateChangeNotify notify = new ScreenStateChangeNotify();
        // State 1 means screen on and 2 means off. The across-device copy is sent only while the
        // minor stream is open.
        notify.setState(isScreenOn ? 1 : 2);
        sendBusinessMessage(BusinessType.SCREEN_RELATED_NOTIFY, notify);
        if (minorStreamOpened) {
            AcrossDeviceScreenStateChangeNotify acrossDeviceNotify = new AcrossDeviceScreenStateChangeNotify();
            acrossDeviceNotify.setState(isScreenOn ? 1 : 2);
            sendBusinessMessage(BusinessType.SCREEN_RELATED_NOTIFY, acrossDeviceNotify);
        }
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second check inside instanceLock stops two threads from each building one.
     */
    public static ShareScreenManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ShareScreenManager();
                }
            }
        }
        return instance;
    }

    private void sendSingleHandModeDisconnectNotify(boolean shouldUseConnectData) {
        // true sends through sendConnectDataDirect; false sends through the business channel.
        DorviRoLogger.info("ShareScreenManager", "sendSingleHandModeDisconnectNotify");
        SingleHandDisconnectNotify notify = new SingleHandDisconnectNotify();
        if (shouldUseConnectData) {
            sendConnectDataDirect(BusinessType.DISCONNECT_NOTIFY, notify);
        } else {
            sendBusinessMessage(BusinessType.DISCONNECT_NOTIFY, notify);
        }
    }

    private void sendStopShuttleRequestForMultiDevice(int shuttlePointX, int shuttlePointY, int display) {
        // Sends msgType 3 with a fresh validity key and the current mouseFlag; the drag flag may
        // be raised to 16 by updateDragFlagForDrag. Unlike sendKeyMouseShuttleForMultiDevice, it
        // arms no timeout.
        DorviRoLogger.info("ShareScreenManager", "sendStopShuttleRequestForMultiDevice");
        MultiDeviceMouseShuttleRequest request = new MultiDeviceMouseShuttleRequest();
        request.setMsgType(3);
        request.setShuttleDirection(deviceLocation);
        request.setShuttlePointX(shuttlePointX);
        request.setShuttlePointY(shuttlePointY);
        request.setShuttleDragFlag(dragFlag.get());
        updateDragFlagForDrag(request);
        shuttleValidKey = Long.toString(System.currentTimeMillis()) + ":" + UUID.randomUUID().toString();
        request.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        request.setValidKey(shuttleValidKey);
        request.setShuttleFlag(mouseFlag);
        request.setShuttleDisplay(display);
        sendBusinessData(BusinessType.KEY_MOUSE_NOTIFY, request, 5);
    }

    private void setConnectSuccess() {
        // Marks the session connected and cancels the 30-second connect timeout before replying to
        // the peer and activating keyMouseManager.
        connectStatus = 1;
        uiHandler.removeMessages(8);
        handleConnectSuccess();
        sendBusinessStartResponse();
        keyMouseManager.activate();
        if (context != null) {
            // Writing Settings.Global needs the system permission for global settings; the write
            // is skipped without a context.
            Settings.Global.putInt(context.getContentResolver(), "SUPER_TERMINAL_USED", 1);
        }
        // Without the property service ready, the connected notification and profile post are left
        // to propertyListener.onConnectReady, which sees connectStatus 1.
        if (propertyServiceReady) {
            DorviRoLogger.info("ShareScreenManager", "setConnectSuccess setSuperIoProfile");
            notifyConnectedNotification();
            deviceManager.postSuperIoProfile(peerNodeId, nodeId, connectStatus);
        }
        // Connect type 2 also starts the auto-connect animation through message 0.
        if (connectType == 2) {
            DorviRoLogger.info("ShareScreenManager", "setConnectSuccess mConnectType: " + connectType);
            floatingViewManager.prepareAutoConnect(deviceLocation);
            uiHandler.sendEmptyMessage(0);
        }
    }

    private void sendAsynCastDragBackRequest(int shuttlePointX, int shuttlePointY, boolean isPadMouseEvent) {
        // pelvaNiaManager starts its side of the drag back first. Peer type 2 with a pad mouse
        // event then gets the pad-mouse request (msgType 209); every other case gets the plain
        // drag-back request (msgType 210). Both carry an empty package name and the current key.
        DorviRoLogger.info("Drag-Window",
                "sendAsynCastDragBackRequest, peerDevType: " + peerDeviceType + " isPadMouse: " + isPadMouseEvent);
        pelvaNiaManager.handleDragBackToPc();
        if (peerDeviceType == 2 && isPadMouseEvent) {
            DragPcWinShuttleBackPadMouseRequest request = new DragPcWinShuttleBackPadMouseRequest();
            request.setMsgType(3);
            request.setShuttleDirection(deviceLocation);
            request.setShuttlePointX(shuttlePointX);
            request.setShuttlePointY(shuttlePointY);
            request.setDragFlag(dragFlag.get());
            request.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
            request.setValidKey(shuttleValidKey);
            request.setPkgNameLength((short) "".getBytes(StandardCharsets.UTF_8).length);
            request.setPkgName("");
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, request, 209);
            DorviRoLogger.info("Drag-Window", "sendAsynCastDragBackRequest new success");
        } else {
            DragPcWinShuttleBackRequest request = new DragPcWinShuttleBackRequest();
            request.setMsgType(3);
            request.setShuttleDirection(deviceLocation);
            request.setShuttlePointX(shuttlePointX);
            request.setShuttlePointY(shuttlePointY);
            request.setDragFlag(dragFlag.get());
            request.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
            request.setValidKey(shuttleValidKey);
            request.setPkgNameLength((short) "".getBytes(StandardCharsets.UTF_8).length);
            request.setPkgName("");
            sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, request, 210);
            DorviRoLogger.info("Drag-Window", "sendAsynCastDragBackRequest success");
        }
    }

    private void sendBusinessData(BusinessType messageId, ParcelData data, int msgType) {
        // Serializes with the factory registered for messageId and sends with msgType, where -1
        // comes from sendBusinessMessage. If no factory is registered, nothing is sent. On the
        // main looper the send runs through mainExecutor; on other threads it runs directly.
        if (data == null) {
            DorviRoLogger.warn("ShareScreenManager", "data is null");
            return;
        }
        DorviRoLogger.info("ShareScreenManager", "send business data: " + data.toString());
        Optional optional = NotifyRegistry.findFactory(messageId);
        if (optional.isPresent()) {
            byte[] bytes = ((ParcelDataParser) optional.get()).serialize(data);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainExecutor.execute(() -> sendBusinessBytes(bytes, msgType));
            } else {
                fileTransferManager.sendBytes(bytes, msgType);
            }
        }
    }

    private void sendBusinessStartResponse() {
        DorviRoLogger.info("ShareScreenManager", "sendBusinessStartResponse");
        // Switches HwPCManagerEx into DorviRo mode before the response goes out; deinit switches
        // it back.
        HwPCManagerEx.setIsInDorviRoMode(true);
        ShareBusinessStartResponse response = new ShareBusinessStartResponse();
        response.setAutoShuttle(shuttleState);
        sendBusinessMessage(BusinessType.ASSIST_BOOTSTRAP, response);
    }

    public void releaseMouse() {
        // Release is reported as seize state 2.
        mouseManager.releaseMouse();
        DorviRoBigDataReport.reportMouseSeizeState(context, 2);
    }

    public void setPeerOnline(boolean isPeerOnline) {
        // Does nothing before init, while deviceManager is still null.
        if (deviceManager != null) {
            deviceManager.setProfileEnabled(isPeerOnline);
            SessionManager.getInstance().setConnectedFlag(isPeerOnline);
        }
    }

    public void handlePadReceivePhoneIconInfo(DragWindowInfoNotify notify) {
        // The sink manager exists only after init, so an early notify is dropped with an error
        // log.
        if (sinkDragWindowManager == null) {
            DorviRoLogger.error("ShareScreenManager",
                    "handlePadReceivePhoneIconInfo error: mSinkDragWindowManager is null");
            return;
        }
        DorviRoLogger.info("ShareScreenManager", "handlePadReceivePhoneIconInfo notify: " + notify);
        DragAppExtendedInfo iconInfo = buildPhoneIconInfo(notify);
        sinkDragWindowManager.handleReceivePhoneIconInfo(iconInfo);
    }

    public void sendConnectInitiativeResponse() {
        // Peer type 2 gets deviceLocation as the direction; other peers get mouseManager's
        // direction. The version is fixed at "2.00" with its length 4.
        DorviRoLogger.info("ShareScreenManager", "sendConnectInitiativeResponse");
        InitiativeConnectResponse response = new InitiativeConnectResponse();
        response.setAutoShuttle(shuttleState);
        response.setWidth(screenWidth);
        response.setHeight(screenHeight);
        if (peerDeviceType == 2) {
            response.setDirection(deviceLocation);
        } else {
            response.setDirection(mouseManager.getDeviceDirection());
        }
        response.setVersionCodeLength((short) 4);
        response.setVersionCode("2.00");
        sendBusinessMessage(BusinessType.ASSIST_BOOTSTRAP, response);
    }

    public void setShuttleDeviceScreenStatus(int screenStatus) {
        DorviRoLogger.info("ShareScreenManager", "setShuttleDeviceScreenStatus screenStatus:" + screenStatus);
        // Status 2 unmutes the transfer manager; any other value mutes it.
        if (screenStatus == 2) {
            fileTransferManager.setMuted(false);
        } else {
            fileTransferManager.setMuted(true);
        }
    }

    public void handlePcScreenChanged() {
        // Clears the focus request in keyMouseManager.
        keyMouseManager.setFocusRequested(false);
    }

    public void setShuttleDisplay(int display) {
        // Forwards the display only on change. shuttleDisplay starts at 0, so a first call with 0
        // does nothing.
        DorviRoLogger.info("ShareScreenManager", "setShuttleDisplay : " + display);
        if (shuttleDisplay != display) {
            shuttleDisplay = display;
            dragDropManager.setExtendMode(display);
            keyMouseManager.setShuttleDisplay(shuttleDisplay);
        }
    }

    public void handleKeyMouseEvent(MultiDeviceMouseShuttleRequest request) {
        // handleStopShuttle runs later on mainExecutor, while the position update and drag-state
        // check below run at once on the caller's thread, so they can happen before the ack is
        // sent.
        mainExecutor.execute(() -> handleStopShuttle(request));
        SinkDragWindowManager.getInstance().updatePosition(request.getShuttlePointX(), request.getShuttlePointY());
        dragDropManager.checkDragState(request.getShuttleDragFlag());
    }

    public void updateShuttleStatus(int status) {
    }

    public void handleSwitchShuttleDevice() {
        DorviRoLogger.info("ShareScreenManager", "handleSwitchShuttleDevice.");
        fileTransferManager.clearAll();
    }

    public void resetConnectTimeout() {
        // Restarts the 30-second connect timeout (message 8), but only once init has created
        // uiHandler.
        if (uiHandler != null) {
            uiHandler.removeMessages(8);
            uiHandler.sendEmptyMessageDelayed(8, 30000L);
        }
    }

    public void init(Context context) {
        // Set at the start, so any later call returns early until deinit clears it.
        if (initialized) {
            DorviRoLogger.info("ShareScreenManager", "already init");
            return;
        }
        DorviRoLogger.info("ShareScreenManager", "init start");
        demoVersion = CommUtils.isDemoVersion();
        initialized = true;
        // connectStatus 2 marks the session as connecting until one of the success paths sets 1.
        connectStatus = 2;
        connectStartTime = System.currentTimeMillis();
        this.context = context;
        fileTransferManager = ServiceManager.getInstance();
        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one. Message 8 ends the session if no success path removes it within 30 s.
        uiHandler = new MainHandler();
        uiHandler.sendEmptyMessageDelayed(8, 30000L);
        // Screen size is read before the managers below, which receive screenWidth and
        // screenHeight. Without a display size the fields keep their previous values, which start
        // at 0.
        Optional displaySizeOptional = DeviceUtils.getDisplaySize(this.context);
        if (displaySizeOptional.isPresent()) {
            DisplaySize displaySize = (DisplaySize) displaySizeOptional.get();
            DorviRoLogger.info("ShareScreenManager", "init screenWidth: " + displaySize.getWidth()
                    + " screenHeight: " + displaySize.getHeight());
            updateDisplayInfo(displaySize);
        }
        // The open result of the mouse service arrives at mouseServiceListener and completes the
        // connect handshake together with setConnectNotifyState.
        mouseServiceListener = new MouseServiceListener();
        mouseManager = VirtualMouseKeyboardManager.getInstance();
        mouseManager.init(this.context, mouseServiceListener);
        mouseManager.setEdgeController(mouseEventListener);
        initFloatingViewManager();
        notificationManager = DorviRoNotifier.getInstance();
        fileTransferManager.setCallback(fileSendListener);
        dragDropManager = DragDropManager.getInstance();
        dragDropManager.init(context);
        DragDropUtils.init();
        dragDropManager.setDragFileListener(dragDropListener);
        fileTransferManager.setListener(fileTransferListener);
        deviceEventManager = new LocalDeviceController(context, deviceEventListener);
        deviceEventManager.init();
        localDeviceType = CommUtils.getDeviceType();
        deviceManager = ConnectionManager.getInstance();
        deviceManager.setDirectionListener(propertyListener);
        dragWindowHelper.init(this.context);
        dragWindowHelper.registerDragPcWinMsgListener(dragPcWinListener);
        // messageHandler must exist before pelvaNiaManager.init, which receives it, and before
        // messenger wraps it.
        messageHandler = new MessageDispatchHandler(HandlerThreadHolder.getLooper2());
        messenger = new Messenger(messageHandler);
        pelvaNiaManager = DragWindowManager.getInstance();
        pelvaNiaManager.init(messageHandler, this.context);
        CommUtils.registerDisplayMessenger(messenger);
        ConnectionManager.getInstance().initDeviceManager(this.context);
        pelvaNiaManager.setPeerDevice(pelvaNiaStateListener);
        // keyMouseManager is created here, and deviceManager a few lines above. setPeerDeviceType
        // and setPeerNodeId dereference them without checks, so both setters need init first.
        keyMouseManager = PcScreenShuttleManager.getInstance();
        keyMouseManager.init(this.context);
        keyMouseManager.setDisplaySize(screenWidth, screenHeight);
        sinkDragWindowManager = SinkDragWindowManager.getInstance();
        sinkDragWindowManager.init(this.context);
        sinkDragWindowManager.setDragCallback(sinkPelvaNiaListener);
        DorviRoLogger.info("ShareScreenManager", "init end");
    }

    public void handleDragBack(DragPcWinShuttleBackRequest request) {
        request.getShuttlePointX();
        int shuttlePointY = request.getShuttlePointY();
        // The peer's key is adopted before any branch, so later responses echo it.
        shuttleValidKey = request.getValidKey();
        int mouseShareStatus = mouseManager.getMouseShareStatus();
        DorviRoLogger.info("Drag-Window", "dragBack: mouseShareStatus: " + mouseShareStatus
                + " mConnectState: " + connectState + " mShuttleState: " + shuttleState);
        // Peer type 1 always takes the local path, regardless of mouse share status.
        if (pelvaNiaStateListener.getDeviceType() == 1) {
            handleDragBackLocal(request);
            return;
        }
        // For other peers nothing happens while the mouse is already shared (status 1). Otherwise
        // shuttleType becomes 0, and either the auto-shuttle animation runs or sharing starts and
        // the drag back is handed to pelvaNiaManager.
        if (mouseShareStatus != 1) {
            shuttleType = 0;
            if (connectState != 0 && shuttleState == 1) {
                DorviRoLogger.info("ShareScreenManager", "startAsynCastDragBackFromPc: startAutoShuttle");
                mouseManager.prepareAutoShuttle(shuttleState);
                startAutoShuttle(shuttlePointY);
            } else {
                mouseManager.startShare(shuttleState);
                if (pelvaNiaManager != null) {
                    pelvaNiaManager.setPkgName(request.getPkgName());
                    pelvaNiaManager.handleDragBackFromPc(request.getPkgName());
                }
            }
        }
    }

    public void sendDirectionRecognitionNotify(boolean isRecognitionFinished) {
        DorviRoLogger.info("ShareScreenManager", "sendDirectionRecognitionNotify");
        DirectionRecognitionNotify notify = new DirectionRecognitionNotify();
        notify.setState(isRecognitionFinished ? 1 : 0);
        sendBusinessMessage(BusinessType.SCREEN_RELATED_NOTIFY, notify);
    }

    public void handleDragBackPadMouse(DragPcWinShuttleBackPadMouseRequest request) {
        shuttleValidKey = request.getValidKey();
        int shuttlePointX = request.getShuttlePointX();
        // X is corrected for the gesture navigation width on the deviceLocation side, and Y is
        // raised to at least 100: a peer Y of 40 starts at 100, while 350 stays 350.
        int startX = PelvaNiaUtils.subtractGestureNavWidth(context, shuttlePointX, deviceLocation);
        int startY = Math.max(request.getShuttlePointY(), 100);
        DorviRoLogger.info("ShareScreenManager", "DragBackPadMouseFromPc: startX: " + startX + ", startY: " + startY);
        pelvaNiaManager.handleDragBackFromPeer(request.getPkgName(), request.getMouseControl(), startX, startY);
    }

    public void interceptMultiDeviceKeyMouseEvent(String timeKey) {
        DorviRoLogger.info("ShareScreenManager",
                "interceptMultiDeviceKeyMouseEvent timeKey:" + CommUtils.parseTimestamp(timeKey));
        // On a match, the 3-second shuttle timeout (message 10) is cancelled and the shuttle
        // completes. On a mismatch the timeout stays armed and will call shuttleToPeerFail.
        if (timeKey.equals(shuttleValidKey)) {
            uiHandler.removeMessages(10);
            mouseManager.completeShuttleToPeer();
        } else {
            DorviRoLogger.error("ShareScreenManager", "interceptMultiDeviceKeyMouseEvent but shuttleValidKey is err");
        }
    }

    public void autoConnect(int autoConnect) {
        // Without the floating view, connectState is not stored either. Any value other than 1 is
        // stored but starts no animation.
        if (floatingViewManager == null) {
            DorviRoLogger.error("ShareScreenManager", "auto connect fail because mFloatingViewManger is null");
            return;
        }
        connectState = autoConnect;
        if (autoConnect != 1) {
            DorviRoLogger.info("ShareScreenManager", "autoConnect: " + connectState);
            return;
        }
        floatingViewManager.prepareAutoConnect(deviceLocation);
        uiHandler.sendEmptyMessage(0);
    }

    public boolean isPointInCutOff(int x, int y) {
        // Delegates to keyMouseManager, which holds the cut-off region.
        return keyMouseManager.isInCutOffRegion(x, y);
    }

    public void sendDragPcWinReleaseResp() {
        DorviRoLogger.info("ShareScreenManager", "[DragPcWinTag] sendDragPcWinReleaseResp.");
        DragPcWinReleaseResponse response = new DragPcWinReleaseResponse();
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 104);
    }

    public void startLoadingWinForPadMouseDrag(ParcelData data) {
        // Only a PadDragPcWinShuttleRequest is accepted. X is corrected for gesture navigation,
        // and if no freeform bounds can be computed, nothing is started and no state changes.
        if (data instanceof PadDragPcWinShuttleRequest) {
            PadDragPcWinShuttleRequest request = (PadDragPcWinShuttleRequest) data;
            int pelvaNiaStartX = PelvaNiaUtils.subtractGestureNavWidth(context, request.getShuttlePointX(), deviceLocation);
            DorviRoLogger.info("ShareScreenManager",
                    "[PadDragPcWinTag] startLoadingWinForPadMouseDrag: pelvaNiaStartX:" + pelvaNiaStartX
                    + ", pelvaNiaStartY:" + request.getShuttlePointY()
                    + ", DeviceLocation:" + deviceLocation + ", MsgType:" + request.getMsgType());
            Optional boundsOptional = dragWindowHelper.calculateFreeFormWinBounds(pelvaNiaStartX,
                    request.getShuttlePointY(), deviceLocation, request.getWinScreenHeight(),
                    request.getWinScreenWidth());
            if (!boundsOptional.isPresent()) {
                return;
            }
            PelvaNiaUtils.startPcScreenFreeFormWin(context, (Rect) boundsOptional.get(), request.getIconStr(), 2,
                    request.getMsgType());
            dragWindowHelper.setPoint(pelvaNiaStartX, request.getShuttlePointY());
            // msgType 1 also pauses key-mouse event reception in dragWindowHelper before the pad
            // shuttle type is stored.
            if (request.getMsgType() == 1) {
                dragWindowHelper.pauseRecKeyMouseEvent();
            }
            dragWindowHelper.setPadShuttleType(request.getMsgType());
        } else {
            DorviRoLogger.error("ShareScreenManager",
                    "[PadDragPcWinTag] startLoadingWinForPadMouseDrag: parcelable type error.");
        }
    }

    public void sendDragPcWinShuttleResp(boolean canDragWindow) {
        // The key starts non-null but can become null when adopted from a peer message, so a null
        // key sends nothing.
        if (shuttleValidKey == null) {
            DorviRoLogger.error("ShareScreenManager",
                    "[DragPcWinTag] sendDragPcWinShuttleResp: shuttleValidKey is null, return");
            return;
        }
        DragPcWinShuttleResponse response = new DragPcWinShuttleResponse();
        response.setMsgType(2);
        response.setDirection(deviceLocation);
        response.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        response.setShuttleValidKey(shuttleValidKey);
        // setMouseFlag(0) also resets the share mode in mouseManager. The flag field is 1 or 0 for
        // canDragWindow.
        setMouseFlag(0);
        if (canDragWindow) {
            response.setPelvaNiaFlag(1);
        } else {
            response.setPelvaNiaFlag(0);
        }
        DorviRoLogger.info("ShareScreenManager", "[DragPcWinTag] sendDragPcWinShuttleResp: canDragWindow: " + canDragWindow);
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 103);
    }

    public void startLoadingWinForPcMouseDrag(int shuttlePointX, int shuttlePointY, int winScreenHeight,
                                              int winScreenWidth, String validKey, String iconStr) {
        // The peer's key is stored first. Nothing else happens while the mouse is already shared
        // (status 1).
        shuttleValidKey = validKey;
        int mouseShareStatus = mouseManager.getMouseShareStatus();
        DorviRoLogger.info("ShareScreenManager",
                "[DragPcWinTag] startLoadingWinForPcMouseDrag: mouseShareStatus:" + mouseShareStatus
                + " mConnectState:" + connectState + " mShuttleState:" + shuttleState);
        if (mouseShareStatus != 1) {
            shuttleType = 0;
            if (connectState != 0 && shuttleState == 1) {
                DorviRoLogger.info("ShareScreenManager", "startLoadingWinForPcMouseDrag: startAutoShuttle");
                mouseManager.prepareAutoShuttle(shuttleState);
                startAutoShuttle(shuttlePointY);
            } else {
                // Without auto shuttle, the mouse is placed at the corrected start point and
                // sharing starts before the bounds are computed. If no bounds exist, the freeform
                // window is not opened, but sharing stays started.
                int pelvaNiaStartX = PelvaNiaUtils.subtractGestureNavWidth(context, shuttlePointX, deviceLocation);
                mouseManager.setAbsolutePosition(pelvaNiaStartX, shuttlePointY);
                DorviRoLogger.info("ShareScreenManager",
                        "[DragPcWinTag] startLoadingWinForPcMouseDrag: pelvaNiaStartX:" + pelvaNiaStartX
                        + ", pelvaNiaStartY:" + shuttlePointY);
                mouseManager.startShare(shuttleState);
                Optional boundsOptional = dragWindowHelper.calculateFreeFormWinBounds(pelvaNiaStartX, shuttlePointY,
                        deviceLocation, winScreenHeight, winScreenWidth);
                if (!boundsOptional.isPresent()) {
                    return;
                }
                PelvaNiaUtils.startPcScreenFreeFormWin(context, (Rect) boundsOptional.get(), iconStr, 1, 0);
                dragWindowHelper.setPoint(pelvaNiaStartX, shuttlePointY);
                dragWindowHelper.pauseRecKeyMouseEvent();
            }
        }
    }

    public void sendDragPcWinStateInfoResp() {
        DragPcWinInfoResponse response = new DragPcWinInfoResponse();
        response.setTag(0);
        String stateInfo = PelvaNiaUtils.createDevStateInfoJson(context);
        // Empty state info sends nothing. The length field counts string characters rather than
        // UTF-8 bytes.
        if (TextUtils.isEmpty(stateInfo)) {
            return;
        }
        DorviRoLogger.info("ShareScreenManager", "[DragPcWinTag] sendDragPcWinStateInfoResp: " + stateInfo);
        response.setContentLength(stateInfo.length());
        response.setContent(stateInfo);
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 110);
    }

    public void startShare(int shuttlePointX, int shuttlePointY, int location, String validKey,
                           int newShuttleType, int display) {
        DorviRoLogger.info("ShareScreenManager", "startShare");
        // Direction, display and key are stored before any checks, so they change even when the
        // share does not start.
        setDeviceDirection(location);
        setShuttleDisplay(display);
        shuttleValidKey = validKey;
        // If the mouse is shared under a different active shuttle type, that share is kicked and
        // the status is cleared, so the new request can start below.
        if (mouseManager.getMouseShareStatus() == 1) {
            int currentShuttleType = shuttleType;
            if (currentShuttleType != -1 && currentShuttleType != newShuttleType) {
                DorviRoLogger.info("ShareScreenManager", "startShare sendKickMouseMessage");
                sendKeyMouseReleaseNotify(shuttleType);
                mouseManager.setMouseShareStatus(0);
                DorviRoBigDataReport.reportMouseSeizeState(context, 1);
            }
        }
        // A mouse in local use is announced to the peer with OccupyMouseMessage, independently of
        // the share start.
        if (mouseManager.isMouseInUse()) {
            DorviRoLogger.info("ShareScreenManager", "startShare sendOccupyMouseMessage");
            sendOccupyMouseMessage();
            DorviRoBigDataReport.reportMouseSeizeState(context, 1);
        }
        DorviRoLogger.info("ShareScreenManager", "startShare getMouseShareStatus:" + mouseManager.getMouseShareStatus()
                + " mConnectState:" + connectState + " mShuttleState:" + shuttleState);
        // Starts only while the mouse is not shared. With auto shuttle enabled the animation runs;
        // otherwise the mouse is marked shuttling, placed at the point and shared, and message 12
        // clears the shuttling mark after 1 s.
        if (mouseManager.getMouseShareStatus() != 1) {
            shuttleType = newShuttleType;
            if (connectState != 0 && shuttleState == 1) {
                DorviRoLogger.info("ShareScreenManager", "startShare startAutoShuttle");
                mouseManager.prepareAutoShuttle(shuttleState);
                startAutoShuttle(shuttlePointY);
            } else {
                mouseManager.setIsShuttling(true);
                mouseManager.setAbsolutePosition(shuttlePointX, shuttlePointY);
                mouseManager.startShare(shuttleState);
                uiHandler.removeMessages(12);
                uiHandler.sendEmptyMessageDelayed(12, 1000L);
            }
        }
    }

    public void stopShareFromPc() {
        DorviRoLogger.info("ShareScreenManager", "stopShare from pc");
        // Stopping is reported as seize state 2.
        mouseManager.stopShare();
        DorviRoBigDataReport.reportMouseSeizeState(context, 2);
    }

    public void sendInitiativeDisconnectNotify() {
        DorviRoLogger.info("ShareScreenManager", "sendInitiativeDisconnectNotify");
        InitiativeDisconnectNotify disconnectNotify = new InitiativeDisconnectNotify();
        // Sent through the business channel; exitProcess is not called here.
        sendBusinessMessage(BusinessType.DISCONNECT_NOTIFY, disconnectNotify);
    }

    public void forwardMouseData(byte[] data) {
        mouseManager.onPcDataReceived(data);
    }

    public void sendKeyMouseShuttleReply(String validKey, int msgType, int display) {
        DorviRoLogger.info("ShareScreenManager", "sendKeyMouseShuttleResponse");
        // A null key sends nothing. setMouseFlag(0) below also resets the share mode in
        // mouseManager.
        if (validKey == null) {
            DorviRoLogger.error("ShareScreenManager", "shuttleValidKey is null, return");
            return;
        }
        KeyMouseShuttleResponse keyMouseShuttleResponse = new KeyMouseShuttleResponse();
        keyMouseShuttleResponse.setMsgType(msgType);
        keyMouseShuttleResponse.setShuttleDirection(deviceLocation);
        keyMouseShuttleResponse.setValidKeyLength((short) validKey.getBytes(StandardCharsets.UTF_8).length);
        keyMouseShuttleResponse.setValidKey(validKey);
        keyMouseShuttleResponse.setDisplay(display);
        setMouseFlag(0);
        sendBusinessData(BusinessType.KEY_MOUSE_NOTIFY, keyMouseShuttleResponse, 4);
    }

    public void updateFileProgress(int progress) {
        DragDialogHelper.updateProgress(progress);
    }

    public void sendKeyMouseShuttleReplyMulti(int shuttlePointX, int shuttlePointY, int direction,
                                              int shuttleDragFlag, int msgType, int display) {
        DorviRoLogger.info("ShareScreenManager", "sendKeyMouseShuttleResponseForMultiDevice");
        // Uses the stored key rather than one from the caller, and sets mouseFlag to 1 before the
        // response is built.
        if (shuttleValidKey == null) {
            DorviRoLogger.error("ShareScreenManager", "shuttleValidKey is null, return");
            return;
        }
        MultiDeviceMouseShuttleResponse response = new MultiDeviceMouseShuttleResponse();
        response.setMsgType(msgType);
        response.setDirection(direction);
        response.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        response.setValidKey(shuttleValidKey);
        setMouseFlag(1);
        response.setShuttleDragFlag(mouseFlag);
        response.setShuttleDisplay(display);
        sendBusinessData(BusinessType.KEY_MOUSE_NOTIFY, response, 4);
        dragDropManager.checkDragState(shuttleDragFlag);
        // For peer type 2 with no minor stream open yet, message 11 is armed for 3 s with the
        // point in arg1 and arg2. onMinorStreamSessionOpenSuccess cancels it; otherwise
        // MainHandler replays the edge hit.
        if (peerDeviceType == 2 && !minorStreamOpened) {
            DorviRoLogger.info("ShareScreenManager",
                    "sendKeyMouseStartShuttleResponseForMultiDevice waiting MinorStreamSessionOpenSuccess");
            uiHandler.removeMessages(11);
            Message message = new Message();
            message.what = 11;
            message.arg1 = shuttlePointX;
            message.arg2 = shuttlePointY;
            uiHandler.sendMessageDelayed(message, 3000L);
        }
    }

    public void closeOpenSession() {
        DorviRoLogger.info("ShareScreenManager", "closeOpenSession : item click seize connect");
        // releaseMouseChannel runs on the TaskExecutor, not on the caller's thread.
        TaskExecutor.getInstance().execute(() -> releaseMouseChannel());
    }

    public boolean checkRunningServiceConflict() {
        // Local running services are checked first and decide alone when any exist. Only when none
        // run locally is the peer queried by peerNodeId.
        ArrayList<String> emptyList = new ArrayList<>();
        List localRunningServiceInfo = DccAarApi.queryRunningServiceInfo(context, true, emptyList);
        DorviRoLogger.info("ShareScreenManager", "localRunningServiceInfo= " + localRunningServiceInfo);
        if (localRunningServiceInfo != null && !localRunningServiceInfo.isEmpty()) {
            return handleConflictServiceList(localRunningServiceInfo);
        }
        List<String> nodeIdList = new ArrayList<>();
        nodeIdList.add(peerNodeId);
        List remoteRunningServiceInfo = DccAarApi.queryRunningServiceInfo(context, false, nodeIdList);
        DorviRoLogger.info("ShareScreenManager", "remoteRunningServiceInfo= " + remoteRunningServiceInfo);
        return handleConflictServiceList(remoteRunningServiceInfo);
    }

    public void onMinorStreamSessionClosed() {
        // Only clears the flag; a pending message 11 is left as is.
        minorStreamOpened = false;
    }

    public void onDeviceConnect(PropertyDevice propertyDevice) {
        // A null device is ignored. The peer name is stored at once, and the rest runs on
        // mainExecutor.
        if (propertyDevice != null) {
            setPeerDeviceName(propertyDevice.getDeviceName());
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A conflict ends the session before any connect state is written.
                    if (checkConflictServiceInfo(propertyDevice)) {
                        ShareScreenManager.getInstance().exitProcess();
                        return;
                    }
                    setPeerNodeId(propertyDevice.getUdid());
                    // Marks this side as the initiator: connecting status, connectMode 1, and a
                    // fresh start time for the cost reports.
                    connectStatus = 2;
                    connectMode = 1;
                    connectType = propertyDevice.getConnectType();
                    connectStartTime = System.currentTimeMillis();
                    nodeId = propertyDevice.getNodeId();
                    deviceManager.postSuperIoProfile(peerNodeId, nodeId, connectStatus);
                    // A PC product type gives peer type 2, any other gives 1.
                    if (propertyDevice.getDeviceType() == DeviceProductType.PC) {
                        setPeerDeviceType(2);
                    } else {
                        setPeerDeviceType(1);
                    }
                    // The initiative request is sent only when fileTransferManager.removeKey
                    // returns true for this node id. The idle timer is armed either way.
                    if (fileTransferManager.removeKey(propertyDevice.getNodeId())) {
                        sendInitiativeConnectRequest(propertyDevice);
                    }
                    scheduleDisconnectCheck();
                }
            });
        }
    }

    public void reportShuttleFailed(int reason) {
        // Reports shuttle failure with type 2 and the given reason.
        DorviRoBigDataReport.reportShuttleFailed(context, (short) 1, (short) deviceLocation, 2, reason);
    }

    public void onMinorStreamSessionOpenSuccess() {
        // Cancels the pending message 11, so no edge replay happens.
        minorStreamOpened = true;
        uiHandler.removeMessages(11);
    }

    /**
     * This needs a prior init, because pelvaNiaManager, floatingViewManager, mouseManager,
     * deviceEventManager and dragDropManager are used without null checks. Pending uiHandler
     * timeouts are removed first, so none of them fires into a torn-down session.
     * fileTransferManager is null afterwards, and any path that uses it must not run until the
     * next init. peerDeviceType, deviceLocation, peerDeviceName and screen size are kept.
     */
    public void deinit() {
        DorviRoLogger.info("ShareScreenManager", "deinit");
        initialized = false;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        CommUtils.unregisterDisplayMessenger(messenger);
        pelvaNiaManager.deinit();
        keyMouseManager.reset();
        if (sinkDragWindowManager != null) {
            sinkDragWindowManager.deinit();
        }
        connectMode = 0;
        exitReason = 0;
        minorStreamOpened = false;
        reconnecting = false;
        reconnectSessionCount = 0;
        reconnectStartTime = 0L;
        reconnectReason = 0;
        reconnectState = 0;
        connectStatus = 0;
        connectFailReason = 0;
        connectFailCode = 0;
        nodeId = "";
        setPeerNodeId("");
        shuttleType = -1;
        shuttleDisplay = 0;
        CommUtils.resetVersion();
        floatingViewManager.destroy();
        mouseManager.release();
        deviceEventManager.deinit();
        fileTransferManager = null;
        dragDropManager.deinit();
        dragWindowHelper.deInit();
        HwPCManagerEx.setIsInDorviRoMode(false);
        DragDropUtils.clearCacheDir();
        isExitingProcess = false;
    }

    /**
     * This runs at most once per session; the guard is cleared only by deinit or
     * setExitingProcess. While still connecting (status 2) it reports a connect failure, otherwise
     * a disconnect. Callers set the reason first through setExitReason or setConnectFailReason.
     * The profile is posted with status 0. If init never ran (deviceManager is null), it calls
     * CommUtils.startDorviRoService instead. Teardown itself is left to deinit.
     */
    public void exitProcess() {
        DorviRoLogger.info("ShareScreenManager", "exiting Process, mIsExitingProcess : " + isExitingProcess);
        if (isExitingProcess) {
            DorviRoLogger.info("ShareScreenManager", "exiting Process, return");
            return;
        }
        isExitingProcess = true;
        // While still connecting, the session counts as a failed connect, otherwise as a
        // disconnect.
        if (connectStatus == 2) {
            DorviRoLogger.info("ShareScreenManager", "disconnect during connecting reportBigDataConnectFailed");
            reportConnectFailure();
        } else {
            // disconnectTime is stored before the report because reportBigDataDisconnect measures
            // the session length from it.
            disconnectTime = System.currentTimeMillis();
            DorviRoLogger.info("ShareScreenManager", "disconnect, reportBigDataDisconnect");
            reportBigDataDisconnect(exitReason, exitDetail);
        }
        // Status is cleared before the profile post, so any later read sees 0.
        connectStatus = 0;
        if (deviceManager != null) {
            deviceManager.postSuperIoProfile(peerNodeId, nodeId, 0);
        } else if (context != null) {
            CommUtils.startDorviRoService(context);
        }
    }

    public void onSessionReconnectFailed(int errCode) {
        DorviRoLogger.info("ShareScreenManager", "onSessionReconnectFailed errCode: " + errCode);
        // Decrement first, then decide. Example: two sessions reconnecting give a count of 2; one
        // success brings it to 1 with no outcome, and this failure then brings it to 0, so the
        // session fails with reason 13 and exits.
        int remaining = --reconnectSessionCount;
        if (reconnecting && remaining == 0) {
            DorviRoLogger.info("ShareScreenManager", "session reconnect failed");
            reconnecting = false;
            reconnectState = 3;
            // The 20-second reconnect timeout is cancelled, so message 14 does not set a second
            // reason.
            uiHandler.removeMessages(14);
            setConnectFailReason((short) 13, errCode);
            exitProcess();
        }
    }

    public void sendPadDragPcWinShuttleResp(boolean canDragWindow, PadDragPcWinShuttleRequest request) {
        // The null check is on the stored key, but the response echoes the key from the request.
        if (shuttleValidKey == null) {
            DorviRoLogger.error("ShareScreenManager",
                    "[PadDragPcWinTag] sendPadDragPcWinShuttleResp: shuttleValidKey is null, return");
            return;
        }
        PadDragPcWinShuttleResponse response = new PadDragPcWinShuttleResponse();
        response.setMsgType(4);
        response.setDirection(deviceLocation);
        response.setValidKeyLength((short) request.getValidKey().getBytes(StandardCharsets.UTF_8).length);
        response.setValidKey(request.getValidKey());
        // mouseFlag is set to 1 directly, so mouseManager's share mode is not updated here.
        mouseFlag = 1;
        response.setMouseFlag(1);
        if (canDragWindow) {
            response.setPelvaNiaFlag(1);
        } else {
            response.setPelvaNiaFlag(0);
        }
        DorviRoLogger.info("ShareScreenManager", "[PadDragPcWinTag] sendPadDragPcWinShuttleResp: canDragWindow: "
                + canDragWindow + ", mDeviceLocation: " + deviceLocation);
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 107);
    }

    public void restoreMouse() {
        // Delegates to mouseManager.restoreMouse.
        mouseManager.restoreMouse();
    }

    public void onSessionReconnected() {
        DorviRoLogger.info("ShareScreenManager", "onSessionReconnected");
        // The outcome is decided only by the call that brings the count to 0. Success restores
        // connectStatus 1 and reports the time since reconnectStartTime.
        int remaining = --reconnectSessionCount;
        if (reconnecting && remaining == 0) {
            DorviRoLogger.info("ShareScreenManager", "session reconnect success");
            reconnecting = false;
            reconnectState = 2;
            connectStatus = 1;
            int costTime = (int) (System.currentTimeMillis() - reconnectStartTime);
            DorviRoBigDataReport.reportConnectState(context, peerDeviceType, (short) deviceLocation,
                    formatTimeStamp(System.currentTimeMillis()), (short) 1, connectMode, connectType, reconnectReason,
                    reconnectState, connectFailReason, connectFailCode, getReportDeviceLocation(), costTime);
            uiHandler.removeMessages(14);
        }
    }

    public void onSessionReconnecting(int reason) {
        // Every reconnecting session raises the count, but only the first one switches the session
        // into reconnect state.
        reconnectSessionCount++;
        DorviRoLogger.info("ShareScreenManager", "onSessionReconnecting reconnectSessionSize= " + reconnectSessionCount);
        if (reconnecting) {
            DorviRoLogger.info("ShareScreenManager", "onSessionReconnecting is reconnecting");
            return;
        }
        reconnecting = true;
        // connectType 4 and connectStatus 2 mark the session as reconnecting, so an exit now is
        // reported as a connect failure.
        connectType = 4;
        connectStatus = 2;
        // Reason 735106 maps to 1; any other reason maps to 2.
        reconnectReason = reason == 735106 ? 1 : 2;
        reconnectState = 1;
        reconnectStartTime = System.currentTimeMillis();
        DorviRoBigDataReport.reportConnectState(context, peerDeviceType, (short) deviceLocation,
                formatTimeStamp(System.currentTimeMillis()), (short) 3, connectMode, connectType, reconnectReason,
                reconnectState, connectFailReason, connectFailCode, getReportDeviceLocation(), 0);
        uiHandler.removeMessages(14);
        // Message 14 sets fail reason 14 and exits if no outcome arrives within 20 s.
        uiHandler.sendEmptyMessageDelayed(14, 20000L);
        String toastMsg = String.format(Locale.ENGLISH,
                context.getResources().getString(NotificationStrings.session_reconnecting),
                context.getResources().getString(NotificationStrings.session_reconnecting_arg));
        uiHandler.post(() -> showToastMessage(toastMsg));
    }

    public void sendPcScreenCutOffCoordinateRatio(int x, int y) {
        PcScreenCutOffCoordinateRatioMessage message = new PcScreenCutOffCoordinateRatioMessage();
        // The ratio comes from keyMouseManager.getCutOffProgress for the point.
        message.setCoordinateRatio(keyMouseManager.getCutOffProgress(x, y));
        sendBusinessMessage(BusinessType.KEY_MOUSE_NOTIFY, message);
    }

    public short getConnectFailReason() {
        return connectFailReason;
    }

    public void scheduleDisconnectCheck() {
        // Restarts the 30-minute idle timer (message 13); demo builds never arm it.
        if (!demoVersion) {
            uiHandler.removeMessages(13);
            uiHandler.sendEmptyMessageDelayed(13, 1800000L);
        }
    }

    public void sendScreenDirectionChangeResponse() {
        DorviRoLogger.info("ShareScreenManager", "sendScreenDirectionChangeResponse");
        DirectionChangeResponse directionChangeResponse = new DirectionChangeResponse();
        // Peer type 2 gets deviceLocation; other peers get mouseManager's direction.
        if (peerDeviceType == 2) {
            directionChangeResponse.setDirection(deviceLocation);
        } else {
            directionChangeResponse.setDirection(mouseManager.getDeviceDirection());
        }
        sendBusinessData(BusinessType.SCREEN_RELATED_NOTIFY, directionChangeResponse, 2);
        DorviRoBigDataReport.reportConnectDirectionChange(context, peerDeviceType, (short) 1,
                (short) deviceLocation, (short) 1, getReportDeviceLocation());
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void sendScreenLocationChangeResponse() {
        DorviRoLogger.info("ShareScreenManager", "sendScreenLocationChangeResponse");
        // The report passes peer type 2 as a literal, not peerDeviceType.
        DorviRoBigDataReport.reportConnectDirectionChange(context, 2, (short) 1, (short) deviceLocation,
                (short) 1, getReportDeviceLocation());
        ScreenLocationChangeResponse screenLocationChangeResponse = new ScreenLocationChangeResponse();
        sendBusinessData(BusinessType.SCREEN_RELATED_NOTIFY, screenLocationChangeResponse, 2);
    }

    public int getConnectFailCode() {
        return connectFailCode;
    }

    public void cancelShuttleTimeout(int reason) {
        // Cancels the 3-second shuttle timeout and fails the shuttle at once, instead of waiting
        // for message 10.
        uiHandler.removeMessages(10);
        mouseManager.shuttleToPeerFail();
        DorviRoBigDataReport.reportShuttleFailed(context, (short) 1, (short) deviceLocation, 2, reason);
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void processDragPcWinForceStop(int stopReason) {
        // Acts only while a pad-mouse drag window is active. With pad shuttle type 1, the mouse is
        // released to the peer first; the drag-window mode is then left with type 2.
        if (dragWindowHelper.getPadMousePelvaNiaState() == 1) {
            DorviRoLogger.info("ShareScreenManager",
                    "[PadDragPcWinTag] processRecDragPcWinForceStopNotify: shuttleType = "
                    + dragWindowHelper.getPadShuttleType());
            if (dragWindowHelper.getPadShuttleType() == 1) {
                sendKeyMouseReleaseNotify(shuttleType);
                mouseManager.setMouseShareStatus(0);
            }
            quitDragPcWinProcess(2);
            DragPcWinReport.reportDragState(dragMouseType, dragShuttleRole, 6, 62, stopReason);
        } else {
            DorviRoLogger.warn("ShareScreenManager",
                    "[DragPcWinTag] processRecDragPcWinForceStopNotify: not dragging pc win, getPadMousePelvaNiaState = "
                    + dragWindowHelper.getPadMousePelvaNiaState() + ", getPcMousePelvaNiaState = "
                    + dragWindowHelper.getPcMousePelvaNiaState());
        }
    }

    public void quitDragPcWinProcess(int mouseType) {
        // mouseType 1 resets the PC-mouse drag state. Any other value resets the pad-mouse state
        // and the pad shuttle type. Both then deinit dragWindowHelper, close and deinit the
        // virtual mouse service, and restore the mouse.
        if (mouseType == 1) {
            DorviRoLogger.warn("ShareScreenManager", "[DragPcWinTag] quitDragPcWinProcess.");
            dragWindowHelper.setPcMousePelvaNiaState(0);
        } else {
            DorviRoLogger.warn("ShareScreenManager", "[PadDragPcWinTag] quitDragPcWinProcess.");
            dragWindowHelper.setPadMousePelvaNiaState(0);
            dragWindowHelper.setPadShuttleType(0);
        }
        dragWindowHelper.deInit();
        VirtualMouseKeyboardManager.getInstance().closeKeyMouseService();
        VirtualMouseKeyboardManager.getInstance().deinit();
        restoreMouse();
    }

    public int getPeerHeight() {
        return peerHeight;
    }

    public void quitRemotePadDragPcWinProcess(int stopReason) {
        // Acts only for an active pad-mouse drag window of pad shuttle type 1.
        if (dragWindowHelper.getPadMousePelvaNiaState() == 1 && dragWindowHelper.getPadShuttleType() == 1) {
            DorviRoLogger.warn("ShareScreenManager", "[PadDragPcWinTag] quitRemotePadDragPcWinProcess.");
            quitDragPcWinProcess(2);
            sendDragPcWinKickNotify(shuttleType);
            DragPcWinReport.reportDragState(2, dragShuttleRole, 6, 63, stopReason);
        }
    }

    public void sendKeyMouseShuttleForMultiDevice(int shuttlePointX, int shuttlePointY, int display) {
        // The sink drag window gets the offset first. With drag-window support it also checks
        // whether the window can go back to the source.
        if (sinkDragWindowManager != null) {
            sinkDragWindowManager.setDragOffset(shuttlePointX, shuttlePointY, mouseManager.getDeviceDirection());
            if (ConnectionManager.getInstance().isSupportDragWindow()) {
                sinkDragWindowManager.checkWinCanDragToSource();
            }
        }
        // Message 10 is armed before the request goes out. A reply whose key matches, through
        // interceptMultiDeviceKeyMouseEvent, cancels it; otherwise shuttleToPeerFail runs after 3
        // s.
        this.uiHandler.sendEmptyMessageDelayed(10, 3000L);
        MultiDeviceMouseShuttleRequest request = new MultiDeviceMouseShuttleRequest();
        request.setMsgType(1);
        request.setShuttleDirection(mouseManager.getDeviceDirection());
        request.setShuttlePointX(shuttlePointX);
        request.setShuttlePointY(shuttlePointY);
        // The drag flag is kept only while a drag-and-drop is in progress, and reset to 0
        // otherwise.
        if (!dragDropManager.isDragAndDropInProcess()) {
            dragFlag.set(0);
        }
        request.setShuttleDragFlag(dragFlag.get());
        // Each start request gets a fresh key of the form milliseconds:UUID.
        shuttleValidKey = Long.toString(System.currentTimeMillis()) + ":" + UUID.randomUUID().toString();
        request.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        request.setValidKey(shuttleValidKey);
        setMouseFlag(1);
        request.setShuttleFlag(mouseFlag);
        request.setShuttleDisplay(display);
        sendBusinessData(BusinessType.KEY_MOUSE_NOTIFY, request, 5);
        mainExecutor.execute(() -> notifyShuttleToPeer());
    }

    public int getPeerWidth() {
        return peerWidth;
    }

    public void reRegisterOnMouseListener() {
        // Works even before init by fetching the VirtualMouseKeyboardManager singleton; used to
        // attach the edge listener again after the mouse manager was reset.
        if (mouseManager == null) {
            mouseManager = VirtualMouseKeyboardManager.getInstance();
            DorviRoLogger.warn("ShareScreenManager", "reRegisterOnMouseListener: getInstance first.");
        } else {
            DorviRoLogger.info("ShareScreenManager", "reRegisterOnMouseListener.");
        }
        mouseManager.setEdgeController(mouseEventListener);
    }

    public void handleDeviceConfigurationChanged() {
        Optional displaySizeOptional = DeviceUtils.getDisplaySize(context);
        if (displaySizeOptional.isPresent()) {
            DisplaySize displaySize = (DisplaySize) displaySizeOptional.get();
            DorviRoLogger.info("ShareScreenManager", "handleDeviceConfigurationChanged screenWidth: "
                    + displaySize.getWidth() + " screenHeight: " + displaySize.getHeight());
            // An unchanged resolution sends nothing and updates nothing.
            if (isSameResolution(displaySize)) {
                DorviRoLogger.info("ShareScreenManager", "same resolution in configurationChanged");
                return;
            }
            // The fields are updated first because the mouse and key-mouse managers below read
            // screenWidth and screenHeight.
            updateDisplayInfo(displaySize);
            sendScreenResolutionInfo(displaySize);
            mouseManager.setScreenSize(screenWidth, screenHeight, waterfallInsets);
            keyMouseManager.setDisplaySize(screenWidth, screenHeight);
            floatingViewManager.onScreenSizeChanged();
        }
    }

    public void reportConnectFailure() {
        int currentTime = formatTimeStamp(System.currentTimeMillis());
        long now;
        long startTime;
        // After a failed reconnect (state 3), time is measured from reconnectStartTime, otherwise
        // from connectStartTime.
        if (reconnectState == 3) {
            now = System.currentTimeMillis();
            startTime = reconnectStartTime;
        } else {
            now = System.currentTimeMillis();
            startTime = connectStartTime;
        }
        int costTime = (int) (now - startTime);
        // The result is 2 when CommUtils.isSupportedType accepts the reason, otherwise the reason
        // itself.
        short connectResult = CommUtils.isSupportedType(connectFailReason) ? (short) 2 : connectFailReason;
        DorviRoBigDataReport.reportConnectState(context, peerDeviceType, (short) deviceLocation, currentTime,
                connectResult, connectMode, connectType, reconnectReason, reconnectState, connectFailReason,
                connectFailCode, getReportDeviceLocation(), costTime);
        DorviRoBigDataReport.reportConnectFailed(context, (short) peerDeviceType, currentTime, connectType,
                connectFailReason, connectFailCode, connectMode);
    }

    public void setAutoShuttleCallback(AutoConnectManager.ShuttleListener callback) {
        this.autoShuttleCallback = callback;
    }

    public void showConnectFailToast(short reason) {
        // The text is chosen on uiHandler by reason, and peer-name formats use peerDeviceName as
        // it is at that moment.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String content;
                switch (reason) {
                    case 4:
                        content = context.getResources().getString(NotificationStrings.connect_fail_reason_4);
                        break;
                    case 5:
                        content = String.format(Locale.ENGLISH,
                                context.getResources().getString(NotificationStrings.connect_fail_reason_5),
                                peerDeviceName);
                        break;
                    case 6:
                        content = String.format(Locale.ENGLISH,
                                context.getResources().getString(NotificationStrings.connect_fail_reason_6),
                                peerDeviceName);
                        break;
                    case 7:
                        content = String.format(Locale.ENGLISH,
                                context.getResources().getString(NotificationStrings.connect_fail_reason_7),
                                peerDeviceName);
                        break;
                    case 8:
                        content = String.format(Locale.ENGLISH,
                                context.getResources().getString(NotificationStrings.connect_fail_reason_8),
                                peerDeviceName);
                        break;
                    case 10:
                        content = context.getResources().getString(NotificationStrings.connect_fail_reason_10);
                        break;
                    case 11:
                        content = String.format(Locale.ENGLISH,
                                context.getResources().getString(NotificationStrings.connect_fail_reason_11),
                                peerDeviceName);
                        break;
                    case 12:
                        content = context.getResources().getString(NotificationStrings.connect_fail_reason_12);
                        break;
                    default:
                        content = context.getResources().getString(NotificationStrings.connect_fail_default);
                        break;
                }
                // The code order depends on connectFailCode. Example: reason 5 with code 0 gives
                // failType 5 and errCode "0", while reason 5 with code 12 gives failType 12 and
                // errCode "5". Without a control center connection, a toast is shown instead.
                if (deviceManager != null && deviceManager.isControlCenterConnect()) {
                    int failType = connectFailCode > 0 ? connectFailCode : (int) reason;
                    int errCode = connectFailCode > 0 ? (int) reason : connectFailCode;
                    DorviRoLogger.info("ShareScreenManager", "connectFail replyFailResult result= "
                            + DccAarApi.replyFailResult(SessionManager.getInstance().getSessionId(), "superIo",
                                    failType, String.valueOf(errCode), 20, content));
                } else {
                    Toast.makeText(context, content, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void reportBigDataDisconnect(short reason, int reasonCode) {
        // disconnectTime must be set before this call, as exitProcess does. Reasons 1 and 2 skip
        // the failure report.
        int costTime = (int) (this.disconnectTime - connectStartTime);
        DorviRoBigDataReport.reportDisconnectState(context, peerDeviceType, reason, costTime, reasonCode);
        if (reason != 1 && reason != 2) {
            DorviRoBigDataReport.reportDisconnectFailed(context, (short) peerDeviceType,
                    formatTimeStamp(System.currentTimeMillis()), reason, costTime, reasonCode);
        }
    }

    public void setConnectFailReason(short reason, int failCode) {
        DorviRoLogger.info("ShareScreenManager", "set connect fail reason : " + (int) reason);
        // Only the first non-zero reason of a session is kept. Example: a connect timeout stores
        // 1, and a later reason 14 is ignored until deinit resets the field to 0.
        if (this.connectFailReason == 0) {
            this.connectFailReason = reason;
            this.connectFailCode = failCode;
        }
    }

    public void handleConnectInitiativeRequest(InitiativeConnectRequest request) {
        DorviRoLogger.info("ShareScreenManager", "handleConnectInitiativeRequest");
        // A non-empty "single_hand_mode" global setting or PC cast mode ends the session at once,
        // after telling the peer through the business channel.
        if (!TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), "single_hand_mode"))) {
            DorviRoLogger.info("ShareScreenManager", "current mode is single hand mode, disconnect");
            sendSingleHandModeDisconnectNotify(false);
            exitProcess();
            return;
        }
        if (HwPCUtilsEx.isPcCastMode()) {
            DorviRoLogger.info("ShareScreenManager", "current mode is pc mode, disconnect");
            sendPcModeDisconnectNotify(false);
            exitProcess();
            return;
        }
        // Peer data is stored in order: direction, auto flag, version, peer type 1 with
        // connectMode 2, connect type 3 for auto or 2 otherwise, then the peer size.
        setDeviceDirection(request.getDirection());
        autoConnect(request.getAuto());
        CommUtils.setVersion(request.getVersionCode());
        setPeerDeviceType(1);
        connectMode = 2;
        connectType = request.getAuto() == 1 ? 3 : 2;
        setPeerWidthAndHeight(request.getWidth(), request.getHeight());
        sendConnectInitiativeResponse();
        // Connected status is set right after the response, and the 30-second connect timeout is
        // cancelled.
        connectStatus = 1;
        uiHandler.removeMessages(8);
        if (connectType == 2) {
            DorviRoLogger.info("ShareScreenManager", "handleConnectInitiativeRequest mConnectType: " + connectType);
            floatingViewManager.setAutoShuttleState(0);
            floatingViewManager.prepareAutoConnect(deviceLocation);
            uiHandler.sendEmptyMessage(0);
        }
        // Uses nodeId, which must already be set through setSessionNodeId, to fill in the peer
        // name and udid.
        if (propertyServiceReady) {
            PropertyDevice propertyDevice = deviceManager.getPropertyDeviceForNodeId(nodeId);
            if (propertyDevice != null) {
                setPeerDeviceName(propertyDevice.getDeviceName());
                setPeerNodeId(propertyDevice.getUdid());
                notifyConnectedNotification();
                deviceManager.postSuperIoProfile(peerNodeId, nodeId, connectStatus);
            } else {
                DorviRoLogger.error("ShareScreenManager", "getPropertyDeviceForNodeId propertyDevice is null");
            }
        }
        SessionManager.getInstance().setPeerNodeId(peerNodeId);
        // Shuttling to the peer is enabled from isDragWindowAllowed, which reads the version
        // stored above.
        mouseManager.setSupportShuttleToPeer(isDragWindowAllowed());
        HwPCManagerEx.setIsInDorviRoMode(true);
    }

    public void reportDeviceCapability(int reason, int state, boolean isCurrentInDragging) {
        int failReason = 0;
        // The fail reason adds 8 when the drag-window config is unsupported, 4 for freeform, 2 for
        // fold mode, and 1 for a screen that is off or locked. Example: no freeform support and a
        // locked screen give 4 + 1 = 5. While dragging, the reason stays 0.
        if (!isCurrentInDragging) {
            int unsupported = (PelvaNiaUtils.isConfigSupportPelvaNia() ? 0 : 8)
                    + (PelvaNiaUtils.isFreeFormSupported() ? 0 : 4)
                    + (PelvaNiaUtils.isFoldModeSupportPelvaNia() ? 0 : 2);
            if (!PelvaNiaUtils.isScreenOn2(context) || PelvaNiaUtils.isScreenLocked(context)) {
                failReason = 1;
            }
            failReason += unsupported;
        }
        DragPcWinReport.reportFailureByType(deviceLocation, reason, state, failReason);
    }

    public void setSessionNodeId(String sessionNodeId) {
        DorviRoLogger.info("ShareScreenManager",
                "connect openSession success set nodeId:" + CommUtils.maskString(sessionNodeId, 4));
        // This node id is what the property lookups and profile posts use.
        nodeId = sessionNodeId;
    }

    public void handleConnectInitiativeResponse(InitiativeConnectResponse response) {
        DorviRoLogger.info("ShareScreenManager", "handleConnectInitiativeResponse");
        // Peer size, version and direction are stored before the notification is built.
        setPeerWidthAndHeight(response.getWidth(), response.getHeight());
        CommUtils.setVersion(response.getVersionCode());
        setDeviceDirection(response.getDirection());
        connectStatus = 1;
        uiHandler.removeMessages(8);
        if (propertyServiceReady) {
            notifyConnectedNotification();
            deviceManager.postSuperIoProfile(peerNodeId, nodeId, connectStatus);
        }
        // Connect types 1 and 2 start the auto-connect animation with auto shuttle state 0.
        if (connectType == 2 || connectType == 1) {
            DorviRoLogger.info("ShareScreenManager", "handleConnectInitiativeResponse mConnectType: " + connectType);
            floatingViewManager.setAutoShuttleState(0);
            floatingViewManager.prepareAutoConnect(deviceLocation);
            uiHandler.sendEmptyMessage(0);
        }
        mouseManager.setSupportShuttleToPeer(isDragWindowAllowed());
        HwPCManagerEx.setIsInDorviRoMode(true);
        // Tells the peer whether automatic direction switching is enabled.
        sendDirectionRecognitionNotify(BelmeNoSettings.isAutoSwitchDirection(context));
    }

    public void reportSessionState() {
        // Direction 2 for peer type 2 and 1 otherwise, with type 2 and mode 2.
        reportSessionEvent(peerDeviceType == 2 ? 2 : 1, 2, 2);
    }

    public void setConnectNotifyState(int state) {
        // The state is stored before the basic-mode check, so it is kept even when the session
        // then exits.
        this.shuttleState = state;
        DorviRoLogger.info("ShareScreenManager", "set connect notify state : " + this.shuttleState);
        if (HwPCManagerEx.isInBasicMode() && !HwPCManagerEx.isInDorviRoMode()) {
            DorviRoLogger.info("ShareScreenManager", "current device is in basic mode, exit app");
            exitProcess();
            return;
        }
        // Completes the handshake with the mouse service under the lock: if the service is open,
        // the connection finishes now; otherwise onOpenResult finishes it.
        synchronized (mouseServiceLock) {
            if (serviceReady) {
                DorviRoLogger.info("ShareScreenManager", "open mouse service success, set connect success");
                pendingConnectOk = false;
                setConnectSuccess();
            } else {
                DorviRoLogger.info("ShareScreenManager",
                        "open mouse service not success yet, set connect success when open success");
                pendingConnectOk = true;
            }
        }
    }

    public void handleConnectStartRequest(ShareConnectStartRequest2 connectStartRequest) {
        DorviRoLogger.info("ShareScreenManager", "handleConnectStartRequest");
        // Peer fields are stored before the mode checks, so a session that exits here still
        // reports them.
        setDeviceDirection(connectStartRequest.getDirection());
        autoConnect(connectStartRequest.getAutoConnect());
        setPeerDeviceName(connectStartRequest.getDeviceName());
        setPeerDeviceType(2);
        connectMode = 2;
        connectType = connectStartRequest.getAutoConnect() == 1 ? 3 : 2;
        CommUtils.setVersion(connectStartRequest.getVersionCode());
        setPeerNodeId(connectStartRequest.getExtraString());
        SessionManager.getInstance().setPeerNodeId(peerNodeId);
        if (!TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), "single_hand_mode"))) {
            DorviRoLogger.info("ShareScreenManager", "current mode is single hand mode, disconnect");
            // true sends the disconnect notice through sendConnectDataDirect.
            sendSingleHandModeDisconnectNotify(true);
            exitProcess();
        } else if (HwPCUtilsEx.isPcCastMode()) {
            DorviRoLogger.info("ShareScreenManager", "current mode is pc mode, disconnect");
            sendPcModeDisconnectNotify(true);
            exitProcess();
        } else {
            sendConnectStartResponse();
            mouseManager.setSupportShuttleToPeer(isDragWindowAllowed());
        }
    }

    public void reportSessionEvent(int direction, int type, int mode) {
        int requestTime = formatTimeStamp(System.currentTimeMillis());
        // Mode 0 is resolved to 3 when this device is the pointer source and to 2 otherwise. This
        // differs from reportCrossDeviceSession only in the fixed argument 1.
        if (mode == 0) {
            if (mouseManager.isPointerSource()) {
                mode = 3;
            } else {
                mode = 2;
            }
        }
        DorviRoBigDataReport.reportMouseShuttleState(context, requestTime, deviceLocation, 1, peerDeviceType, type,
                direction, mode);
    }

    public void setConnectStatus(int status) {
        connectStatus = status;
    }

    public void handleCrossDevice(CrossDeviceShuttleMessage message) {
        // An empty target id sends nothing and files no report.
        DorviRoLogger.info("ShareScreenManager", "handleCrossDevice.");
        String targetNodeId = message.getContent();
        if (TextUtils.isEmpty(targetNodeId)) {
            DorviRoLogger.error("ShareScreenManager", "handleCrossDevice but nodeId is empty");
            return;
        }
        mainExecutor.execute(() -> crossDeviceTo(targetNodeId));
        reportCrossDeviceSession(2, 1, 0);
    }

    public void reportDefaultSession() {
        reportCrossDeviceSession(peerDeviceType == 2 ? 2 : 1, 2, 2);
    }

    public void handleSendFileFailed() {
        DorviRoLogger.info("ShareScreenManager", "send file failed, prepare to close file session");
        closeFileSession();
        DragDialogHelper.showTransportFileFailedToast(context, false);
    }

    public void reportCrossDeviceSession(int direction, int type, int mode) {
        // Mode 0 is resolved as in reportSessionEvent, with the fixed argument 2.
        int requestTime = formatTimeStamp(System.currentTimeMillis());
        if (mode == 0) {
            if (mouseManager.isPointerSource()) {
                mode = 3;
            } else {
                mode = 2;
            }
        }
        DorviRoBigDataReport.reportMouseShuttleState(context, requestTime, deviceLocation, 2, peerDeviceType, type,
                direction, mode);
    }

    public void setDeviceDirection(int location) {
        DorviRoLogger.info("ShareScreenManager",
                "setDeviceDirection : " + location + "; mDeviceLocation = " + deviceLocation);
        // Forwards only a changed location. The null checks let this run before init.
        if (deviceLocation != location) {
            deviceLocation = location;
            if (mouseManager != null) {
                mouseManager.setShuttleDirection(location);
            }
            if (deviceManager != null) {
                deviceManager.updateConnectDirection(deviceLocation);
            }
        }
    }

    public void handleDragDropFileResult(int result) {
        DorviRoLogger.info("ShareScreenManager", "handleDragDropFileResult drag drop file result : " + result);
        // The result goes to the peer as a command first, then the file session is closed.
        fileTransferManager.sendCommand((short) result, 0);
        closeFileSession();
    }

    public void sendAsynCastDragBackPadMouseResp(boolean canDragWindow) {
        // Uses the stored key; a null key sends nothing.
        if (shuttleValidKey == null) {
            DorviRoLogger.error("ShareScreenManager", "sendAsynCastDragBackPadMouseResp is null, return");
            return;
        }
        DragPcWinShuttleBackPadMouseResponse response = new DragPcWinShuttleBackPadMouseResponse();
        response.setMsgType(2);
        response.setShuttleDirection(deviceLocation);
        response.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        response.setValidKey(shuttleValidKey);
        if (canDragWindow) {
            response.setPelvaNiaFlag(1);
        } else {
            response.setPelvaNiaFlag(0);
        }
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 208);
    }

    public void setPeerDeviceName(String deviceName) {
        peerDeviceName = deviceName;
    }

    public void handleDragFileInfoRequest(int statusCode) {
        DorviRoLogger.info("ShareScreenManager", "Drag to peer: start to handle drag file info request msg from peer");
        dragDropManager.handleDragDropState(statusCode);
    }

    public void setExitReason(short exitReason, int exitDetail) {
        // Must run before exitProcess, which reads both values.
        this.exitReason = exitReason;
        this.exitDetail = exitDetail;
    }

    public void handleDragFileToAndroid(DragFileToAndroidCommand command) {
        DorviRoLogger.info("ShareScreenManager", "Drag file to android: start to handle msg from peer");
        dragDropManager.handleDragDropFileToAndroid(command.getNotifyType(), command.getFileName(), command.getFileCount(),
                command.getTotalSize());
    }

    public void sendAsynCastDragBackResp(boolean canDragWindow) {
        // The mouse flag becomes 0 for peer type 2 and 1 otherwise, through setMouseFlag, which
        // also updates the share mode.
        if (shuttleValidKey == null) {
            DorviRoLogger.error("Drag-Window", "sendDragPcWinShuttleBackResp: shuttleValidKey is null, return");
            return;
        }
        DragPcWinShuttleBackResponse response = new DragPcWinShuttleBackResponse();
        response.setMsgType(2);
        response.setDirection(deviceLocation);
        response.setValidKeyLength((short) shuttleValidKey.getBytes(StandardCharsets.UTF_8).length);
        response.setValidKey(shuttleValidKey);
        if (peerDeviceType == 2) {
            setMouseFlag(0);
        } else {
            setMouseFlag(1);
        }
        if (canDragWindow) {
            response.setPelvaNiaFlag(1);
        } else {
            response.setPelvaNiaFlag(0);
        }
        DorviRoLogger.info("ShareScreenManager", "sendAsynCastDragBackResp: canDragWindow: " + canDragWindow);
        sendBusinessData(BusinessType.DRAGWINDOW_NOTIFICATION, response, 207);
    }

    public void setDragFlag(int flag) {
        // Later shuttle requests carry this value until something else overwrites it.
        dragFlag.set(flag);
    }

    public void handleDragFileFromAndroid(DragFileDetailToPeerResponse response) {
        DorviRoLogger.info("ShareScreenManager", "Drag file to android: start to handle msg from android");
        // Passes notify type 0 together with the file details.
        dragDropManager.handleDragDropFileToAndroid(0, response.getFileName(), response.getFileCount(), response.getFileSize());
    }

    public void sendAutoShuttleRequest(int isAutoShuttle) {
        DorviRoLogger.info("ShareScreenManager", "sendAutoShuttleRequest isAutoShuttle:" + isAutoShuttle);
        AutoShuttleRequest autoShuttleRequest = new AutoShuttleRequest();
        autoShuttleRequest.setState(isAutoShuttle);
        sendBusinessMessage(BusinessType.ASSIST_BOOTSTRAP, autoShuttleRequest);
    }

    public void setDragPcWinShuttleRole(int mouseType, int shuttleRole) {
        DorviRoLogger.info("ShareScreenManager",
                "[DragPcWinTag] setDragPcWinShuttleRole: mouseType: " + mouseType + ", shuttleRole: " + shuttleRole);
        this.dragShuttleRole = shuttleRole;
        this.dragMouseType = mouseType;
    }

    public void handleDragReleased(String content) {
        DorviRoLogger.info("ShareScreenManager", "Drag to android: start to handle drag released msg");
        dragDropManager.handleCrossDeviceRelease(content);
    }

    public void sendAutoShuttleRequestWithParams() {
        DorviRoLogger.info("ShareScreenManager", "sendAutoShuttleRequestWithParams");
        // Without a registered callback, nothing happens.
        if (autoShuttleCallback != null) {
            autoShuttleCallback.onShuttleTriggered();
        }
    }

    public void setExitingProcess(boolean isExiting) {
        // Lets a caller re-arm or block exitProcess outside deinit.
        isExitingProcess = isExiting;
    }

    public void handleDragEndFromAndroid(DragReleasedCommand command) {
        DorviRoLogger.info("ShareScreenManager", "Drag to android: end to handle msg from android");
        int statusCode = command.getStatusCode();
        dragDropManager.handleCrossDeviceSendState(statusCode);
    }

    public void sendAutoShuttleResponse(AutoShuttleRequest request) {
        // The state is stored before handleConnectSuccess, so the floating view and the 10-second
        // hide see the new value.
        shuttleState = request.getState();
        AutoShuttleResponse response = new AutoShuttleResponse();
        response.setState(request.getState());
        DorviRoLogger.info("ShareScreenManager", "sendAutoShuttleResponse isAutoShuttle:" + response.getState());
        handleConnectSuccess();
        sendBusinessMessage(BusinessType.ASSIST_BOOTSTRAP, response);
    }

    public void setIsAcrossDeviceScreenOn(int screenStatus) {
        DorviRoLogger.info("ShareScreenManager", "setIsAcrossDeviceScreenOn screenStatus:" + screenStatus);
        // Status 2 disables the transfer manager; any other value enables it.
        if (screenStatus == 2) {
            fileTransferManager.setEnabled(false);
        } else {
            fileTransferManager.setEnabled(true);
        }
    }

    public void handleReleasedRequestFromPc(int statusCode) {
        DorviRoLogger.info("ShareScreenManager",
                "Drag to pc: start to handle released request msg from pc, statusCode is: " + statusCode);
        dragDropManager.handleSendState(statusCode);
    }

    public void sendBusinessMessage(BusinessType messageId, ParcelData data) {
        // msgType -1 is the value used for messages sent without a business type code.
        sendBusinessData(messageId, data, -1);
    }

    public void setMouseFlag(int flag) {
        DorviRoLogger.debug("ShareScreenManager", "setMouseFlag mouseFlag= " + flag);
        // The flag also sets the share mode in mouseManager, which must exist, so the call needs
        // init first.
        mouseFlag = flag;
        mouseManager.setShareMode(flag);
    }

    public void handleDragTextFromAndroid(DragTextInfoToPeerResponse response) {
        DorviRoLogger.info("ShareScreenManager", "Drag text to phone: start to handle msg from android");
        dragDropManager.startDragAndDropText(response.getContent());
    }

    public void setPeerDeviceType(int deviceType) {
        DorviRoLogger.info("ShareScreenManager", "setPeerDeviceType peerDeviceType= " + deviceType);
        // keyMouseManager is set in init and is dereferenced without a check.
        peerDeviceType = deviceType;
        keyMouseManager.setWorkMode(deviceType);
    }

    public void handleDragTextFromPc(DragTextPcToPhoneCommand command) {
        DorviRoLogger.info("ShareScreenManager", "Drag text to phone: start to handle msg from pc");
        dragDropManager.startDragAndDropText(command.getContent());
    }

    public void setPeerWidthAndHeight(int width, int height) {
        // Values are stored as given, without a check; the edge callbacks use them for peer type
        // 1.
        peerWidth = width;
        peerHeight = height;
        DorviRoLogger.info("ShareScreenManager",
                "setPeerWidthAndHeight peerWidth: " + peerWidth + ", peerHeight: " + peerHeight);
    }

    public void handleSendFileCanceled() {
        DorviRoLogger.info("ShareScreenManager", "send file canceled by pc, prepare to close file session");
        closeFileSession();
    }

    public void sendConnectConflictMessage() {
        DorviRoLogger.info("ShareScreenManager", "sendConnectConflictMessage");
        ConnectConflictNotify conflictNotify = new ConnectConflictNotify();
        // Sent through sendConnectData, which uses sendRaw rather than sendPacket.
        sendConnectData(BusinessType.ASSIST_BOOTSTRAP, conflictNotify);
    }

    public void setPeerNodeId(String nodeIdValue) {
        // deviceManager must exist, so the call needs init first; deinit calls it with an empty
        // id.
        peerNodeId = nodeIdValue;
        deviceManager.setLastNodeId(nodeIdValue);
    }

    /**
     * Runs on the looper of the thread that called init. Each what code is a timer or UI step
     * armed elsewhere in the class, such as 8 for the connect timeout, 10 and 11 for shuttle
     * waits, 13 for idle time and 14 for reconnects.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            boolean isDccRunning = false;
            switch (what) {
                // Posted by autoConnect, setConnectSuccess and the initiative handlers after
                // prepareAutoConnect.
                case 0:
                    DorviRoLogger.info("ShareScreenManager", "start auto connect");
                    floatingViewManager.startAutoConnect();
                    break;
                case 1:
                    floatingViewManager.showView();
                    break;
                // Hides the floating view and passes msg.arg1 and 0 to mouseManager.setMouseMove.
                case 3:
                    floatingViewManager.hideView();
                    mouseManager.setMouseMove(msg.arg1, 0);
                    break;
                case 4:
                    floatingViewManager.stepRebound();
                    break;
                case 5:
                case 7:
                    DorviRoLogger.info("ShareScreenManager", "start mFloatingViewManger.hide()");
                    floatingViewManager.hide();
                    break;
                // Starts the share once and drops shuttleState to 0, so auto shuttle does not run
                // again.
                case 6:
                    DorviRoLogger.info("ShareScreenManager", "auto end set start share");
                    if (shuttleState == 1) {
                        mouseManager.startShare(shuttleState);
                        shuttleState = 0;
                    }
                    break;
                // Armed for 30 s by init and resetConnectTimeout; it fires only if no success path
                // removed it. It shows reason 1, stores it and exits.
                case 8:
                    DorviRoLogger.error("ShareScreenManager", "connect timeout, exit the app");
                    showConnectFailToast((short) 1);
                    setConnectFailReason((short) 1, 0);
                    exitProcess();
                    break;
                case 9:
                    DorviRoLogger.info("ShareScreenManager", "can report mouse event timeout");
                    mouseEventEnabled = true;
                    break;
                // Armed by sendKeyMouseShuttleForMultiDevice and cleared by a matching key or
                // cancelShuttleTimeout.
                case 10:
                    DorviRoLogger.info("ShareScreenManager", "shuttle To Peer timeout");
                    mouseManager.shuttleToPeerFail();
                    break;
                // Replays the edge hit with the stored point, marking it as a position error and
                // using shuttleDisplay as the direction argument.
                case 11:
                    DorviRoLogger.info("ShareScreenManager", "across shuttle timeout");
                    mouseEventListener.onVirtualMouseDetectEdge(msg.arg1, msg.arg2, true, shuttleDisplay);
                    break;
                // Ends the 1-second shuttling mark set by startShare.
                case 12:
                    DorviRoLogger.info("ShareScreenManager", "shuttle time finish");
                    mouseManager.setIsShuttling(false);
                    break;
                case 13: {
                    // 仍有协同类业务在运行时只刷新操作超时，不退出
                    List runningServiceInfoList = DccAarApi.queryRunningServiceInfo(context, true, new ArrayList<>());
                    if (runningServiceInfoList != null && !runningServiceInfoList.isEmpty()) {
                        for (ServiceInfo runningServiceInfo : (List<ServiceInfo>) runningServiceInfoList) {
                            String businessId = runningServiceInfo.getBusinessId();
                            // Any one of these five business ids keeps the session alive; the loop
                            // checks every entry.
                            if ("DccPcPadAccompanying".equals(businessId)
                                    || "DccPhonePadCollaboration".equals(businessId)
                                    || "DccPhonePcCollaboration".equals(businessId)
                                    || "DccSuperNotificationOsdCast".equals(businessId)
                                    || "DccPadOsdCast".equals(businessId)) {
                                isDccRunning = true;
                            }
                        }
                        if (isDccRunning) {
                            DorviRoLogger.info("ShareScreenManager",
                                    "refresh operation timeout, runningServiceInfo= " + runningServiceInfoList);
                            // Re-arms the 30-minute timer and returns without exiting.
                            scheduleDisconnectCheck();
                            return;
                        }
                    }
                    DorviRoLogger.info("ShareScreenManager", "operation timeout exitDorviRo..");
                    // The toast formats operation_timeout with 30 in the display locale. The peer
                    // is then told about the disconnect, and the session exits with reason 10.
                    String strFormat = String.format(Locale.getDefault(Locale.Category.DISPLAY),
                            context.getResources().getString(NotificationStrings.operation_timeout),
                            Integer.valueOf(30));
                    Toast.makeText(context, strFormat, Toast.LENGTH_LONG).show();
                    setExitReason((short) 10, 11);
                    sendInitiativeDisconnectNotify();
                    exitProcess();
                    break;
                }
                // Armed for 20 s by onSessionReconnecting; reaching it means no reconnect outcome
                // arrived in time.
                case 14:
                    setConnectFailReason((short) 14, 0);
                    exitProcess();
                    break;
                default:
                    DorviRoLogger.warn("ShareScreenManager", "unknown message");
                    break;
            }
        }
    }

    /**
     * Open and disconnect results of the virtual mouse service, registered through
     * mouseManager.init.
     */
    private class MouseServiceListener implements StateCallback {
        @Override
        public void onOpenResult(boolean result) {
            // On success, the screen size goes to the mouse service under the lock, and a
            // connection deferred by setConnectNotifyState is finished.
            if (result) {
                synchronized (mouseServiceLock) {
                    serviceReady = true;
                    mouseManager.setScreenSize(screenWidth, screenHeight, waterfallInsets);
                    if (pendingConnectOk) {
                        DorviRoLogger.info("ShareScreenManager", "open mouse service success, set connect success");
                        pendingConnectOk = false;
                        setConnectSuccess();
                    }
                    DorviRoLogger.info("ShareScreenManager", "open virtual mouse service end");
                }
            } else {
                // A failed open or a lost service ends the session through exitProcess with
                // whatever reason is stored.
                DorviRoLogger.error("ShareScreenManager", "open virtualMouseService fail, exit app");
                exitProcess();
            }
        }

        @Override
        public void onDisconnected() {
            DorviRoLogger.error("ShareScreenManager", "keyMouseService disconnected");
            exitProcess();
        }
    }

    /**
     * Runs on the shared HandlerThreadHolder thread. It routes drag-window codes to
     * pelvaNiaManager and window-geometry codes (200 to 204) to keyMouseManager, passing msg or
     * msg.obj through unchanged.
     */
    private class MessageDispatchHandler extends Handler {
        public MessageDispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DorviRoLogger.info("ShareScreenManager", "msg.what = " + msg.what);
            switch (msg.what) {
                case 12:
                    pelvaNiaManager.registCoreMessenger(msg);
                    break;
                case 14:
                    pelvaNiaManager.handleSystemUICrash();
                    break;
                case 15:
                    pelvaNiaManager.handleUpdateDragStateFromPc(msg.arg1);
                    break;
                case 21:
                    pelvaNiaManager.handleSendIcon(msg);
                    break;
                case 22:
                    pelvaNiaManager.registShellMessenger(msg);
                    break;
                case 33:
                    pelvaNiaManager.handleDragWindowBack();
                    break;
                case 35:
                    pelvaNiaManager.handleDragBackToPcResp();
                    break;
                case 50:
                    pelvaNiaManager.handleReceiveMouseRelease();
                    break;
                case 200:
                    keyMouseManager.postTaskScaleUpdate(msg.obj);
                    break;
                case 201:
                    keyMouseManager.postOccludeUpdate(msg.obj);
                    break;
                case 202:
                    keyMouseManager.postVisibleUpdate(msg.obj);
                    break;
                case 203:
                    keyMouseManager.postSidebarOccludeUpdate(msg.obj);
                    break;
                case 204:
                    keyMouseManager.postBoundsUpdate(msg.obj);
                    break;
                default:
                    DorviRoLogger.error("ShareScreenManager", "handle unknow message: " + msg.what);
                    break;
            }
        }
    }

    /**
     * One lazily created HandlerThread named "MyHandlerThread", shared by every init. Nothing in
     * this class quits it.
     */
    private static class HandlerThreadHolder extends HandlerThread {
        private static HandlerThreadHolder instance;

        private HandlerThreadHolder() {
            super("MyHandlerThread");
        }

        static Looper getLooper2() {
            // Starts the thread on first use. HandlerThread.getLooper waits until the looper is
            // ready, so the first call can block briefly.
            return getThreadLooper();
        }

        /**
         * Synchronized, so concurrent first calls create and start only one thread.
         */
        private static synchronized HandlerThreadHolder obtainThread() {
            if (instance == null) {
                instance = new HandlerThreadHolder();
                instance.start();
            }
            return instance;
        }

        private static Looper getThreadLooper() {
            return obtainThread().getLooper();
        }
    }
}
