/*
 * Builds small key/value payloads for dispatch, connect and disconnect events and submits them
 * through HiViewEx. Each public method quotes its arguments with formatStringValue, builds a
 * brace-delimited payload, logs it, and passes it to reportBehavior. reportBehavior offsets the
 * event id by a fixed base before report sends it. Send failures are logged and returned as false,
 * so callers never get an exception from reporting.
 */
package com.hihonor.controlcenter_aar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.controlcenter_aar.common.DccAarLog;

import java.util.Locale;

public class DeviceControlCenterAarBigDataReport {
    /**
     * These are local event numbers that reportBehavior offsets by DEVICECONTROLCENTER_BASE_ID.
     * This one is sent as 991986038, and the connect and disconnect events as 991986012 and
     * 991986013.
     */
    private static final int DISPATCH_OPERATION = 38;
    private static final int REMOTE_DEVICE_CONNECT_DISPATCH = 12;
    private static final int REMOTE_DEVICE_DISCONNECT = 13;

    private static final String TAG = "AarBigDt";

    private static final int DEVICECONTROLCENTER_BASE_ID = 991986000;

    // If you need to enclose the parameter in quotation marks when passing it in, use this
    private static String formatStringValue(String source) {
        // Null or empty input becomes a pair of quotes, so "abc" yields "\"abc\"" and null yields
        // "\"\"". Characters inside the value are inserted unchanged.
        return String.format(Locale.ROOT, "\"%s\"", TextUtils.isEmpty(source) ? "" : source);
    }

    /**
     * Returns true only when HiViewEx.report returns without throwing. All three catch branches
     * log the exception class name and fall through to false.
     */
    private static boolean report(Context context, int eventId, String jsonParam) {
        try {
            HiViewEx.report(HiViewEx.byContent(eventId, context, jsonParam));
            return true;
        } catch (NoExtAPIException e) {
            DccAarLog.error(TAG, "report failed -> " + e.getClass().getName());

            // eat it
        } catch (NoClassDefFoundError error) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own branch to be
            // caught when HiViewEx classes cannot be loaded at runtime.
            DccAarLog.error(TAG, "report failed -> NoClassDefFoundError");

            // eat it
        } catch (Exception e) {
            DccAarLog.error(TAG, "report failed -> " + e.getClass().getName());

            // eat it
        }
        return false;
    }

    private static boolean reportBehavior(Context context, int eventId, String jsonParam) {
        return report(context, eventId + DEVICECONTROLCENTER_BASE_ID, jsonParam);
    }

    public static boolean reportDispatchOperation(Context context, String operation,
                                                  String businessId, String isCalledByRemote) {
        // With operation "open", a null businessId and isCalledByRemote "true", the payload is
        // {operation:"open",businessId:"",isCalledByRemote:"true"}, with unquoted keys.
        String jsonParam = String.format(Locale.ROOT,
            "{operation:%s,businessId:%s,isCalledByRemote:%s}",
            formatStringValue(operation), formatStringValue(businessId), formatStringValue(isCalledByRemote));
        DccAarLog.info(TAG, "dispatchedOperation->" + jsonParam);
        return reportBehavior(context, DISPATCH_OPERATION, jsonParam);
    }

    public static boolean reportRemoteDeviceConnectDispatch(Context context, String isCalledByRemote,
                                                            String needDispatchBusiness) {
        String jsonParam =
            String.format(Locale.ROOT, "{isCalledByRemote:%s,needDispatchBusiness:%s}",
            formatStringValue(isCalledByRemote), formatStringValue(needDispatchBusiness));

        DccAarLog.info(TAG, "dispatchedConnect->" + jsonParam);
        return reportBehavior(context, REMOTE_DEVICE_CONNECT_DISPATCH, jsonParam);
    }

    public static boolean reportRemoteDeviceDisConnect(Context context, String isCalledByRemote,
                                                       String remoteDeviceDisconnectBusiness) {
        String jsonParam = String.format(Locale.ROOT,
            "{isCalledByRemote:%s,remoteDeviceDisconnectBusiness:%s}",
            formatStringValue(isCalledByRemote), formatStringValue(remoteDeviceDisconnectBusiness));
        DccAarLog.info(TAG, "dispatchedDisconnect->" + jsonParam);
        return reportBehavior(context, REMOTE_DEVICE_DISCONNECT, jsonParam);
    }
}
