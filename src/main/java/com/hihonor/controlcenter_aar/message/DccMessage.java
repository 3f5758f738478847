/*
 * Holds the fields shared by cross-device messages: message type, source and dest device and
 * business ids, a content string, version, sequence number, timestamp and an extension string.
 * Fields are protected so subclasses such as CallBusinessMessage fill them directly, and the
 * accessors store and return values with no checks or conversion. toString masks device ids,
 * content and the extension string through AppUtils.getPrivacyPrint but prints business ids as
 * they are.
 */
package com.hihonor.controlcenter_aar.message;

import com.hihonor.controlcenter_aar.utils.AppUtils;

/**
 * 跨设备消息类.
 *
 */
public class DccMessage {

    /**
     * 消息类型
     */
    protected String messageType;

    /**
     * 源设备ID
     */
    protected String sourceDeviceId;

    /**
     * 源业务ID
     */
    protected String sourceBusinessId;

    /**
     * 对端设备ID
     */
    protected String destDeviceId;

    /**
     * 对端业务ID
     */
    protected String destBusinessId;

    /**
     * 携带的消息数据
     */
    protected String content;

    /**
     * 版本
     */
    protected int version;

    /**
     * 当前消息的序列号
     */
    protected int sequence;

    /**
     * 当前消息的时间戳
     */
    protected long timestamp;

    /**
     * 扩展字段
     */
    protected String additionalStr;

    public String getAdditionalStr() {
        return additionalStr;
    }

    public String getContent() {
        return content;
    }

    public String getDestBusinessId() {
        return destBusinessId;
    }

    public String getDestDeviceId() {
        return destDeviceId;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getSourceBusinessId() {
        return sourceBusinessId;
    }

    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    /**
     * The timestamp is a long while version and sequence are ints;
     * CallBusinessMessage.equalsCallBusinessCmd compares it exactly against a command's timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setAdditionalStr(String additionalStr) {
        this.additionalStr = additionalStr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDestBusinessId(String destBusinessId) {
        this.destBusinessId = destBusinessId;
    }

    public void setDestDeviceId(String destDeviceId) {
        this.destDeviceId = destDeviceId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Stores the sequence as given; nothing here increments or checks it.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSourceBusinessId(String sourceBusinessId) {
        this.sourceBusinessId = sourceBusinessId;
    }

    public void setSourceDeviceId(String sourceDeviceId) {
        this.sourceDeviceId = sourceDeviceId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Names the extension string addStr while the other keys are full field names; device ids,
     * content and that string are masked, and no subclass fields are printed.
     */
    @Override
    public String toString() {
        return "DccMessage{"
                + "messageType='" + messageType + '\''
                + ", sourceDeviceId='" + AppUtils.getPrivacyPrint(sourceDeviceId) + '\''
                + ", sourceBusinessId='" + sourceBusinessId + '\''
                + ", destDeviceId='" + AppUtils.getPrivacyPrint(destDeviceId) + '\''
                + ", destBusinessId='" + destBusinessId + '\''
                + ", content='" + AppUtils.getPrivacyPrint(content) + '\''
                + ", version=" + version
                + ", sequence=" + sequence
                + ", timestamp=" + timestamp
                + ", addStr='" + AppUtils.getPrivacyPrint(additionalStr) + '\''
                + '}';
    }
}
