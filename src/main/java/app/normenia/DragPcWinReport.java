/*
 * Builds JSON payloads that describe drag and shuttle failures and states, and sends them as
 * HiViewEx events. There are two event families: DFX failures, sent through reportDfxEvent on one
 * base id, and UE states, sent through reportUeEvent on another; each adds a small suffix before
 * calling report. Every builder logs its payload first, and a JSONException means nothing is sent.
 * reportFailureByType turns a failed message id into a UE drag-state event plus a matching DFX
 * failure. The phone-window methods read their fields from a DragEventSender. All members are
 * static and the class keeps no state.
 */
package app.normenia;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;

import app.pelvania.DragEventSender;

import dragdrop.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DragPcWinReport {
    private static final String TAG = "DragPcWinBigDataReport";
    /**
     * DFX event ids are this base plus one of the four suffixes below, giving ids 950021107
     * through 950021110.
     */
    private static final int HIVIEW_DRAGPCWIN_BASE_EVENTID = 950021107;
    private static final int EVENT_SHUTTLE_FAILED = 0;
    private static final int EVENT_DRAG_FAILED = 1;
    private static final int EVENT_SEND_MSG_FAILED = 2;
    private static final int EVENT_DRAG_PHONEWIN_FAILED = 3;
    /**
     * UE event ids are this base plus one of the three UE suffixes, giving ids 990742009 through
     * 990742011.
     */
    private static final int UE_EVENT_DRAGPCWIN_BASE = 990742009;
    private static final int EVENT_UE_SHUTTLE_STATE = 0;
    private static final int EVENT_UE_DRAG_STATE = 1;
    private static final int EVENT_UE_DRAG_PHONEWIN_STATE = 2;
    private static final String KEY_ERROR_TYPE = "ERROR_TYPE";
    private static final String KEY_ERROR_CODE = "ERROR_CODE";

    /**
     * Returns true only when HiViewEx.report returns normally. NoClassDefFoundError is an Error,
     * not an Exception, so it needs its own catch for when the HiViewEx class is not present at
     * runtime. Only the exception's class name is logged, and no shown caller uses the boolean
     * result.
     */
    private static boolean report(int eventId, JSONObject payload) {
        try {
            HiViewEx.report(HiViewEx.byJson(eventId, payload));
            return true;
        } catch (NoExtAPIException e) {
            Logger.warn(TAG, "report failed -> " + e.getClass().getName());
            return false;
        } catch (NoClassDefFoundError e) {
            Logger.warn(TAG, "report failed -> NoClassDefFoundError");
            return false;
        } catch (Exception e) {
            Logger.warn(TAG, "report failed -> " + e.getClass().getName());
            return false;
        }
    }

    /**
     * Sent as DFX suffix 1, event id 950021108, with the shared error type and code keys.
     */
    public static void reportDragFailed(int mouseType, int shuttleRole, int errorType, int errorCode) {
        try {
            JSONObject info = new JSONObject();
            info.put("MOUSE_TYPE", mouseType);
            info.put("SHUTTLE_ROLE", shuttleRole);
            info.put(KEY_ERROR_TYPE, errorType);
            info.put(KEY_ERROR_CODE, errorCode);
            Logger.info(TAG, "[DragPcWinTag] reportDfxDragPcWinFailed: " + info);
            reportDfxEvent(EVENT_DRAG_FAILED, info);
        } catch (JSONException e) {
            Logger.error(TAG, "reportDfxDragPcWinFailed: catch JSONException.");
        }
    }

    /**
     * Sent as DFX suffix 0, event id 950021107. The parameter order (direction, mouseType, state,
     * role, code) differs from the order the keys are written, so callers must pass arguments by
     * position.
     */
    private static void reportShuttleFailed(int shuttleDirection, int mouseType, int shuttleState, int shuttleRole, int errorCode) {
        try {
            JSONObject info = new JSONObject();
            info.put("SHUTTLE_DIRECTION", shuttleDirection);
            info.put("SHUTTLE_STATE", shuttleState);
            info.put("MOUSE_TYPE", mouseType);
            info.put("SHUTTLE_ROLE", shuttleRole);
            info.put(KEY_ERROR_CODE, errorCode);
            Logger.info(TAG, "[DragPcWinTag] reportDfxDragPcWinShuttleFailed: " + info);
            reportDfxEvent(EVENT_SHUTTLE_FAILED, info);
        } catch (JSONException e) {
            Logger.error(TAG, "reportDfxDragPcWinShuttleFailed: catch JSONException.");
        }
    }

    /**
     * A null sender returns silently and sends nothing.
     */
    public static void reportPhoneDragFailed(DragEventSender centerUtils, int msgId, int errorType, int errorCode) {
        if (centerUtils == null) {
            return;
        }
        int sinkDeviceType;
        int dragType;
        // Device mode 2 maps to sink device type 3 and drag type 1; any other mode maps to sink
        // type 2 and drag type 2.
        if (centerUtils.deviceMode == 2) {
            sinkDeviceType = 3;
            dragType = 1;
        } else {
            sinkDeviceType = 2;
            dragType = 2;
        }
        // A drag source of 4 gives direction 2, and any other source gives 1.
        int dragDirection = centerUtils.dragSource == 4 ? 2 : 1;
        reportPhoneWinFailed(centerUtils.appName, centerUtils.packageName, centerUtils.windowType, dragType, centerUtils.dragStartTime, centerUtils.deviceType, sinkDeviceType, centerUtils.screenOrientation, centerUtils.mouseType, dragDirection, msgId, errorType, errorCode);
    }

    /**
     * Keys here use underscores, unlike the UE phone-window payload, so the two builders cannot
     * share key constants without changing what receivers read.
     */
    private static void reportPhoneWinFailed(String appName, String pkgName, int windowType, int dragType, long dragStartTime, int localDeviceType, int sinkDeviceType, int screenOrientation, int mouseType, int dragDirection, int msgId, int errorType, int errorCode) {
        try {
            JSONObject dragEventForOS = new JSONObject();
            dragEventForOS.put("APP_NAME", appName);
            dragEventForOS.put("PKG_NAME", pkgName);
            dragEventForOS.put("WINDOW_TYPE", windowType);
            dragEventForOS.put("DRAG_TYPE", dragType);
            dragEventForOS.put("DRAG_START_TIME", dragStartTime);
            dragEventForOS.put("LOCAL_DEVICE_TYPE", localDeviceType);
            dragEventForOS.put("SINK_DEVICE_TYPE", sinkDeviceType);
            dragEventForOS.put("SCREEN_ORIENTION", screenOrientation);
            dragEventForOS.put("MOUSE_TYPE", mouseType);
            dragEventForOS.put("DRAG_DIRECTION", dragDirection);
            dragEventForOS.put("MSG_ID", msgId);
            dragEventForOS.put("ERROR_TYPE", errorType);
            dragEventForOS.put("ERROR_CODE", errorCode);
            Logger.info(TAG, "[DragPhoneWinTag] reportDfxDragPhoneWinFailed: " + dragEventForOS);
            // DFX suffix 3, event id 950021110.
            reportDfxEvent(EVENT_DRAG_PHONEWIN_FAILED, dragEventForOS);
        } catch (JSONException e) {
            Logger.error(TAG, "reportDfxDragPhoneWinFailed: catch JSONException.");
        }
    }

    /**
     * Example: EVENT_SEND_MSG_FAILED (2) gives 950021107 + 2 = 950021109.
     */
    private static boolean reportDfxEvent(int eventSuffix, JSONObject data) {
        int finalEventId = HIVIEW_DRAGPCWIN_BASE_EVENTID + eventSuffix;
        return report(finalEventId, data);
    }

    /**
     * DFX suffix 2, event id 950021109; also the fallback for message ids the switch does not
     * recognise.
     */
    private static void reportSendMsgFailed(int msgId, int errorType, int errorCode) {
        try {
            JSONObject info = new JSONObject();
            info.put("MSG_ID", msgId);
            info.put(KEY_ERROR_TYPE, errorType);
            info.put(KEY_ERROR_CODE, errorCode);
            Logger.info(TAG, "[DragPcWinTag] reportDfxSendMsgFailed: " + info);
            reportDfxEvent(EVENT_SEND_MSG_FAILED, info);
        } catch (JSONException e) {
            Logger.error(TAG, "reportDfxSendMsgFailed: catch JSONException.");
        }
    }

    // Sends the UE and DFX reports that belong to the failed message id.
    public static void reportFailureByType(int shuttleDirection, int shuttleRole, int msgId, int errorCode) {
        // Ids 3 and 7 send drag state 2 with error type 23 and a shuttle failure with shuttle
        // state 1. Ids 2 and 6 send state 4 with error type 41 and shuttle state 2. Ids 4 and 8
        // send state 2 with error type 22 and a drag failure. Ids 2, 3 and 4 fix mouse type 1 and
        // role 2 and ignore the shuttleRole argument; ids 6, 7 and 8 use mouse type 2 and the
        // caller's role. For example, msgId 7 with role 1 sends reportDragState(2, 1, 2, 23, code)
        // and reportShuttleFailed(dir, 2, 1, 1, code). Any other id sends no UE event, only a
        // send-message failure with error type 1.
        switch (msgId) {
            case 3: {
                reportDragState(1, 2, 2, 23, errorCode);
                reportShuttleFailed(shuttleDirection, 1, 1, 2, errorCode);
                break;
            }
            case 2: {
                reportDragState(1, 2, 4, 41, errorCode);
                reportShuttleFailed(shuttleDirection, 1, 2, 2, errorCode);
                break;
            }
            case 4: {
                reportDragState(1, 2, 2, 22, errorCode);
                reportDragFailed(1, 2, 22, errorCode);
                break;
            }
            case 8: {
                reportDragState(2, shuttleRole, 2, 22, errorCode);
                reportDragFailed(2, shuttleRole, 22, errorCode);
                break;
            }
            case 7: {
                reportDragState(2, shuttleRole, 2, 23, errorCode);
                reportShuttleFailed(shuttleDirection, 2, 1, shuttleRole, errorCode);
                break;
            }
            case 6: {
                reportDragState(2, shuttleRole, 4, 41, errorCode);
                reportShuttleFailed(shuttleDirection, 2, 2, shuttleRole, errorCode);
                break;
            }
            default: {
                reportSendMsgFailed(msgId, 1, errorCode);
            }
        }
    }

    /**
     * Sent as UE suffix 0, event id 990742009; UE keys are camelCase, unlike the upper-case DFX
     * keys.
     */
    public static void reportShuttleState(int shuttleDirection, int mouseType, int shuttleRole, int supportState) {
        try {
            JSONObject info = new JSONObject();
            info.put("shuttleDirection", shuttleDirection);
            info.put("mouseType", mouseType);
            info.put("shuttleRole", shuttleRole);
            info.put("supportState", supportState);
            Logger.info(TAG, "[DragPcWinTag] reportUeDragPcWinShuttleState: " + info);
            reportUeEvent(EVENT_UE_SHUTTLE_STATE, info);
        } catch (JSONException e) {
            Logger.error(TAG, "reportUeDragPcWinShuttleState: catch JSONException.");
        }

    }

    /**
     * Sent as UE suffix 1, event id 990742010; reportFailureByType also calls this for every
     * message id it recognises.
     */
    public static void reportDragState(int mouseType, int shuttleRole, int dragState, int errorType, int errorCode) {
        try {
            JSONObject info = new JSONObject();
            info.put("mouseType", mouseType);
            info.put("shuttleRole", shuttleRole);
            info.put("dragState", dragState);
            info.put("errorType", errorType);
            info.put("errorCode", errorCode);
            Logger.info(TAG, "[DragPcWinTag] reportUeDragPcWinState: " + info);
            reportUeEvent(EVENT_UE_DRAG_STATE, info);
        } catch (JSONException e) {
            Logger.error(TAG, "reportUeDragPcWinState: catch JSONException.");
        }
    }

    /**
     * Returns silently on a null sender. Unlike reportPhoneDragFailed, it also reads timeConsuming
     * and dragState from the sender, while error type and code come from the caller.
     */
    public static void reportPhoneDragState(DragEventSender centerUtils, int errorType, int errorCode) {
        if (centerUtils == null) {
            return;
        }

        int sinkDeviceType;
        int dragType;
        // Mirrors the mapping in reportPhoneDragFailed; editing only one makes the DFX and UE
        // phone payloads disagree for the same drag.
        if (centerUtils.deviceMode == 2) {
            sinkDeviceType = 3;
            dragType = 1;
        } else {
            sinkDeviceType = 2;
            dragType = 2;
        }

        int dragDirection = centerUtils.dragSource == 4 ? 2 : 1;
        reportPhoneDragStateDetails(centerUtils.appName, centerUtils.packageName, centerUtils.windowType, dragType,
                centerUtils.dragStartTime, centerUtils.timeConsuming, centerUtils.dragState, centerUtils.deviceType,
                sinkDeviceType, centerUtils.screenOrientation, centerUtils.mouseType,
                dragDirection, errorType, errorCode);
    }

    /**
     * UE suffix 2, event id 990742011; keys are written as one run-together upper-case word, with
     * no underscores.
     */
    private static void reportPhoneDragStateDetails(String appName, String pkgName, int windowType,
                                                    int dragType, long dragStartTime, long timeConsuming,
                                                    int dragState, int localDeviceType, int sinkDeviceType,
                                                    int screenOrientation, int mouseType, int dragDirection,
                                                    int errorType, int errorCode) {
        try {
            JSONObject params = new JSONObject();
            params.put("APPNAME", appName);
            params.put("PKGNAME", pkgName);
            params.put("WINDOWTYPE", windowType);
            params.put("DRAGTYPE", dragType);
            params.put("DRAGSTARTTIME", dragStartTime);
            params.put("TIMECONSUMING", timeConsuming);
            params.put("DRAGSTATE", dragState);
            params.put("LOCALDEVICETYPE", localDeviceType);
            params.put("SINKDEVICETYPE", sinkDeviceType);
            params.put("SCREENORIENTON", screenOrientation);
            params.put("MOUSETYPE", mouseType);
            params.put("DRAGDIRECTION", dragDirection);
            params.put("ERRORTYPE", errorType);
            params.put("ERRORCODE", errorCode);
            Logger.info(TAG, "[DragPhoneWinTag] reportUeDragPhoneWinState: " + params);
            reportUeEvent(EVENT_UE_DRAG_PHONEWIN_STATE, params);
        } catch (JSONException e) {
            Logger.error(TAG, "reportUeDragPhoneWinState: catch JSONException.");
        }
    }

    /**
     * Example: EVENT_UE_DRAG_STATE (1) gives 990742009 + 1 = 990742010.
     */
    private static boolean reportUeEvent(int eventSuffix, JSONObject data) {
        int finalEventId = UE_EVENT_DRAGPCWIN_BASE + eventSuffix;
        return report(finalEventId, data);
    }
}
