// Stand-in for the Device Control Center AAR's cross-device call command; a run or test fills it.
package com.hihonor.controlcenter_aar.bean;

public class CallBusinessCmd extends BaseBean {
    private String mode;
    private int operation;
    private String localDeviceType;
    private String remoteDeviceType;
    private String localBusinessId;
    private String remoteBusinessId;
    private String localDeviceId;
    private String remoteDeviceId;
    private String extraString;
    private int version;
    private int sequence;
    private ApplicationInfo applicationInfo;
    private int callBackType;
    private long timestamp;
    private String operationDeviceId;
    private String roleSourceDeviceId;
    private String additionalStr;

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public int getOperation() { return operation; }
    public void setOperation(int operation) { this.operation = operation; }
    public String getLocalDeviceType() { return localDeviceType; }
    public void setLocalDeviceType(String localDeviceType) { this.localDeviceType = localDeviceType; }
    public String getRemoteDeviceType() { return remoteDeviceType; }
    public void setRemoteDeviceType(String remoteDeviceType) { this.remoteDeviceType = remoteDeviceType; }
    public String getLocalBusinessId() { return localBusinessId; }
    public void setLocalBusinessId(String localBusinessId) { this.localBusinessId = localBusinessId; }
    public String getRemoteBusinessId() { return remoteBusinessId; }
    public void setRemoteBusinessId(String remoteBusinessId) { this.remoteBusinessId = remoteBusinessId; }
    public String getLocalDeviceId() { return localDeviceId; }
    public void setLocalDeviceId(String localDeviceId) { this.localDeviceId = localDeviceId; }
    public String getRemoteDeviceId() { return remoteDeviceId; }
    public void setRemoteDeviceId(String remoteDeviceId) { this.remoteDeviceId = remoteDeviceId; }
    public String getExtraString() { return extraString; }
    public void setExtraString(String extraString) { this.extraString = extraString; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public ApplicationInfo getApplicationInfo() { return applicationInfo; }
    public void setApplicationInfo(ApplicationInfo applicationInfo) { this.applicationInfo = applicationInfo; }
    public int getCallBackType() { return callBackType; }
    public void setCallBackType(int callBackType) { this.callBackType = callBackType; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getOperationDeviceId() { return operationDeviceId; }
    public void setOperationDeviceId(String operationDeviceId) { this.operationDeviceId = operationDeviceId; }
    public String getRoleSourceDeviceId() { return roleSourceDeviceId; }
    public void setRoleSourceDeviceId(String roleSourceDeviceId) { this.roleSourceDeviceId = roleSourceDeviceId; }
    public String getAdditionalStr() { return additionalStr; }
    public void setAdditionalStr(String additionalStr) { this.additionalStr = additionalStr; }
}
