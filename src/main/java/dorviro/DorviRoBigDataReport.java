/*
 * Builds telemetry payloads for connection, drag, mouse shuttle, mouse seize, device discovery and
 * profile changes, and hands each one to HiViewEx.report through one guarded helper. Each public
 * method formats its arguments into a brace-delimited key:value string under Locale.ROOT, logs it
 * at verbose level, then sends it through reportBigData or reportTraceData, which differ only in
 * the base added to the event id. The boolean methods quote every value through getString and
 * return whether the send went through without an exception. The void failure reports print
 * numbers unquoted and wrap the send between HiTraceManager.setTraceId and clearTraceId. Two
 * static fields are shared by all callers: the HiTraceManager singleton and the last profile value
 * remembered by reportSetProfile.
 */
package dorviro;

import android.content.Context;
import android.text.TextUtils;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;

import java.util.Locale;

/**
 * Holds only static members, and being abstract it cannot be instantiated directly, so callers use
 * the static report methods.
 */
public abstract class DorviRoBigDataReport {
    private static final String TAG = "DorviRoBigDataReport";

    /**
     * Profile value passed to the previous reportSetProfile call; it is 0 before the first call
     * and is read and overwritten only in reportSetProfile.
     */
    private static int lastProfile = 0;

    /**
     * Taken once when the class initializes; onTrace stores the id on this same singleton, so ids
     * received there are the ones the failure reports apply.
     */
    private static HiTraceManager hiTraceManager = HiTraceManager.getInstance();

    /**
     * Wraps a value in double quotes so it appears as a string in the payload; null or empty input
     * becomes a pair of quotes with nothing between them. Callers that pass String.valueOf of a
     * number never reach the empty case, so only reportSetProfile's EVENT can.
     */
    private static String getString(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        return String.format(Locale.ROOT, "\"%s\"", str);
    }

    /**
     * Sends one event and returns true on success; each caught failure is logged by exception
     * class name only and turned into false, so it does not propagate to the report methods.
     */
    private static boolean reportData(Context context, int eventId, String jsonStr) {
        try {
            HiViewEx.report(HiViewEx.byContent(eventId, context, jsonStr));
        } catch (NoExtAPIException e) {
            DorviRoLogger.warn(TAG, "report failed -> " + e.getClass().getName());
            return false;
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; it
            // covers HiViewEx classes failing to load at run time.
            DorviRoLogger.warn(TAG, "report failed -> NoClassDefFoundError");
            return false;
        } catch (Exception e) {
            // Any other exception from byContent or report ends here.
            DorviRoLogger.warn(TAG, "report failed -> " + e.getClass().getName());
            return false;
        }

        // Reached only when byContent and report both returned without throwing.
        return true;
    }

    private static boolean reportBigData(Context context, int first, String jsonStr) {
        // Big-data events add their code to a fixed base; reportConnectState passes 2001, giving
        // event id 990742001.
        return reportData(context, 990740000 + first, jsonStr);
    }

    private static boolean reportTraceData(Context context, int first, String jsonStr) {
        // Trace events use a different base; reportConnectFailed passes 1100, giving 950021100.
        return reportData(context, 950020000 + first, jsonStr);
    }

    /*
     * 上报连接状态事件
     */
    public static boolean reportConnectState(Context context, int deviceType,
                                             short connectDirection, int connectedTime, short connectSate,
                                             int connectRole, int connectType, int reconnectType,
                                             int reconnectStatus, short errorCode, int description,
                                             int autoDirection, int costTime) {
        // Every field goes through String.valueOf and then getString, so deviceType 2 appears as
        // deviceType:"2" while the keys stay unquoted; a short such as errorCode -1 appears as
        // "-1".
        final String jsonStr = String.format(Locale.ROOT,
                "{deviceType:%s,connectDirection:%s,connectedTime:%s,"
                        + "connectSate:%s,connectRole:%s,connectType:%s,reconnectType:%s,"
                        + "reconnectStatus:%s,errorCode:%s,description:%s,autoDirectionRecognition:%s,"
                        + "connectCostTime:%s}",
                getString(String.valueOf(deviceType)),
                getString(String.valueOf(connectDirection)),
                getString(String.valueOf(connectedTime)),
                getString(String.valueOf(connectSate)),
                getString(String.valueOf(connectRole)),
                getString(String.valueOf(connectType)),
                getString(String.valueOf(reconnectType)),
                getString(String.valueOf(reconnectStatus)),
                getString(String.valueOf(errorCode)),
                getString(String.valueOf(description)),
                getString(String.valueOf(autoDirection)),
                getString(String.valueOf(costTime))
        );
        DorviRoLogger.verbose(TAG, "reportConnectState->" + jsonStr + "->-bigdatacollection-");
        // Returns false only when reportData caught a failure; the payload is logged before that
        // outcome is known.
        return reportBigData(context, 2001, jsonStr);
    }

    /*
     * 上报连接方向切换事件
     */
    public static boolean reportConnectDirectionChange(Context context, int deviceType, short changeResult,
                                                       short directionToChange, short changeType,
                                                       int autoDirection) {
        final String jsonStr = String.format(Locale.ROOT,
                "{deviceType:%s,changeResult:%s,directionToChange:%s,changeType:%s,"
                        + "autoDirectionRecognition:%s}",
                getString(String.valueOf(deviceType)),
                getString(String.valueOf(changeResult)),
                getString(String.valueOf(directionToChange)),
                getString(String.valueOf(changeType)),
                getString(String.valueOf(autoDirection))
        );
        DorviRoLogger.verbose(TAG, "reportConnectDirectionChange->" + jsonStr + "->-bigdatacollection-");
        return reportBigData(context, 2004, jsonStr);
    }

    /*
     * 上报断开连接事件
     */
    public static boolean reportDisconnectState(Context context, int disconnectDeviceType,
                                                short disconnectReason, int runtime,
                                                int description) {
        final String jsonStr = String.format(Locale.ROOT,
                "{disconnectDeviceType:%s,disconnectReason:%s,connectRuntime:%s,description:%s}",
                getString(String.valueOf(disconnectDeviceType)),
                getString(String.valueOf(disconnectReason)), getString(String.valueOf(runtime)),
                getString(String.valueOf(description)));
        DorviRoLogger.verbose(TAG, "reportDisConnect->" + jsonStr + "->-bigdatacollection-");
        // Logs under the reportDisConnect label, which reportDisconnectFailed also uses, so the
        // payload keys, not the label, tell the two apart.
        return reportBigData(context, 2003, jsonStr);
    }

    /*
     * 上报拖拽状态事件
     */
    public static boolean reportDragState(Context context, short dragState, short dragDirection,
                                          int dragFileSize, int dragTransRate, short deviceType, short reason,
                                          int description) {
        // The key dragResult carries the reason parameter, so the payload follows the format
        // string rather than the argument names.
        final String jsonStr = String.format(Locale.ROOT,
                "{dragState:%s,dragDirection:%s,dragFileSize:%s,dragTransRate:%s,"
                        + "deviceType:%s,dragResult:%s,description:%s}",
                getString(String.valueOf(dragState)),
                getString(String.valueOf(dragDirection)),
                getString(String.valueOf(dragFileSize)),
                getString(String.valueOf(dragTransRate)),
                getString(String.valueOf(deviceType)),
                getString(String.valueOf(reason)),
                getString(String.valueOf(description))
        );
        DorviRoLogger.verbose(TAG, "reportDragState->" + jsonStr + "->-bigdatacollection-");
        return reportBigData(context, 2002, jsonStr);
    }

	/*
	 * 上报Shuttle事件
	 */

    public static boolean reportMouseShuttleState(Context context, int shuttleTime, int shuttleDirection,
                                                  int shuttleState, int deviceType, int shuttleRole,
                                                  int allSwitchShuttle, int mouseAllSwitched) {
        // allSwitchShuttle is written under shuttleDirect and mouseAllSwitched under mouseOwner,
        // in the order the format string lists them.
        final String jsonStr = String.format(Locale.ROOT,
                "{shuttleTime:%s,shuttleDirection:%s,shuttleState:%s,deviceType:%s,shuttleRole:%s,"
                        + "shuttleDirect:%s,mouseOwner:%s}",
                getString(String.valueOf(shuttleTime)),
                getString(String.valueOf(shuttleDirection)),
                getString(String.valueOf(shuttleState)),
                getString(String.valueOf(deviceType)),
                getString(String.valueOf(shuttleRole)),
                getString(String.valueOf(allSwitchShuttle)),
                getString(String.valueOf(mouseAllSwitched))
        );
        DorviRoLogger.verbose(TAG, "reportMouseShuttleState->" + jsonStr + "->-bigdatacollection-");
        return reportBigData(context, 2005, jsonStr);
    }

    /*
     * 上报设备发现
     */
    public static boolean reportDiscoverDevice(Context context, int deviceType, double version) {
        // deviceType is written under discoverDeviceNumber; version is a double, so String.valueOf
        // gives forms such as "2.0" for 2 or "1.5".
        final String jsonStr = String.format(Locale.ROOT,
                "{discoverDeviceNumber:%s,version:%s}",
                getString(String.valueOf(deviceType)),
                getString(String.valueOf(version))
        );
        DorviRoLogger.verbose(TAG, "reportDiscoverDevice->" + jsonStr + "->-bigdatacollection-");
        return reportBigData(context, 2006, jsonStr);
    }

	/*
	 *	上报拖拽失败事件
	 */

    public static void reportDragFailed(Context context, short dragState, short dragDirection,
                                        int dragFileSize, int dragTransRate, short systemType,
                                        short errorCode, int description) {
        // Failure payloads use %d, so numbers appear unquoted, e.g. DRAG_STATE:3; only DESCRIPTION
        // goes through getString and is quoted.
        final String jsonStr = String.format(Locale.ROOT,
                "{DRAG_STATE:%d,DRAG_DIRECTION:%d,DRAG_FILE_SIZE:%d,"
                        + "DRAG_TRANS_RATE:%d,SYSTEM_TYPE:%d,ERROR_CODE:%d,"
                        + "DESCRIPTION:%s}",
                dragState,
                dragDirection,
                dragFileSize,
                dragTransRate,
                systemType,
                errorCode,
                getString(Integer.toString(description)));

        // Applies the stored trace id before the send and clears it afterwards, so the id is set
        // only around this report; if no id was stored, setTraceId logs an error and the report
        // still goes out.
        hiTraceManager.setTraceId();
        DorviRoLogger.verbose(TAG, "reportDragFailed->" + jsonStr + "->-bigdatacollection-");
        // The boolean result is dropped; because reportData catches exceptions, clearTraceId still
        // runs after a failed send.
        reportTraceData(context, 1101, jsonStr);
        // clearId runs whether or not setTraceId actually set an id.
        hiTraceManager.clearTraceId();
    }

	/*
	 *	上报连接失败事件
	 */

    public static void reportConnectFailed(Context context, short systemType, int connectTime,
                                           int connectType, short errorCode, int description,
                                           int connectRole) {
        // CONNECT_ROLE 以 byte 形式上报
        final String jsonStr = String.format(Locale.ROOT,
                "{SYSTEM_TYPE:%d,CONNECT_TIME:%d,CONNECT_TYPE:%d,ERROR_CODE:%d,DESCRIPTION:%s,"
                        + "CONNECT_ROLE:%d}",
                systemType, connectTime, connectType, errorCode, getString(String.valueOf(description)),
                (byte) connectRole);

        // The byte cast in the payload above keeps only the low 8 bits, read as signed:
        // connectRole 5 stays 5, 300 becomes 44 and 200 becomes -56.
        hiTraceManager.setTraceId();
        DorviRoLogger.verbose(TAG, "reportConnectFailed->" + jsonStr + "->-bigdatacollection-");
        reportTraceData(context, 1100, jsonStr);
        hiTraceManager.clearTraceId();
    }

	/*
	 * 上报鼠标事件发送超时
	 */

    public static void reportMouseEventTimeout(Context context, short systemType, int connectTime) {
        // Carries only two unquoted numeric fields and no description.
        final String jsonStr = String.format(Locale.ROOT,
                "{SYSTEM_TYPE:%d,CONNECT_TIME:%d}",
                systemType, connectTime);

        hiTraceManager.setTraceId();
        DorviRoLogger.verbose(TAG, "reportMouseEventTimeout->" + jsonStr + "->-bigdatacollection-");
        reportTraceData(context, 1106, jsonStr);
        hiTraceManager.clearTraceId();
    }

	/*
	 *	上报断开连接失败事件
	 */

    public static void reportDisconnectFailed(Context context, short systemType,
                                              int connectTime, short sourceType, int runtime,
                                              int description) {
        // connectTime is written under DISCONNECT_TIME and sourceType under DISCONNECT_REASON.
        final String jsonStr = String.format(Locale.ROOT,
                "{SYSTEM_TYPE:%d,DISCONNECT_TIME:%d,DISCONNECT_REASON:%d,"
                        + "CONNECT_RUNTIME:%d,DESCRIPTION:%s}",
                systemType, connectTime, sourceType, runtime,
                getString(Integer.toString(description)));

        hiTraceManager.setTraceId();
        DorviRoLogger.verbose(TAG, "reportDisConnect->" + jsonStr + "->-bigdatacollection-");
        reportTraceData(context, 1102, jsonStr);
        hiTraceManager.clearTraceId();
    }

	/*
	 *	上报切换失败事件
	 */

    public static void reportDirectionChangeFailed(Context context, short systemType, short typeChange,
                                                   short resultChange, short directionChange, int description) {
        // The parameters typeChange, resultChange and directionChange fill CHANGE_TYPE,
        // CHANGE_RESULT and DIRECTION_TO_CHANGE in that order, after SYSTEM_TYPE.
        final String jsonStr = String.format(Locale.ROOT,
                "{SYSTEM_TYPE:%d,CHANGE_TYPE:%d,CHANGE_RESULT:%d,"
                        + "DIRECTION_TO_CHANGE:%d,DESCRIPTION:%s}",
                systemType, typeChange, resultChange, directionChange,
                getString(String.valueOf(description)));

        hiTraceManager.setTraceId();
        DorviRoLogger.verbose(TAG, "reportDirectionChangeFailed->" + jsonStr + "->-bigdatacollection-");
        reportTraceData(context, 1103, jsonStr);
        hiTraceManager.clearTraceId();
    }

	/*
	 *	上报Shuttle失败事件
	 */

    public static void reportShuttleFailed(Context context, short shuttleState, short shuttleDirection,
                                           int shuttleRole, int description) {
        // SHUTTLE_ROLE 以 byte 形式上报
        final String jsonStr = String.format(Locale.ROOT,
                "{SHUTTLE_RESULT:%d,SHUTTLE_DIRECTION:%d,SHUTTLE_ROLE:%d,"
                        + "DESCRIPTION:%s}",
                shuttleState, shuttleDirection, (byte) shuttleRole,
                getString(String.valueOf(description)));

        // shuttleRole was cast to byte like connectRole, so 129 is written as -127; shuttleState
        // is written under SHUTTLE_RESULT.
        hiTraceManager.setTraceId();
        DorviRoLogger.verbose(TAG, "reportShuttleFailed->" + jsonStr + "->-bigdatacollection-");
        reportTraceData(context, 1104, jsonStr);
        hiTraceManager.clearTraceId();
    }

	/*
	 *	上报发送消息失败事件
	 */

    public static void reportSendMessageFailed(Context context, short sendType) {
        // sendType is the only field and is written as ERROR_TYPE.
        final String jsonStr = String.format(Locale.ROOT,
                "{ERROR_TYPE:%d}",
                sendType);

        hiTraceManager.setTraceId();
        DorviRoLogger.verbose(TAG, "reportSendMessageFailed->" + jsonStr + "->-bigdatacollection-");
        reportTraceData(context, 1105, jsonStr);
        hiTraceManager.clearTraceId();
    }

	/*
	 *	上报鼠标独占状态事件
	 */
    public static boolean reportMouseSeizeState(Context context, int mouseSeizeState) {
        // The state is quoted like the other big-data fields, e.g. mouseSeizeState:"1".
        final String jsonStr = String.format(Locale.ROOT,
                "{mouseSeizeState:%s}",
                getString(String.valueOf(mouseSeizeState)));
        // Shares the reportMouseSeize log label with reportMouseSeizeTime; the event code and keys
        // differ.
        DorviRoLogger.verbose(TAG, "reportMouseSeize->" + jsonStr + "->-bigdatacollection-");
        return reportBigData(context, 2007, jsonStr);
    }

    /*
     * 上报鼠标独占耗时
     */
    public static boolean reportMouseSeizeTime(Context context, int mouseSeizeTime) {
        // mouseSeizeTime is written under the key enterTime.
        final String jsonStr = String.format(Locale.ROOT,
                "{enterTime:%s}",
                getString(String.valueOf(mouseSeizeTime)));
        DorviRoLogger.verbose(TAG, "reportMouseSeize->" + jsonStr + "->-bigdatacollection-");
        return reportBigData(context, 2008, jsonStr);
    }

    /*
     * 上报配置切换事件，EVENT 为上一次与本次配置值映射得到的状态码
     */
    public static boolean reportSetProfile(Context context, String EVENT, int VALUE ){
        // The event code depends on the previous and new values together, so it must be computed
        // before lastProfile is overwritten; the first call maps (0, VALUE). Passing 3 and then 5
        // maps (0,3) and then (3,5). Because lastProfile is static, every caller shares this
        // history.
        int eventCode = CommUtils.mapStateCode(lastProfile, VALUE);
        // Updated before the send, so a failed report still advances the stored previous value.
        lastProfile = VALUE;
        // SERVICE is written literally as SuperIo, EVENT is the mapped int unquoted, and VALUE is
        // the EVENT string quoted; a null or empty EVENT becomes an empty quoted pair.
        final String jsonStr = String.format( Locale.ROOT,
                "{SERVICE:SuperIo,EVENT:%d,VALUE:%s}",
                eventCode,
                getString(EVENT));
        DorviRoLogger.verbose(TAG, "reportSetProfile->" + jsonStr + "->-bigdatacollection-");
        // Code 2012 on the big-data base gives event id 990742012.
        return reportBigData(context, 2012, jsonStr);
    }
}
