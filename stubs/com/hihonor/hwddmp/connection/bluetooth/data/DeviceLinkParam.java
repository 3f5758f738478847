// Stand-in for the hwddmp Bluetooth SDK's link parameters bean, filled from a link-parameter response.
package com.hihonor.hwddmp.connection.bluetooth.data;

public class DeviceLinkParam {
    private int linkProtoVer;
    private int maxFrameSize;
    private int mtu;
    private int interval;
    private int authType;
    private int registerState;
    private int errorCode;
    private byte[] random;
    private String udid;

    public int getLinkProtoVer() { return linkProtoVer; }
    public void setLinkProtoVer(int linkProtoVer) { this.linkProtoVer = linkProtoVer; }
    public int getMaxFrameSize() { return maxFrameSize; }
    public void setMaxFrameSize(int maxFrameSize) { this.maxFrameSize = maxFrameSize; }
    public int getMtu() { return mtu; }
    public void setMtu(int mtu) { this.mtu = mtu; }
    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public int getAuthType() { return authType; }
    public void setAuthType(int authType) { this.authType = authType; }
    public int getRegisterState() { return registerState; }
    public void setRegisterState(int registerState) { this.registerState = registerState; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public byte[] getRandom() { return random; }
    public void setRandom(byte[] random) { this.random = random; }
    public String getUdid() { return udid; }
    public void setUdid(String udid) { this.udid = udid; }
}
