/*
 * Carries a cross-device business launch command as a DccMessage, adding mode, operation, both
 * device types, target application info, callback type, the operating device id and the role
 * source device id. The CallBusinessCmd constructor copies a command field by field, mapping its
 * local values to the source fields and its remote values to the dest fields, and fixes the
 * message type. equalsCallBusinessCmd tells whether a message matches a command, seen from either
 * end. toSimpleString and toString mask device ids, content and the additional string for logging.
 */
package com.hihonor.controlcenter_aar.message;

import android.text.TextUtils;

import com.hihonor.controlcenter_aar.bean.ApplicationInfo;
import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;
import com.hihonor.controlcenter_aar.utils.AppUtils;

import java.util.Objects;

/**
 * 跨设备业务拉起的消息类.
 *
 */
public class CallBusinessMessage extends DccMessage {
    /**
     * 模式，取值参考业务能力模型的CallBusinessCmd
     */
    protected String mode;

    /**
     * 操作状态，取值参考业务能力模型的CallBusinessCmd
     */
    protected int operation;

    /**
     * 源设备的类型;
     */
    protected String sourceDeviceType;

    /**
     * 对端的设备类型
     */
    protected String destDeviceType;

    /**
     * 目的APP应用信息
     */
    protected ApplicationInfo applicationInfo;

    /**
     * 回调类型
     */
    protected int callBackType;

    /**
     * 实际执行操作的设备ID
     */
    protected String operationDeviceId;

    /**
     * 角色基准设备的设备ID
     */
    protected String roleSourceDeviceId;

    /**
     * Leaves every field at its default, including a null messageType; callers fill fields through
     * the setters of this class and DccMessage.
     */
    public CallBusinessMessage() {
    }

    /**
     * 构造方法
     *
     * @param callBusinessCmd 跨设备命令.
     */
    public CallBusinessMessage(CallBusinessCmd callBusinessCmd) {
        // Local values of the command become source fields and remote values become dest fields,
        // so a message built on the sending side names that side as the source.
        this.mode = callBusinessCmd.getMode();
        this.operation = callBusinessCmd.getOperation();
        this.sourceDeviceType = callBusinessCmd.getLocalDeviceType();
        this.destDeviceType = callBusinessCmd.getRemoteDeviceType();
        this.sourceBusinessId = callBusinessCmd.getLocalBusinessId();
        this.destBusinessId = callBusinessCmd.getRemoteBusinessId();
        this.sourceDeviceId = callBusinessCmd.getLocalDeviceId();
        this.destDeviceId = callBusinessCmd.getRemoteDeviceId();
        // The type is fixed here rather than taken from the command.
        this.messageType = "CallBusinessMessage";
        // The command's extra string becomes the message content.
        this.content = callBusinessCmd.getExtraString();
        this.version = callBusinessCmd.getVersion();
        this.sequence = callBusinessCmd.getSequence();
        this.applicationInfo = callBusinessCmd.getApplicationInfo();
        this.callBackType = callBusinessCmd.getCallBackType();
        this.timestamp = callBusinessCmd.getTimestamp();
        this.operationDeviceId = callBusinessCmd.getOperationDeviceId();
        this.roleSourceDeviceId = callBusinessCmd.getRoleSourceDeviceId();
        this.additionalStr = callBusinessCmd.getAdditionalStr();
    }

    /**
     * 判断是否与跨设备命令对应，源端和对端可互换
     *
     * @param other cmd
     * @return 是否相同
     */
    public boolean equalsCallBusinessCmd(CallBusinessCmd other) {
        // Also returns false for null, since null is never an instance of any class.
        if (!(other instanceof CallBusinessCmd)) {
            return false;
        }
        // Because && binds tighter than ||, the bracketed part holds two alternatives: a direct
        // match (source = local, dest = remote for both device and business ids) or a swapped one
        // (dest = local, source = remote). For example, a message from device A, business 1 to
        // device B, business 2 matches a command with local B/2 and remote A/1. Timestamp,
        // operation, mode and application info must match in either case; TextUtils.equals and
        // Objects.equals count two nulls as equal. Device types, callback type, content, sequence,
        // version and the operation and role device ids are not compared.
        boolean isEqual = timestamp == other.getTimestamp()
                && operation == other.getOperation()
                && TextUtils.equals(mode, other.getMode())
                && Objects.equals(applicationInfo, other.getApplicationInfo())
                && (TextUtils.equals(sourceDeviceId, other.getLocalDeviceId())
                        && TextUtils.equals(destDeviceId, other.getRemoteDeviceId())
                        && TextUtils.equals(sourceBusinessId, other.getLocalBusinessId())
                        && TextUtils.equals(destBusinessId, other.getRemoteBusinessId())
                        || TextUtils.equals(destDeviceId, other.getLocalDeviceId())
                        && TextUtils.equals(sourceDeviceId, other.getRemoteDeviceId())
                        && TextUtils.equals(destBusinessId, other.getLocalBusinessId())
                        && TextUtils.equals(sourceBusinessId, other.getRemoteBusinessId()));
        return isEqual;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public int getCallBackType() {
        return callBackType;
    }

    public String getDestDeviceType() {
        return destDeviceType;
    }

    public String getMode() {
        return mode;
    }

    public int getOperation() {
        return operation;
    }

    public String getOperationDeviceId() {
        return operationDeviceId;
    }

    public String getRoleSourceDeviceId() {
        return roleSourceDeviceId;
    }

    public String getSourceDeviceType() {
        return sourceDeviceType;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    public void setDestDeviceType(String destDeviceType) {
        this.destDeviceType = destDeviceType;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setOperationDeviceId(String operationDeviceId) {
        this.operationDeviceId = operationDeviceId;
    }

    public void setRoleSourceDeviceId(String roleSourceDeviceId) {
        this.roleSourceDeviceId = roleSourceDeviceId;
    }

    public void setSourceDeviceType(String sourceDeviceType) {
        this.sourceDeviceType = sourceDeviceType;
    }

    /**
     * 简化的字符串描述，设备ID等信息做隐私处理
     *
     * @return 简化的字符串
     */
    public String toSimpleString() {
        // Same fields as toString under shorter keys; device ids, content and the additional
        // string are masked, while business ids, device types and applicationInfo's own toString
        // are printed as they are.
        return "CallBusinessMessage{"
                + "msgType='" + messageType + '\''
                + ", srcDevId='" + AppUtils.getPrivacyPrint(sourceDeviceId) + '\''
                + ", srcDevType='" + sourceDeviceType + '\''
                + ", srcBID='" + sourceBusinessId + '\''
                + ", destDevId='" + AppUtils.getPrivacyPrint(destDeviceId) + '\''
                + ", destDevType='" + destDeviceType + '\''
                + ", destBID='" + destBusinessId + '\''
                + ", op=" + operation
                + ", mode='" + mode + '\''
                + ", content='" + AppUtils.getPrivacyPrint(content) + '\''
                + ", ver=" + version
                + ", seq=" + sequence
                + ", appInfo=" + applicationInfo
                + ", callBackType=" + callBackType
                + ", time=" + timestamp
                + ", roleSrcDevId='" + AppUtils.getPrivacyPrint(roleSourceDeviceId) + '\''
                + ", operDevId='" + AppUtils.getPrivacyPrint(operationDeviceId) + '\''
                + ", addStr='" + AppUtils.getPrivacyPrint(additionalStr) + '\''
                + '}';
    }

    @Override
    public String toString() {
        // Lists the same fields as toSimpleString with full key names and the same masking.
        return "CallBusinessMessage{"
                + "messageType='" + messageType + '\''
                + ", sourceDeviceId='" + AppUtils.getPrivacyPrint(sourceDeviceId) + '\''
                + ", sourceDeviceType='" + sourceDeviceType + '\''
                + ", sourceBusinessId='" + sourceBusinessId + '\''
                + ", destDeviceId='" + AppUtils.getPrivacyPrint(destDeviceId) + '\''
                + ", destDeviceType='" + destDeviceType + '\''
                + ", destBusinessId='" + destBusinessId + '\''
                + ", operation=" + operation
                + ", mode='" + mode + '\''
                + ", content='" + AppUtils.getPrivacyPrint(content) + '\''
                + ", version=" + version
                + ", sequence=" + sequence
                + ", applicationInfo=" + applicationInfo
                + ", callBackType=" + callBackType
                + ", timestamp=" + timestamp
                + ", roleSrcDevId='" + AppUtils.getPrivacyPrint(roleSourceDeviceId) + '\''
                + ", operDevId='" + AppUtils.getPrivacyPrint(operationDeviceId) + '\''
                + ", additionalStr='" + AppUtils.getPrivacyPrint(additionalStr) + '\''
                + '}';
    }
}
