// Stand-in for the Device Control Center AAR's API (DccAarApi): it answers from the running services
// a run registers (on this device or on a peer node) and keeps the messages and fail replies sent to it.
package com.hihonor.controlcenter_aar;

import android.content.Context;

import com.hihonor.controlcenter_aar.bean.ConflictionResult;
import com.hihonor.controlcenter_aar.bean.ServiceInfo;
import com.hihonor.controlcenter_aar.message.DccMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DccAarApi {
    private static final List<ServiceInfo> LOCAL_SERVICES = new CopyOnWriteArrayList<>();
    private static final Map<String, List<ServiceInfo>> REMOTE_SERVICES = new ConcurrentHashMap<>();
    private static final List<DccMessage> SENT = new CopyOnWriteArrayList<>();

    private DccAarApi() {
    }

    /** A run registers a running service: udid null for this device, else the peer's udid (the app's ids here). */
    public static void registerRunningService(String udid, ServiceInfo info) {
        if (udid == null) {
            LOCAL_SERVICES.add(info);
        } else {
            REMOTE_SERVICES.computeIfAbsent(udid, k -> new CopyOnWriteArrayList<>()).add(info);
        }
    }

    public static void clear() {
        LOCAL_SERVICES.clear();
        REMOTE_SERVICES.clear();
        SENT.clear();
    }

    /** Messages and fail replies the app handed over, oldest first. */
    public static List<DccMessage> getSentMessages() {
        return new ArrayList<>(SENT);
    }

    public static List<ServiceInfo> queryRunningServiceInfo(Context context, boolean isLocal, List<String> nodeIds) {
        if (isLocal) {
            return new ArrayList<>(LOCAL_SERVICES);
        }
        List<ServiceInfo> result = new ArrayList<>();
        for (String nodeId : nodeIds) {
            result.addAll(REMOTE_SERVICES.getOrDefault(nodeId, Collections.emptyList()));
        }
        return result;
    }

    /** Every service running here or on the device udid, other than businessId itself, conflicts. */
    public static Set<ConflictionResult> checkConflictServiceInfo(Context context, String udid, String businessId,
            int connectType) {
        List<ServiceInfo> running = new ArrayList<>(LOCAL_SERVICES);
        running.addAll(REMOTE_SERVICES.getOrDefault(udid, Collections.emptyList()));
        Set<ConflictionResult> result = new LinkedHashSet<>();
        for (ServiceInfo info : running) {
            if (!businessId.equals(info.getBusinessId())) {
                result.add(new ConflictionResult(info.getBusinessName(), info.getDeviceName()));
            }
        }
        return result;
    }

    public static boolean sendBusinessMsg(String businessId, String destDeviceId, String messageType, String content) {
        DccMessage message = new DccMessage();
        message.setSourceBusinessId(businessId);
        message.setDestBusinessId(businessId);
        message.setDestDeviceId(destDeviceId);
        message.setMessageType(messageType);
        message.setContent(content);
        message.setTimestamp(System.currentTimeMillis());
        return SENT.add(message);
    }

    public static boolean replyFailResult(long sessionId, String businessId, int failType, String errorCode,
            int replyType, String content) {
        DccMessage message = new DccMessage();
        message.setSourceBusinessId(businessId);
        message.setMessageType("replyFailResult");
        message.setContent(content);
        message.setTimestamp(sessionId);
        message.setAdditionalStr(failType + "," + errorCode + "," + replyType);
        return SENT.add(message);
    }
}
