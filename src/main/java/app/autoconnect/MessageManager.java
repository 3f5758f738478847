/*
 * Routes decoded peer messages for the cross-device keyboard, mouse, screen, drag-and-drop and
 * window-drag features to the singletons that carry them out. dispatchBusiness picks a handler by
 * BusinessType category, and each of those handlers then switches on the parcel's integer business
 * code, so the same code value means different messages in different categories. Handlers mostly
 * check the parcel's concrete class, read its fields and call ShareScreenManager,
 * DragWindowManager, DragPcWinManager or SinkDragWindowManager. The shared lastKey field orders
 * shuttle exchanges: requests with an older timestamp are dropped, newer ones replace it, and
 * responses count only when they echo it exactly. The window-drag handlers also move the PC and
 * pad states kept in DragPcWinManager through 1, 2 and 3 and back to 0.
 */
package app.autoconnect;

import android.text.TextUtils;

import app.message.InitiativeConnectRequest;
import app.message.InitiativeConnectResponse;
import app.message.AcrossDeviceScreenStateChangeNotify;
import app.message.ScreenResolutionChangeNotify;
import app.message.ScreenStateChangeNotify;
import app.message.ShareConnectStartRequest;
import app.message.DragPcWinShuttleBackPadMouseRequest;
import app.message.KeyMouseShuttleRequest;
import app.message.DragPcWinShuttleBackPadMouseResponse;
import app.message.KeyMouseShuttleResponse;
import app.message.CrossDeviceShuttleMessage;
import app.message.DragPcWinShuttleBackRequest;
import app.message.ShareConnectStartRequest2;
import app.message.DirectionChangeRequest;
import app.message.DragPcWinShuttleBackResponse;
import app.message.DirectionChangeResponse;
import app.message.DragPcWinShuttleRequest;
import app.message.DirectionRecognitionNotify;
import app.message.DragPcWinShuttleResponse;
import app.message.MultiDeviceMouseShuttleRequest;
import app.message.SinkDragWindowCapabilityNotify;
import app.message.DragProgressCommand;
import app.message.MultiDeviceMouseShuttleResponse;
import app.message.SwitchShuttleDeviceMessage;
import app.message.DragDropFailNotify;
import app.message.DragReleasedCommand;
import app.message.DragDropFileResultNotify;
import app.message.DragReleasedInfoToPeerResponse;
import app.message.PadDragPcWinForceStopNotify;
import app.message.DragTextInfoToPeerResponse;
import app.message.DragFileCanceledNotify;
import app.message.DragTextPcToPhoneCommand;
import app.message.DragFileDetailToPeerResponse;
import app.message.PadDragPcWinShuttleRequest;
import app.message.DragFileFailedToPeerResponse;
import app.message.PadDragPcWinShuttleResponse;
import app.message.DragWindowCapabilityNotify;
import app.message.DragFileReleasedCommand;
import app.message.DragFileStartToPeerRequest;
import app.message.DragWindowInfoNotify;
import app.message.DragFileToAndroidCommand;
import app.message.DragWindowPcErrorNotify;
import app.message.DragPcWinAbilityRequest;
import app.message.DragWindowReleasedNotify;
import app.message.ScreenLocationChangeRequest;
import app.message.DragPcWinInfoRequest;
import app.message.DragPcWinPadSynergyResult;
import app.message.AutoShuttleRequest;
import app.message.AutoShuttleResponse;
import app.message.BusinessType;

import app.normenia.DragPcWinReport;
import app.pelvania.DragWindowManager;
import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import connect.VirtualMouseKeyboardManager;
import zaltetia.SinkDragWindowManager;

import com.hihonor.moduleDragDrop.dragwindow.DragPcWinManager;

import java.util.Arrays;

/**
 * A single shared instance serves every incoming message, so all handlers see each other's updates
 * to lastKey and shuttleRole and act on the same collaborator singletons referenced below.
 */
public class MessageManager {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object to threads that read it without taking the lock.
     */
    private static volatile MessageManager instance;

    /**
     * Private monitor used only to guard the first creation of instance; no handler locks on it.
     */
    private static final Object lock = new Object();

    /**
     * Collaborator references are taken once, when the single instance is built.
     * ShareScreenManager receives most side effects: starting and stopping sharing, sending
     * replies, session reports and process exit.
     */
    private ShareScreenManager controller = ShareScreenManager.getInstance();

    /**
     * Tracks drag-back and window-drag state on this side; its drag-back state is tested by the
     * release and response handlers.
     */
    private final DragWindowManager dragWindow = DragWindowManager.getInstance();

    /**
     * Key of the most recently accepted shuttle exchange. It starts as "INVALID_KEY" and is set
     * back to that on connect-start and initiative messages. Incoming request keys that contain a
     * colon are compared by CommUtils.parseTimestamp against it, and shuttle responses must equal
     * it exactly before they are acted on.
     */
    private String lastKey = "INVALID_KEY";

    /**
     * Role passed to DragPcWinReport calls. It stays 0 until a window-drag shuttle request is
     * accepted, then becomes 2 on the PC-mouse path or 1 or 2 on the pad path, and nothing here
     * resets it afterwards.
     */
    private int shuttleRole;

    /**
     * Holds the PC-mouse and pad-mouse window-drag states that the seize, release and synergy
     * handlers test and change, plus the pause flag for pointer forwarding.
     */
    private DragPcWinManager dragState = DragPcWinManager.getInstance();

    /**
     * Receives end-of-drag, capability, shuttle-back and return calls for the sink side of a
     * window drag.
     */
    private final SinkDragWindowManager zalteTia = SinkDragWindowManager.getInstance();

    /**
     * Double-checked locking: the unlocked test avoids synchronizing on every call once the
     * instance exists, and the second test inside the lock stops two racing first callers from
     * both constructing one.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point for every received parcel; mouseData is read only by the pointer-data case.
     * Nothing is handled unless businessType and parcelable are non-null and isSameDevice is true,
     * and a rejected call is only logged. A category without a handler below is logged and
     * ignored.
     */
    public void dispatchBusiness(BusinessType businessType, ParcelData parcelable, byte[] mouseData, boolean isSameDevice) {
        if (businessType == null || parcelable == null || !isSameDevice) {
            DorviRoLogger.error("MessageManager", "businessType : " + businessType + " parcelable : "
                    + parcelable + " isSameDevice : " + isSameDevice + " , return.");
            return;
        }
        // The category decides which code table applies: for example code 25 releases the mouse
        // under KEY_MOUSE_NOTIFY but asks for window state under DRAGWINDOW_NOTIFICATION, and
        // codes 18, 19, 21, 22 and 24 are likewise reused.
        switch (businessType) {
            case HEART_BEAT_NOTIFICATION:
                handleHeartBeat(parcelable);
                break;
            case ASSIST_BOOTSTRAP:
                handleAssistBootstrap(parcelable);
                break;
            case SCREEN_RELATED_NOTIFY:
                handleScreenNotify(parcelable);
                break;
            case KEY_MOUSE_NOTIFY:
                handleKeyMouseNotify(parcelable, mouseData);
                break;
            case DISCONNECT_NOTIFY:
                handleDisconnectNotify(parcelable);
                break;
            case DRAGDROP_NOTIFICATION:
                handleDragDropNotify(parcelable);
                break;
            case DRAGWINDOW_NOTIFICATION:
                dispatchDragWindowMsg(parcelable);
                break;
            default:
                DorviRoLogger.error("MessageManager", "Not supported business type: " + businessType.toString());
                break;
        }
    }

    /**
     * Overwrites the key with no timestamp check, so afterwards any request whose key timestamp is
     * older than this value's is dropped by the shuttle handlers, and responses must echo this
     * exact value.
     */
    public void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }

    /**
     * Handles keyboard and mouse sharing messages. Codes 19, 21 and 22 go to dedicated methods
     * that run the staleness check; the other codes act inline on the controller and
     * DragWindowManager without looking at lastKey, except code 20.
     */
    private void handleKeyMouseNotify(ParcelData parcelable, byte[] mouseData) {
        switch (parcelable.getBusinessType()) {
            case 17:
                // Because it runs before the pause test, the disconnect check is scheduled for
                // every pointer message, whether or not the bytes are then forwarded.
                controller.scheduleDisconnectCheck();
                boolean isRecKeyMouseEventPaused = dragState.isRecKeyMouseEventPaused();
                // While DragPcWinManager reports reception paused, the pointer bytes are dropped
                // and nothing reaches the controller.
                if (isRecKeyMouseEventPaused) {
                    return;
                }
                // the first two bytes are not part of the pointer data
                byte[] pointerData = Arrays.copyOfRange(mouseData, 2, mouseData.length);
                // The copy above requires mouseData to hold at least two bytes: exactly two
                // forwards an empty array, one byte makes copyOfRange throw, and a null array
                // throws as well.
                controller.forwardMouseData(pointerData);
                break;
            case 30:
                DorviRoLogger.info("MessageManager", "receive pc screen change focus message");
                controller.handlePcScreenChanged();
                break;
            case 25:
                DorviRoLogger.info("MessageManager", "receive KickMouseMessage");
                controller.releaseMouse();
                break;
            case 32:
                DorviRoLogger.info("MessageManager", "receive OccupyMouseMessage");
                // When the mouse is taken over, local sharing is stopped first and then any remote
                // pad window drag is quit with code 6302.
                controller.stopShareFromPc();
                controller.quitRemotePadDragPcWinProcess(6302);
                break;
            case 19:
                handleKeyMouseShuttleRequest(parcelable);
                break;
            case 20:
                DorviRoLogger.info("MessageManager", "receive KeyMouseShuttleResponse");
                if (parcelable instanceof KeyMouseShuttleResponse) {
                    KeyMouseShuttleResponse keyMouseShuttleResponse = (KeyMouseShuttleResponse) parcelable;
                    // Acted on only for message type 4 whose key equals lastKey, so a reply to an
                    // earlier or superseded shuttle is ignored. On a match the mouse comes back
                    // here, the session is reported, and window dragging starts with source type
                    // 1.
                    if (keyMouseShuttleResponse.getMsgType() == 4
                            && keyMouseShuttleResponse.getValidKey().equals(lastKey)) {
                        controller.restoreMouse();
                        controller.reportCrossDeviceSession(1, 2, 1);
                        dragWindow.setDragSourceType(1);
                        dragWindow.startDragWindow();
                    }
                }
                break;
            case 21:
                handleMultiDeviceShuttleRequest(parcelable);
                break;
            case 22:
                handleMultiDeviceShuttleResponse(parcelable);
                break;
            case 23:
                DorviRoLogger.info("MessageManager", "cross device shuttle message");
                if (parcelable instanceof CrossDeviceShuttleMessage) {
                    CrossDeviceShuttleMessage msg = (CrossDeviceShuttleMessage) parcelable;
                    controller.handleCrossDevice(msg);
                }
                break;
            case 24:
                DorviRoLogger.info("MessageManager", "switch shuttle device message");
                if (parcelable instanceof SwitchShuttleDeviceMessage) {
                    SwitchShuttleDeviceMessage msg = (SwitchShuttleDeviceMessage) parcelable;
                    controller.handleSwitchShuttleDevice();
                }
                break;
            case 18:
                DorviRoLogger.info("MessageManager", "receive KeyMouseSeizeCommand");
                controller.stopShareFromPc();
                break;
            default:
                DorviRoLogger.error("MessageManager",
                        "Not supported request: " + parcelable.toString());
                break;
        }
    }

    /**
     * Applies peer screen changes. Only the location and direction requests (35 and 38) send a
     * reply; the direction response (39) just stores the direction, so a response is never
     * answered. Codes 37, 40 and 41 store state without logging.
     */
    private void handleScreenNotify(ParcelData parcelable) {
        switch (parcelable.getBusinessType()) {
            case 33:
                DorviRoLogger.info("MessageManager", "receive screen resolution change");
                if (parcelable instanceof ScreenResolutionChangeNotify) {
                    ScreenResolutionChangeNotify screenResolutionChangeNotify =
                            (ScreenResolutionChangeNotify) parcelable;
                    // Width and height are forwarded exactly as received; no range or zero check
                    // happens here.
                    controller.setPeerWidthAndHeight(screenResolutionChangeNotify.getWidth(),
                            screenResolutionChangeNotify.getHeight());
                }
                break;
            case 35:
                DorviRoLogger.info("MessageManager", "receive screen location change request");
                if (parcelable instanceof ScreenLocationChangeRequest) {
                    ScreenLocationChangeRequest screenLocationChangeRequest = (ScreenLocationChangeRequest) parcelable;
                    int direction = screenLocationChangeRequest.getDirection();
                    controller.setDeviceDirection(direction);
                    controller.sendScreenLocationChangeResponse();
                }
                break;
            case 40:
                if (parcelable instanceof AcrossDeviceScreenStateChangeNotify) {
                    AcrossDeviceScreenStateChangeNotify acrossDeviceScreenStateChangeNotify =
                            (AcrossDeviceScreenStateChangeNotify) parcelable;
                    controller.setIsAcrossDeviceScreenOn(acrossDeviceScreenStateChangeNotify.getState());
                }
                break;
            case 37:
                if (parcelable instanceof ScreenStateChangeNotify) {
                    ScreenStateChangeNotify screenStateChangeNotify = (ScreenStateChangeNotify) parcelable;
                    controller.setShuttleDeviceScreenStatus(screenStateChangeNotify.getState());
                }
                break;
            case 38:
                DorviRoLogger.info("MessageManager", "receive screen direction change request");
                if (parcelable instanceof DirectionChangeRequest) {
                    DirectionChangeRequest directionChangeRequest = (DirectionChangeRequest) parcelable;
                    int direction = directionChangeRequest.getDirection();
                    controller.setDeviceDirection(direction);
                    controller.sendScreenDirectionChangeResponse();
                }
                break;
            case 39:
                DorviRoLogger.info("MessageManager", "receive screen direction change response");
                if (parcelable instanceof DirectionChangeResponse) {
                    DirectionChangeResponse directionChangeResponse = (DirectionChangeResponse) parcelable;
                    int direction = directionChangeResponse.getDirection();
                    controller.setDeviceDirection(direction);
                }
                break;
            case 41:
                if (parcelable instanceof DirectionRecognitionNotify) {
                    DirectionRecognitionNotify notify = (DirectionRecognitionNotify) parcelable;
                    controller.updateShuttleStatus(notify.getState());
                }
                break;
            default:
                DorviRoLogger.error("MessageManager",
                        "Not supported request: " + parcelable.toString());
                break;
        }
    }

    /**
     * Each disconnect cause records its reasons before exitProcess runs. Codes 49 and 51 set only
     * an exit reason, 55 and 54 set an exit reason and a fail reason and show a toast with that
     * same fail code, and 56 sets no exit reason at all.
     */
    private void handleDisconnectNotify(ParcelData parcelable) {
        switch (parcelable.getBusinessType()) {
            case 49:
                DorviRoLogger.info("MessageManager",
                        "receive remote android disconnect notify");
                controller.setExitReason((short) 1, 2);
                controller.exitProcess();
                break;
            case 51:
                DorviRoLogger.info("MessageManager",
                        "receive remote pc disconnect notify");
                controller.setExitReason((short) 2, 3);
                controller.exitProcess();
                break;
            case 55:
                DorviRoLogger.info("MessageManager",
                        "receive pc mode disconnect notify");
                controller.setExitReason((short) 6, 7);
                controller.setConnectFailReason((short) 7, 0);
                controller.showConnectFailToast((short) 7);
                controller.exitProcess();
                break;
            case 54:
                DorviRoLogger.info("MessageManager",
                        "receive single hand mode disconnect notify");
                controller.setExitReason((short) 8, 9);
                controller.setConnectFailReason((short) 6, 0);
                controller.showConnectFailToast((short) 6);
                controller.exitProcess();
                break;
            case 56:
                DorviRoLogger.info("MessageManager",
                        "receive connect conflict notify");
                // The conflict case records fail code 8 together with the extra value -802, then
                // shows the toast and exits.
                controller.setConnectFailReason((short) 8, -802);
                controller.showConnectFailToast((short) 8);
                controller.exitProcess();
                break;
            default:
                DorviRoLogger.error("MessageManager",
                        "Not supported request: " + parcelable.toString());
                break;
        }
    }

    /**
     * Code 1 is accepted with no action at all; only codes other than 1 are logged as unsupported.
     */
    private void handleHeartBeat(ParcelData parcelable) {
        switch (parcelable.getBusinessType()) {
            case 1:
                break;
            default:
                DorviRoLogger.error("MessageManager",
                        "Not supported request: " + parcelable.toString());
                break;
        }
    }

    /**
     * Handles session start and auto-shuttle messages. Start success (2) is only logged, while
     * start failure (3) records fail reason 3 and exits.
     */
    private void handleAssistBootstrap(ParcelData parcelable) {
        switch (parcelable.getBusinessType()) {
            case 2:
                DorviRoLogger.info("MessageManager",
                        "receive start business success notify");
                break;
            case 3:
                DorviRoLogger.info("MessageManager", "receive start fail notify");
                controller.setConnectFailReason((short) 3, 0);
                controller.exitProcess();
                break;
            case 6:
                DorviRoLogger.info("MessageManager", "receive start business request");
                if (parcelable instanceof ShareConnectStartRequest) {
                    ShareConnectStartRequest shareConnectStartRequest = (ShareConnectStartRequest) parcelable;
                    controller.setConnectNotifyState(shareConnectStartRequest.getShuttleState());
                }
                break;
            case 4:
                DorviRoLogger.info("MessageManager", "receive start connect request");
                if (parcelable instanceof ShareConnectStartRequest2) {
                    ShareConnectStartRequest2 shareConnectStartRequest2 = (ShareConnectStartRequest2) parcelable;
                    controller.handleConnectStartRequest(shareConnectStartRequest2);
                    // The key is reset only when the parcel is a ShareConnectStartRequest2. In
                    // cases 8 and 9 below the reset sits outside the type check and happens for
                    // any parcel with those codes. Either way a response echoing a key from the
                    // earlier exchange no longer equals lastKey afterwards.
                    lastKey = "INVALID_KEY";
                }
                break;
            case 8:
                DorviRoLogger.info("MessageManager", "receive connect initiative request");
                if (parcelable instanceof InitiativeConnectRequest) {
                    InitiativeConnectRequest initiativeConnectRequest = (InitiativeConnectRequest) parcelable;
                    controller.handleConnectInitiativeRequest(initiativeConnectRequest);
                }
                lastKey = "INVALID_KEY";
                break;
            case 9:
                DorviRoLogger.info("MessageManager", "receive connect initiative response");
                if (parcelable instanceof InitiativeConnectResponse) {
                    InitiativeConnectResponse initiativeConnectResponse = (InitiativeConnectResponse) parcelable;
                    controller.handleConnectInitiativeResponse(initiativeConnectResponse);
                }
                lastKey = "INVALID_KEY";
                break;
            case 10:
                DorviRoLogger.info("MessageManager", "receive auto shuttle request");
                if (parcelable instanceof AutoShuttleRequest) {
                    AutoShuttleRequest autoShuttleRequest = (AutoShuttleRequest) parcelable;
                    // The whole request is passed on, and the controller builds the reply from it.
                    controller.sendAutoShuttleResponse(autoShuttleRequest);
                }
                break;
            case 11:
                DorviRoLogger.info("MessageManager", "receive auto shuttle response");
                if (parcelable instanceof AutoShuttleResponse) {
                    AutoShuttleResponse autoShuttleResponse = (AutoShuttleResponse) parcelable;
                    // Only state 1 leads to sendAutoShuttleRequestWithParams; every other state
                    // value is just logged.
                    if (autoShuttleResponse.getState() == 1) {
                        controller.sendAutoShuttleRequestWithParams();
                    } else {
                        DorviRoLogger.info(
                                "MessageManager", "receive auto shuttle response,not shuttle");
                    }
                }
                break;
            default:
                DorviRoLogger.error("MessageManager",
                        "Not supported request: " + parcelable.toString());
                break;
        }
    }

    /**
     * Drag-and-drop messages for files and text. Each code is acted on only when the parcel has
     * the matching class; a mismatch is skipped silently, whereas an unknown code reaches the
     * logged default branch.
     */
    private void handleDragDropNotify(ParcelData parcelable) {
        switch (parcelable.getBusinessType()) {
            case 81:
                if (parcelable instanceof DragFileStartToPeerRequest) {
                    DragFileStartToPeerRequest dragFileStartToPeerRequest = (DragFileStartToPeerRequest) parcelable;
                    int notifyType = dragFileStartToPeerRequest.getNotifyType();
                    controller.handleDragFileInfoRequest(notifyType);
                }
                break;
            case 82:
                if (parcelable instanceof DragReleasedInfoToPeerResponse) {
                    // The drag flag is cleared before the peer's release status is handled, and
                    // only when the parcel class matches.
                    controller.setDragFlag(0);
                    DragReleasedInfoToPeerResponse dragReleasedInfoToPeerResponse =
                            (DragReleasedInfoToPeerResponse) parcelable;
                    int statusCode = dragReleasedInfoToPeerResponse.getStatusCode();
                    controller.handleReleasedRequestFromPc(statusCode);
                }
                break;
            case 83:
                if (parcelable instanceof DragReleasedCommand) {
                    DragReleasedCommand dragReleasedCommand = (DragReleasedCommand) parcelable;
                    controller.handleDragEndFromAndroid(dragReleasedCommand);
                }
                break;
            case 84:
                if (parcelable instanceof DragFileToAndroidCommand) {
                    DragFileToAndroidCommand dragFileToAndroidCommand = (DragFileToAndroidCommand) parcelable;
                    controller.handleDragFileToAndroid(dragFileToAndroidCommand);
                }
                break;
            case 85:
                if (parcelable instanceof DragTextPcToPhoneCommand) {
                    DragTextPcToPhoneCommand dragTextPcToPhoneCommand = (DragTextPcToPhoneCommand) parcelable;
                    controller.handleDragTextFromPc(dragTextPcToPhoneCommand);
                }
                break;
            case 86:
                if (parcelable instanceof DragFileCanceledNotify) {
                    controller.handleSendFileCanceled();
                }
                break;
            case 88:
                if (parcelable instanceof DragTextInfoToPeerResponse) {
                    DragTextInfoToPeerResponse dragTextInfoToPeerResponse = (DragTextInfoToPeerResponse) parcelable;
                    controller.handleDragTextFromAndroid(dragTextInfoToPeerResponse);
                }
                break;
            case 89:
                // Codes 89 and 90 end the same way: both call handleSendFileFailed and read
                // nothing from the parcel.
                if (parcelable instanceof DragFileFailedToPeerResponse) {
                    controller.handleSendFileFailed();
                }
                break;
            case 90:
                if (parcelable instanceof DragDropFailNotify) {
                    controller.handleSendFileFailed();
                }
                break;
            case 91:
                if (parcelable instanceof DragFileDetailToPeerResponse) {
                    DragFileDetailToPeerResponse dragFileDetailToPeerResponse =
                            (DragFileDetailToPeerResponse) parcelable;
                    controller.handleDragFileFromAndroid(dragFileDetailToPeerResponse);
                }
                break;
            case 92:
                if (parcelable instanceof DragFileReleasedCommand) {
                    DragFileReleasedCommand dragFileReleasedCommand = (DragFileReleasedCommand) parcelable;
                    // The content field of the released command is used as the target directory.
                    String targetDirectory = dragFileReleasedCommand.getContent();
                    controller.handleDragReleased(targetDirectory);
                }
                break;
            case 93:
                if (parcelable instanceof DragDropFileResultNotify) {
                    DragDropFileResultNotify dragDropFileResultNotify = (DragDropFileResultNotify) parcelable;
                    int notifyType = dragDropFileResultNotify.getState();
                    controller.handleDragDropFileResult(notifyType);
                }
                break;
            case 94:
                if (parcelable instanceof DragProgressCommand) {
                    DragProgressCommand dragProgressCommand = (DragProgressCommand) parcelable;
                    int progress = dragProgressCommand.getProgress();
                    // The progress value is forwarded unchanged; no range check happens here.
                    controller.updateFileProgress(progress);
                }
                break;
            default:
                DorviRoLogger.error("MessageManager", "Not supported request: "
                        + parcelable.toString());
                break;
        }
    }

    /**
     * Window-drag messages. Several codes share an action: 29 and 100 both call
     * handleReceiveMouseRelease, but 29 does it without checking the parcel class, and 116 runs
     * both release handlers.
     */
    private void dispatchDragWindowMsg(ParcelData parcelable) {
        switch (parcelable.getBusinessType()) {
            case 27:
                handleDragBackFromPadMouse(parcelable);
                break;
            case 28:
                handleDragBackToPadMouseResp(parcelable);
                break;
            case 29:
                dragWindow.handleReceiveMouseRelease();
                break;
            case 100:
                DorviRoLogger.info("MessageManager", "receive drag window mouse release notify");
                if (parcelable instanceof DragWindowReleasedNotify) {
                    dragWindow.handleReceiveMouseRelease();
                }
                break;
            case 120:
                handleDragBackFromPcMouse(parcelable);
                break;
            case 121:
                handleDragBackResp(parcelable);
                break;
            case 101:
                DorviRoLogger.info("MessageManager", "receive drag window capability notify");
                if (parcelable instanceof DragWindowCapabilityNotify) {
                    DragWindowCapabilityNotify capabilityNotify = (DragWindowCapabilityNotify) parcelable;
                    int capability = capabilityNotify.getCapability();
                    // The window id field of the capability notify is what is passed as the
                    // version argument.
                    int version = capabilityNotify.getWindowId();
                    dragWindow.handleReceiveCapability(capability, version);
                }
                break;
            case 102:
                DorviRoLogger.error("MessageManager", "receive drag window pc error notify");
                if (parcelable instanceof DragWindowPcErrorNotify) {
                    DragWindowPcErrorNotify errorNotify = (DragWindowPcErrorNotify) parcelable;
                    int controlCode = errorNotify.getControlCode();
                    String failReason = errorNotify.getFailReason();

                    if (dragWindow == null) {
                        return;
                    }
                    // Device type 5 is written into the shared drag window info before the error
                    // is handled, so both reports below are built from info carrying that type.
                    dragWindow.getDragWindowInfo().deviceType = 5;
                    dragWindow.handleReceivePcError(controlCode, failReason);

                    DragPcWinReport.reportPhoneDragFailed(
                            dragWindow.getDragWindowInfo(), parcelable.getBusinessType(), 2, 4);
                    DragPcWinReport.reportPhoneDragState(
                            dragWindow.getDragWindowInfo(), 2, 4);
                }
                break;
            case 97:
                handlePadPhoneIconInfo(parcelable);
                break;
            case 99:
                stopZalteTia();
                break;
            case 103:
                handleSourceCapabilityNotify(parcelable);
                break;
            case 112:
                handleDragPcWinAbilityRequest(parcelable);
                break;
            case 25:
                handleDragPcWinInfo(parcelable);
                break;
            case 22:
                handleDragPcWinSeize();
                break;
            case 114:
                handleDragPcWinShuttleRequest(parcelable);
                break;
            case 115:
                handleDragPcWinShuttleResp(parcelable);
                break;
            case 116:
                // Code 116 tries both release paths in turn; each returns early unless its own
                // state shows a drag in progress.
                handleDragPcWinRelease();
                handleDragBackRelease();
                break;
            case 118:
                handlePadSynergyResult(parcelable);
                break;
            case 18:
                handlePadDragPcWinShuttleRequest(parcelable);
                break;
            case 19:
                handlePadDragPcWinShuttleResp(parcelable);
                break;
            case 21:
                handlePadDragPcWinReleaseResp();
                break;
            case 24:
                handlePadForceStopNotify(parcelable);
                break;
            default:
                DorviRoLogger.error("MessageManager", "onReceiveDragWindowMsg: Not supported Msg: "
                        + parcelable.toString());
                break;
        }
    }

    /**
     * Only DragWindowInfoNotify parcels are passed to the controller; any other class is logged
     * and dropped.
     */
    private void handlePadPhoneIconInfo(ParcelData parcelable) {
        DorviRoLogger.warn("MessageManager", " handlePadReceivePhoneIconInfo");
        if (!(parcelable instanceof DragWindowInfoNotify)) {
            DorviRoLogger.warn("MessageManager", "handlePadReceivePhoneIconInfo: unknown msg type.");
            return;
        }

        DragWindowInfoNotify msgNotify = (DragWindowInfoNotify) parcelable;
        controller.handlePadReceivePhoneIconInfo(msgNotify);
    }

    /**
     * Code 99 ends the sink-side drag unconditionally, without inspecting the parcel.
     */
    private void stopZalteTia() {
        zalteTia.endDrag();
    }

    /**
     * Reads getVersion from the sink capability notify and feeds SinkDragWindowManager, whereas
     * code 101 feeds DragWindowManager instead.
     */
    private void handleSourceCapabilityNotify(ParcelData parcelable) {
        DorviRoLogger.info("MessageManager", "handleReceiveSourceCapabilityNotify");
        if (!(parcelable instanceof SinkDragWindowCapabilityNotify)) {
            DorviRoLogger.warn("MessageManager", "handleReceiveSourceCapabilityNotify failed: invalid param");
            return;
        }

        SinkDragWindowCapabilityNotify capabilityNotify = (SinkDragWindowCapabilityNotify) parcelable;
        int capability = capabilityNotify.getCapability();
        int version = capabilityNotify.getVersion();
        zalteTia.handleReceiveCapability(capability, version);
    }

    /**
     * Drag-back request carried by the pad mouse. After the staleness check the key is stored even
     * if the request is then refused, and a response carrying the decision is always sent.
     */
    private void handleDragBackFromPadMouse(ParcelData parcelable) {
        if (parcelable instanceof DragPcWinShuttleBackPadMouseRequest) {
            DragPcWinShuttleBackPadMouseRequest request = (DragPcWinShuttleBackPadMouseRequest) parcelable;

            // Staleness test shared by the shuttle handlers: it applies only when the incoming key
            // contains a colon, so a key without one is accepted unchecked. Only strictly older
            // timestamps are refused; with lastKey at 500, an incoming 400 is dropped, while 500
            // or 600 is accepted and stored.
            if (CommUtils.containsColon(request.getValidKey())
                    && CommUtils.parseTimestamp(lastKey) > CommUtils.parseTimestamp(request.getValidKey())) {
                DorviRoLogger.error("Drag-Window",
                        "handleAsynCastDragBackFromPcPadMouseRequest: timestamp error.");
                return;
            }
            lastKey = request.getValidKey();

            boolean canPresentDragBack = dragWindow.canPresentDragBack();
            boolean emptyPkgName = TextUtils.isEmpty(request.getPkgName());
            boolean emptyMouseControl = request.getMouseControl() <= 0;
            // A missing package name or a mouse control of zero or below forces a refusal even
            // when DragWindowManager would allow the drag back.
            if (emptyPkgName || emptyMouseControl) {
                DorviRoLogger.error("MessageManager",
                        "startDragBackWithPadMouse, invalid: pkgName: " + request.getPkgName()
                                + ", mouseControl: " + request.getMouseControl());
                canPresentDragBack = false;
            }
            DorviRoLogger.info("Drag-Window", "startDragBackWithPadMouse: x: "
                    + request.getShuttlePointX() + ", y: " + request.getShuttlePointY()
                    + ", direction: " + request.getShuttleDirection() + ", pkgName: "
                    + request.getPkgName() + ", canDragWindow: "
                    + canPresentDragBack + ", mouseControl: " + request.getMouseControl());

            if (canPresentDragBack) {
                controller.handleDragBackPadMouse(request);
            }

            // The reply goes out for both outcomes so the peer learns whether the drag back was
            // taken.
            controller.sendAsynCastDragBackPadMouseResp(canPresentDragBack);
        } else {
            DorviRoLogger.error("Drag-Window",
                    "handleAsynCastDragBackFromPcPadMouseRequest error data type");
        }
    }

    /**
     * Drag-back request carried by the PC mouse. Message type 1 starts a drag back when allowed
     * and always answers; any other type hands the shuttle point to SinkDragWindowManager and
     * sends no reply.
     */
    private void handleDragBackFromPcMouse(ParcelData parcelable) {
        if (parcelable instanceof DragPcWinShuttleBackRequest) {
            DragPcWinShuttleBackRequest request = (DragPcWinShuttleBackRequest) parcelable;

            if (CommUtils.containsColon(request.getValidKey())
                    && CommUtils.parseTimestamp(lastKey) > CommUtils.parseTimestamp(request.getValidKey())) {
                DorviRoLogger.error("Drag-Window", "handleAsynCastDragBackFromPcRequest: timestamp error.");
                return;
            }
            lastKey = request.getValidKey();
            if (request.getMsgType() == 1) {
                boolean canDragWindow = dragWindow.canPresentDragBack();
                DorviRoLogger.info("Drag-Window", "startDragBackWithPcMouse: x: "
                        + request.getShuttlePointX() + ", y: " + request.getShuttlePointY()
                        + ", direction: " + request.getShuttleDirection() + ", pkgName: "
                        + request.getPkgName() + ", canDragWindow: " + canDragWindow);

                if (canDragWindow) {
                    controller.setDeviceDirection(request.getShuttleDirection());
                    controller.handleDragBack(request);
                }

                controller.sendAsynCastDragBackResp(canDragWindow);
            } else {
                DorviRoLogger.info("MessageManager",
                        "drag asyn cast back to sink without release mouse.");
                zalteTia.sendShuttleBack(request.getShuttlePointX(), request.getShuttlePointY());
            }
        } else {
            DorviRoLogger.error("Drag-Window", "handleAsynCastDragBackFromPcRequest. error data type");
        }
    }

    /**
     * Acts only while the drag-back state is 1. It resets the drag back first and then sends the
     * same release response that handleDragPcWinRelease sends.
     */
    private void handleDragBackRelease() {
        if (dragWindow.getDragBackState() != 1) {
            DorviRoLogger.warn("MessageManager",
                    "handleAsynCastDragBackReleaseRequest: not dragging win");
            return;
        }
        DorviRoLogger.info("Drag-Window", "receive mouse releae on drag back");
        dragWindow.resetDragBack();
        controller.sendDragPcWinReleaseResp();
    }

    /**
     * Clears the drag-back state only for message type 4 whose key equals lastKey; the key itself
     * is not updated here.
     */
    private void handleDragBackResp(ParcelData parcelable) {
        DorviRoLogger.info("Drag-Window", "handleAsynCastDragBackResp.");
        if (parcelable instanceof DragPcWinShuttleBackResponse) {
            DragPcWinShuttleBackResponse response = (DragPcWinShuttleBackResponse) parcelable;
            if (response.getMsgType() == 4
                    && response.getValidKey().equals(lastKey)) {
                // With the state at 0, a later release reaching handleDragBackRelease is ignored,
                // since that handler acts only at 1.
                dragWindow.setDragBackState(0);
            }
        } else {
            DorviRoLogger.error(
                    "MessageManager", "handleDragPcWinShuttleBackResp. error data type");
        }
    }

    /**
     * Response to a pad-mouse drag back. After the staleness check it only advances lastKey, so
     * later responses must echo this key; it triggers no other action.
     */
    private void handleDragBackToPadMouseResp(ParcelData parcelable) {
        if (!(parcelable instanceof DragPcWinShuttleBackPadMouseResponse)) {
            DorviRoLogger.error("Drag-Window", "handleAsynCastDragBackToPcPadMouseResponse error data type");
            return;
        }

        DragPcWinShuttleBackPadMouseResponse response = (DragPcWinShuttleBackPadMouseResponse) parcelable;
        if (CommUtils.containsColon(response.getValidKey())
                && CommUtils.parseTimestamp(lastKey) > CommUtils.parseTimestamp(response.getValidKey())) {
            DorviRoLogger.error("Drag-Window", "handleAsynCastDragBackToPcPadMouseResponse: timestamp error");
            return;
        }
        lastKey = response.getValidKey();
        DorviRoLogger.info("Drag-Window", "handleAsynCastDragBackToPcPadMouseResponse");
    }

    /**
     * A seize notice counts only while the PC-mouse state is 1, between an accepted shuttle
     * request and its release. It quits with argument 1, the value the PC-mouse handlers use where
     * the pad handlers pass 2, and reports with the current shuttleRole.
     */
    private void handleDragPcWinSeize() {
        if (dragState.getPcMousePelvaNiaState() != 1) {
            DorviRoLogger.warn("MessageManager",
                    "[DragPcWinTag] handleDragPcWinSeizeNotify: not dragging win.");
            return;
        }

        DorviRoLogger.info("MessageManager",
                "[DragPcWinTag] receive handleDragPcWinSeizeNotify.");
        controller.quitDragPcWinProcess(1);

        DragPcWinReport.reportDragState(1, shuttleRole, 6, 61, 0);
    }

    /**
     * Release of a PC-mouse window drag, valid only from state 1; a release in any other state is
     * logged and ignored.
     */
    private void handleDragPcWinRelease() {
        if (dragState.getPcMousePelvaNiaState() != 1) {
            DorviRoLogger.warn("MessageManager",
                    "[DragPcWinTag] handleDragPcWinReleaseRequest: not dragging win.");
            return;
        }

        DorviRoLogger.info("MessageManager",
                "[DragPcWinTag] receive handleDragPcWinReleaseRequest.");
        // The state must become 3 before exitPelvaNia. handlePadSynergyResult acts only while a
        // state is 3 and otherwise just resets both states to 0.
        dragState.setPcMousePelvaNiaState(3);
        // Listeners are told of the switch only after the state is already 3.
        dragState.notifyListenersPcWinSwitch();
        controller.sendDragPcWinReleaseResp();

        // The role is fixed at 2 here, which is the value handleDragPcWinShuttleRequest always
        // assigns to shuttleRole on this path.
        DragPcWinReport.reportDragState(1, 2, 5, 0, 0);
    }

    /**
     * Shuttle-end response on the PC-mouse path: only type 4 with a key equal to lastKey quits the
     * process, and the drag state is not checked first.
     */
    private void handleDragPcWinShuttleResp(ParcelData parcelable) {
        DorviRoLogger.info("MessageManager",
                "[DragPcWinTag] handleDragPcWinShuttleResp.");
        if (parcelable instanceof DragPcWinShuttleResponse) {
            DragPcWinShuttleResponse response = (DragPcWinShuttleResponse) parcelable;
            if (response.getMsgType() == 4
                    && response.getShuttleValidKey().equals(lastKey)) {
                controller.quitDragPcWinProcess(1);

                DragPcWinReport.reportDragState(1, 2, 3, 0, 0);
            }
        }
    }

    /**
     * Request for the PC mouse to carry a window onto this device.
     */
    private void handleDragPcWinShuttleRequest(ParcelData parcelable) {
        // 1. 判断时间戳
        if (!(parcelable instanceof DragPcWinShuttleRequest)) {
            return;
        }

        DragPcWinShuttleRequest request = (DragPcWinShuttleRequest) parcelable;
        if (CommUtils.containsColon(request.getValidKey())
                && CommUtils.parseTimestamp(lastKey) > CommUtils.parseTimestamp(request.getValidKey())) {
            DorviRoLogger.error(
                    "MessageManager", "[DragPcWinTag] handleDragPcWinShuttleRequest: timestamp error.");
            return;
        }
        // The key is stored before the message type test, so even a request that is then ignored
        // advances lastKey.
        lastKey = request.getValidKey();

        // 2. 判断请求类型并处理
        if (request.getMsgType() != 1) {
            // Only type 1 starts a window drag; other types get no reply.
            return;
        }

        boolean canPresentDragBack = dragState.canDragPcWin();
        // 开始加载窗口
        if (canPresentDragBack) {
            // The start height is clamped to at least 100: a shuttle point Y of 40 loads the
            // window at 100, while 250 stays 250. The X coordinate is used unchanged.
            int startY = Math.max(request.getShuttlePointY(), 100);
            DorviRoLogger.info("MessageManager",
                    "[DragPcWinTag] handleWinDragShuttleRequest: startX: "
                            + request.getShuttlePointX() + ", startY: " + startY + ", shuttlePointY: "
                            + request.getShuttlePointY()
                            + ", screenWidth: " + request.getWinScreenWidth() + ", screenHeight: "
                            + request.getWinScreenHeight()
                            + ", direction: " + request.getShuttleDirection() + ", iconStrLen: "
                            + request.getIconStrLen());
            controller.setDeviceDirection(request.getShuttleDirection());
            // The key just stored from this request is passed along, tying the loaded window to
            // this exchange.
            controller.startLoadingWinForPcMouseDrag(request.getShuttlePointX(), startY,
                    request.getWinScreenWidth(), request.getWinScreenHeight(),
                    lastKey, request.getIconStr());
            // State 1 is set only after loading has begun; the seize and release handlers require
            // it.
            dragState.setPcMousePelvaNiaState(1);

            controller.reportDeviceCapability(1, 2, true);

            shuttleRole = 2;
            // Role 2 is kept locally for later reports and passed to the controller together with
            // path 1.
            controller.setDragPcWinShuttleRole(1, 2);
        } else {
            DorviRoLogger.warn("MessageManager",
                    "[DragPcWinTag] handleWinDragShuttleRequest: can not drag window.");
            controller.reportDeviceCapability(1, 2, false);
        }

        // Sent for accepted and refused type-1 requests alike, carrying the decision.
        controller.sendDragPcWinShuttleResp(canPresentDragBack);
    }

    private void handleDragPcWinAbilityRequest(ParcelData parcelable) {
        if (parcelable instanceof DragPcWinAbilityRequest) {
            DorviRoLogger.info("MessageManager",
                    "[DragPcWinTag] handlerDragPcWinAbilityRequest.");
            // The answer is produced by DragPcWinManager itself rather than by the controller.
            dragState.sendDragPcWinAbilityResp();
        } else {
            DorviRoLogger.error("MessageManager",
                    "[DragPcWinTag] handlerDragPcWinAbilityRequest: parcelable error.");
        }
    }

    /**
     * Only info tag 0 gets a state reply; any other tag is logged and dropped.
     */
    private void handleDragPcWinInfo(ParcelData parcelable) {
        if (!(parcelable instanceof DragPcWinInfoRequest)) {
            return;
        }

        DragPcWinInfoRequest request = (DragPcWinInfoRequest) parcelable;
        if (request.getInfoTag() == 0) {
            controller.sendDragPcWinStateInfoResp();
        } else {
            DorviRoLogger.warn("MessageManager",
                    "[DragPcWinTag] handleDragPcWinInfoRequest: unknown infoTag: " + request.getInfoTag());
        }
    }

    /**
     * Request for the pad mouse to carry a window onto this device. Unlike the PC path, every
     * message type is processed and answered.
     */
    private void handlePadDragPcWinShuttleRequest(ParcelData parcelable) {
        // 1. 判断时间戳
        if (!(parcelable instanceof PadDragPcWinShuttleRequest)) {
            return;
        }

        PadDragPcWinShuttleRequest request = (PadDragPcWinShuttleRequest) parcelable;
        if (CommUtils.containsColon(request.getValidKey())
                && CommUtils.parseTimestamp(lastKey) > CommUtils.parseTimestamp(request.getValidKey())) {
            DorviRoLogger.error("MessageManager",
                    "[PadDragPcWinTag] handlePadDragPcWinShuttleRequest: timestamp error.");
            return;
        }
        lastKey = request.getValidKey();

        // 2. 判断请求类型并处理
        boolean canPresentDragBack = dragState.canDragPcWin();
        // Type 1 maps to role 2 and any other type to role 1; for example type 3 gives role 1.
        int role = request.getMsgType() == 1 ? 2 : 1;
        // 开始加载窗口
        if (canPresentDragBack) {
            // Same clamp as the PC path, but when it raises Y (a shuttle point of 40 becomes 100)
            // local shuttle-point updates are paused and the request's own Y is overwritten, so
            // loading and the reply both see 100. A refused request keeps its original Y.
            int startY = Math.max(request.getShuttlePointY(), 100);
            if (startY > request.getShuttlePointY()) {
                dragState.pauseSetLocalMouseShuttlePoint();
            }
            DorviRoLogger.info("MessageManager",
                    "[PadDragPcWinTag] handlePadDragPcWinShuttleRequest: startX: " + request.getShuttlePointX() + ", startY: "
                            + startY + ", shuttlePointY: " + request.getShuttlePointY()
                            + ", screenWidth: " + request.getWinScreenWidth() + ", screenHeight: " + request.getWinScreenHeight()
                            + ", direction: " + request.getShuttleDirection() + ", iconStrLen: " + request.getIconStrLen()
                            + ", msgType: " + request.getMsgType());
            request.setShuttlePointY(startY);

            controller.startLoadingWinForPadMouseDrag(request);
            // The pad state moves to 1 here, while handlePadDragPcWinReleaseResp acts only at
            // state 2 and handlePadSynergyResult at state 3.
            dragState.setPadMousePelvaNiaState(1);

            controller.reportDeviceCapability(2, role, true);

            shuttleRole = role;
            controller.setDragPcWinShuttleRole(2, role);
        } else {
            DorviRoLogger.warn("MessageManager",
                    "[PadDragPcWinTag] handlePadDragPcWinShuttleRequest: can not drag window.");
            controller.reportDeviceCapability(2, role, false);
        }

        // The reply always goes out. After it, a type 3 request also moves the local mouse to
        // DragPcWinManager's stored point, whether or not the drag was accepted.
        controller.sendPadDragPcWinShuttleResp(canPresentDragBack, request);

        if (request.getMsgType() == 3) {
            VirtualMouseKeyboardManager.getInstance()
                    .localMouseShuttleToLocalDevice(dragState.getPointX(), dragState.getPointY());
        }
    }

    /**
     * No key or state check: any response of this class quits the pad-path process with argument 2
     * and reports with the current shuttleRole.
     */
    private void handlePadDragPcWinShuttleResp(ParcelData parcelable) {
        if (!(parcelable instanceof PadDragPcWinShuttleResponse)) {
            return;
        }

        PadDragPcWinShuttleResponse response = (PadDragPcWinShuttleResponse) parcelable;
        DorviRoLogger.info("MessageManager",
                "[PadDragPcWinTag] handlePadDragPcWinShuttleResp, msgType: " + response.getMsgType());

        controller.quitDragPcWinProcess(2);

        DragPcWinReport.reportDragState(2, shuttleRole, 3, 0, 0);
    }

    /**
     * Pad release requires pad state 2, then moves it to 3 and notifies listeners, so the
     * following synergy result is processed. Unlike the PC path, no release response is sent.
     */
    private void handlePadDragPcWinReleaseResp() {
        if (dragState.getPadMousePelvaNiaState() != 2) {
            DorviRoLogger.warn("MessageManager",
                    "[PadDragPcWinTag] handlePadDragPcWinReleaseResp: not dragging win.");
            return;
        }

        DorviRoLogger.info("MessageManager",
                "[PadDragPcWinTag] receive handlePadDragPcWinReleaseResp.");
        dragState.setPadMousePelvaNiaState(3);
        dragState.notifyListenersPcWinSwitch();

        DragPcWinReport.reportDragState(2, shuttleRole, 5, 0, 0);
    }

    /**
     * Passes the peer's error code to the controller's force-stop handling without checking any
     * drag state.
     */
    private void handlePadForceStopNotify(ParcelData parcelable) {
        if (!(parcelable instanceof PadDragPcWinForceStopNotify)) {
            DorviRoLogger.warn("MessageManager",
                    "[PadDragPcWinTag] handlePadDragPcWinForceStopNotify: unknown msg type.");
            return;
        }

        PadDragPcWinForceStopNotify msgNotify = (PadDragPcWinForceStopNotify) parcelable;
        DorviRoLogger.warn("MessageManager",
                "[PadDragPcWinTag] handlePadDragPcWinForceStopNotify, errorCode:" + msgNotify.getErrorCode());
        controller.processDragPcWinForceStop(msgNotify.getErrorCode());
    }

    /**
     * Final step of both window-drag paths: it reports the pad synergy outcome, tells listeners
     * the mouse state and returns both states to 0.
     */
    private void handlePadSynergyResult(ParcelData parcelable) {
        if (dragState.getPcMousePelvaNiaState() != 3
                && dragState.getPadMousePelvaNiaState() != 3) {
            DorviRoLogger.warn("MessageManager",
                    "[DragPcWinTag] handleDragPcWinPadSynergyResult:UnWaiting PadSynergy.");
            dragState.setPcMousePelvaNiaState(0);
            dragState.setPadMousePelvaNiaState(0);
            return;
        }

        // The device type for the reports comes from whichever state is waiting: PC at 3 gives 1,
        // pad at 3 gives 2, and if both are 3 the PC wins and 1 is used.
        int deviceType = dragState.getPcMousePelvaNiaState() == 3 ? 1 : 2;
        DorviRoLogger.info(
                "MessageManager", "[DragPcWinTag] handleDragPcWinPadSynergyResult.");
        if (parcelable instanceof DragPcWinPadSynergyResult) {
            DragPcWinPadSynergyResult result = (DragPcWinPadSynergyResult) parcelable;
            // A result of 0 is the failure case, reported with reason 21 and the peer's error
            // code; any other value is treated as success.
            if (result.getResult() == 0) {
                DorviRoLogger.error("MessageManager",
                        "[DragPcWinTag] start Pad Synergy Failed, ErrorCode:" + result.getErrorCode());
                dragState.notifyListenersMouseState(false);

                DragPcWinReport.reportDragState(
                        deviceType, shuttleRole, 2, 21, result.getErrorCode());
                DragPcWinReport.reportDragFailed(
                        deviceType, shuttleRole, 21, result.getErrorCode());
            } else {
                DorviRoLogger.info("MessageManager",
                        "[DragPcWinTag] start Pad Synergy Success, Result:" + result.getResult());
                dragState.notifyListenersMouseState(true);

                DragPcWinReport.reportDragState(deviceType, shuttleRole, 1, 0, 0);
            }

            // The mouse listener is re-registered after both success and failure, but this is
            // skipped when the parcel has the wrong class.
            controller.reRegisterOnMouseListener();
        }
        // Both states are cleared even when the parcel class did not match, so after any code-118
        // message neither state remains at 3.
        dragState.setPcMousePelvaNiaState(0);
        dragState.setPadMousePelvaNiaState(0);
    }

    /**
     * Keyboard and mouse shuttle request from the PC; after the staleness check the request key
     * becomes lastKey.
     */
    private void handleKeyMouseShuttleRequest(ParcelData parcelable) {
        DorviRoLogger.info("MessageManager", "receive KeyMouseShuttleRequest");
        if (!(parcelable instanceof KeyMouseShuttleRequest)) {
            return;
        }

        KeyMouseShuttleRequest keyMouseShuttleRequest = (KeyMouseShuttleRequest) parcelable;
        if (CommUtils.containsColon(keyMouseShuttleRequest.getValidKey())
                && CommUtils.parseTimestamp(lastKey) > CommUtils.parseTimestamp(
                        keyMouseShuttleRequest.getValidKey())) {
            DorviRoLogger.error(
                    "MessageManager", "newTimestamp is older than timestamp, should return");
            return;
        }
        lastKey = keyMouseShuttleRequest.getValidKey();
        // Only type 1 starts sharing; other types just advance the key.
        if (keyMouseShuttleRequest.getMsgType() == 1) {
            // do not request mouse share when cursor is in the pc screen cutoff rect
            if (controller.isPointInCutOff(
                    keyMouseShuttleRequest.getShuttlePointX(),
                    keyMouseShuttleRequest.getShuttlePointY())) {
                DorviRoLogger.error("MessageManager",
                        "mouse of PC, start share to android, but point in pc screen cutOff Rect, return");
                // Here the reply carries 5 instead of the 2 sent on success, and the point's
                // cut-off ratio is sent too; returning skips startShare, the session report and
                // handleDragWindowBack.
                controller.sendKeyMouseShuttleReply(lastKey, 5,
                        keyMouseShuttleRequest.getDisplay());
                controller.sendPcScreenCutOffCoordinateRatio(keyMouseShuttleRequest.getShuttlePointX(),
                        keyMouseShuttleRequest.getShuttlePointY());
                return;
            }
            // Sharing starts with the mode argument 0, where the multi-device path passes 1.
            controller.startShare(keyMouseShuttleRequest.getShuttlePointX(),
                    keyMouseShuttleRequest.getShuttlePointY(),
                    keyMouseShuttleRequest.getShuttleDirection(), lastKey, 0,
                    keyMouseShuttleRequest.getDisplay());
            controller.sendKeyMouseShuttleReply(lastKey, 2,
                    keyMouseShuttleRequest.getDisplay());
            controller.reportSessionEvent(1, 2, 1);
            dragWindow.handleDragWindowBack();
        }
    }

    /**
     * Multi-device shuttle request. Type 1 starts sharing and replies, type 3 hands the event to
     * handleKeyMouseEvent, and other types are logged after still advancing the key.
     */
    private void handleMultiDeviceShuttleRequest(ParcelData parcelable) {
        DorviRoLogger.info("MessageManager", "receive multi device mouse shuttle request");
        if (!(parcelable instanceof MultiDeviceMouseShuttleRequest)) {
            return;
        }

        MultiDeviceMouseShuttleRequest multiDeviceMouseShuttleRequest = (MultiDeviceMouseShuttleRequest) parcelable;
        if (CommUtils.containsColon(multiDeviceMouseShuttleRequest.getValidKey())
                && CommUtils.parseTimestamp(lastKey) > CommUtils.parseTimestamp(
                        multiDeviceMouseShuttleRequest.getValidKey())) {
            DorviRoLogger.error(
                    "MessageManager", "newTimestamp is older than timestamp, should return");
            return;
        }
        lastKey = multiDeviceMouseShuttleRequest.getValidKey();

        int msgType = multiDeviceMouseShuttleRequest.getMsgType();
        if (msgType == 1) {
            int pointX = multiDeviceMouseShuttleRequest.getShuttlePointX();
            int pointY = multiDeviceMouseShuttleRequest.getShuttlePointY();
            int display = multiDeviceMouseShuttleRequest.getShuttleDisplay();
            // The reply echoes the point, direction, drag flag and display with code 2; both
            // handled types end by calling handleDragWindowBack.
            controller.startShare(pointX, pointY,
                                  multiDeviceMouseShuttleRequest.getShuttleDirection(), lastKey,
                                  1, display);
            controller.sendKeyMouseShuttleReplyMulti(
                    pointX, pointY, multiDeviceMouseShuttleRequest.getShuttleDirection(),
                multiDeviceMouseShuttleRequest.getShuttleDragFlag(),
                    2,
                display);
            controller.reportSessionState();
            dragWindow.handleDragWindowBack();
        } else if (msgType == 3) {
            controller.reportSessionEvent(1, 1, 0);
            controller.handleKeyMouseEvent(multiDeviceMouseShuttleRequest);
            dragWindow.handleDragWindowBack();
        } else {
            DorviRoLogger.warn("MessageManager",
                    "multi device mouse shuttle request err msgType" + msgType);
        }
    }

    /**
     * Every response of this class sets drag source type 2 first and ends with restoreMouse,
     * whatever its message type; no key check is made.
     */
    private void handleMultiDeviceShuttleResponse(ParcelData parcelable) {
        DorviRoLogger.info("MessageManager", "multi device mouse shuttle response");
        if (!(parcelable instanceof MultiDeviceMouseShuttleResponse)) {
            return;
        }
        dragWindow.setDragSourceType(2);
        MultiDeviceMouseShuttleResponse response = (MultiDeviceMouseShuttleResponse) parcelable;
        // Type 4 ends sharing with a default session report and may move a phone window to the
        // pad; type 2 starts it, and key interception uses the response's own key rather than
        // lastKey.
        if (response.getMsgType() == 4) {
            DorviRoLogger.info("MessageManager", "multi device mouse stop shuttle success");
            controller.reportDefaultSession();
            dragWindow.dragPhoneWinToPadIfNeeded();
        } else if (response.getMsgType() == 2) {
            DorviRoLogger.info("MessageManager", "multi device mouse start shuttle success");
            controller.reportCrossDeviceSession(1, 1, 0);
            controller.interceptMultiDeviceKeyMouseEvent(response.getValidKey());
            dragWindow.startDragWindow();
            // The sink-side return runs only when ConnectionManager reports drag-window support.
            if (ConnectionManager.getInstance().isSupportDragWindow()) {
                zalteTia.handlePelvaNiaBack();
            } else {
                DorviRoLogger.info("MessageManager", "not both android, no need deal");
            }
        } else {
            DorviRoLogger.info("MessageManager",
                    "multi device mouse stop shuttle err msgType" + response.getMsgType());
        }
        controller.restoreMouse();
    }
}
