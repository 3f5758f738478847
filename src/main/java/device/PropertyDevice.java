/*
 * Holds the properties of one device as a mutable, serializable bean: name and identifiers,
 * product type and shape feature, connection status, direction and type, and flags for
 * auto-shuttle, direction reporting, auto-reconnect and mobile net-fence registration with a
 * count. Each setter stores its argument unchecked, so callers keep the values consistent. Two
 * text renderings pass the name, node id and udid through CommUtils.maskString instead of printing
 * them raw: describe shows a short subset, and toString shows every field except the
 * auto-reconnect flag.
 */
package device;

import app.belmeno.CommUtils;

import com.hihonor.devicemanager.DeviceProductType;

import java.io.Serializable;

/**
 * Default Java serialization writes every non-transient field, so a non-null mDeviceType must
 * itself be serializable or writing the object throws NotSerializableException.
 */
public class PropertyDevice implements Serializable {
    private String mDeviceName;
    private String mNodeId;
    private String mUDid;
    private DeviceProductType mDeviceType;
    private int mDeviceShapeFeature;
    private int mDorviRoSwitch;
    private int mConnectionStatus;
    /**
     * Starts at 3 rather than 0, so a new object reports direction 3 until setConnectionDirection
     * changes it.
     */
    private int mConnectionDirection = 3;
    private int mAutoShuttle;
    private boolean mIsReportDirection;
    private int mConnectType;
    private boolean mIsAutoReconnect;
    private boolean mIsRegisterMobileNetFence = false;
    /**
     * Nothing in this class increments this counter; it changes only through
     * setRegisterNetFenceNum.
     */
    private int mRegisterNetFenceNum = 0;

    /**
     * Only the shape feature is set here, so getDeviceShapeFeature returns -1 on a fresh object,
     * while the other int fields read 0 or their initializer.
     */
    public PropertyDevice() {
        mDeviceShapeFeature = -1;
    }

    public void setDorviRoSwitch(int mDorviRoSwitch) {
        this.mDorviRoSwitch = mDorviRoSwitch;
    }

    /**
     * Short form with only the name, node id, udid, device type, shape feature and net-fence flag.
     * The name is masked with argument 1 and both identifiers with argument 4. A null mDeviceType
     * prints as the text null through StringBuilder.append.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("PropertyDevice{");
        sb.append("mDeviceName='").append(CommUtils.maskString(mDeviceName, 1)).append("'");
        sb.append(", mNodeId='").append(CommUtils.maskString(mNodeId, 4)).append("'");
        sb.append(", mUDid='").append(CommUtils.maskString(mUDid, 4)).append("'");
        sb.append(", mDeviceType=").append(mDeviceType);
        sb.append(", mDeviceShapeFeature=").append(mDeviceShapeFeature);
        sb.append(", mIsRegisterMobileNetFence=").append(mIsRegisterMobileNetFence);
        sb.append('}');
        return sb.toString();
    }

    public int getConnectType() {
        return this.mConnectType;
    }

    public int getConnectionDirection() {
        return this.mConnectionDirection;
    }

    public int getConnectionStatus() {
        return this.mConnectionStatus;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public int getDeviceShapeFeature() {
        return this.mDeviceShapeFeature;
    }

    public DeviceProductType getDeviceType() {
        return this.mDeviceType;
    }

    public int getAutoShuttle() {
        return this.mAutoShuttle;
    }

    public boolean isReportDirection() {
        return this.mIsReportDirection;
    }

    public boolean isAutoReconnect() {
        return this.mIsAutoReconnect;
    }

    public String getNodeId() {
        return this.mNodeId;
    }

    public int getRegisterNetFenceNum() {
        return this.mRegisterNetFenceNum;
    }

    public String getUdid() {
        return this.mUDid;
    }

    public int getDorviRoSwitch() {
        return this.mDorviRoSwitch;
    }

    public boolean isRegisterMobileNetFence() {
        return this.mIsRegisterMobileNetFence;
    }

    /**
     * Stores any int without a range check, and getConnectType returns it unchanged.
     */
    public void setConnectType(int connectType) {
        this.mConnectType = connectType;
    }

    public void setConnectionDirection(int connectionDirection) {
        this.mConnectionDirection = connectionDirection;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.mConnectionStatus = connectionStatus;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setDeviceShapeFeature(int deviceShapeFeature) {
        this.mDeviceShapeFeature = deviceShapeFeature;
    }

    public void setDeviceType(DeviceProductType deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * Full form of describe that adds the switch, connection and fence fields; the int
     * mAutoShuttle is printed as a number under the label mIsAutoShuttle.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PropertyDevice{");
        sb.append("mDeviceName='").append(CommUtils.maskString(mDeviceName, 1)).append("'");
        sb.append(", mNodeId='").append(CommUtils.maskString(mNodeId, 4)).append("'");
        sb.append(", mUDid='").append(CommUtils.maskString(mUDid, 4)).append("'");
        sb.append(", mDeviceType=").append(mDeviceType);
        sb.append(", mDeviceShapeFeature=").append(mDeviceShapeFeature);
        sb.append(", mDorviRoSwitch=").append(mDorviRoSwitch);
        sb.append(", mConnectionStatus=").append(mConnectionStatus);
        sb.append(", mConnectionDirection=").append(mConnectionDirection);
        sb.append(", mIsAutoShuttle=").append(mAutoShuttle);
        sb.append(", mIsReportDirection=").append(mIsReportDirection);
        sb.append(", mConnectType=").append(mConnectType);
        sb.append(", mIsRegisterMobileNetFence=").append(mIsRegisterMobileNetFence);
        sb.append(", mRegisterNetFenceNum=").append(mRegisterNetFenceNum);
        sb.append('}');
        return sb.toString();
    }

    public void setRegisterMobileNetFence(boolean registerMobileNetFence) {
        this.mIsRegisterMobileNetFence = registerMobileNetFence;
    }

    public void setReportDirection(boolean isReportDirection) {
        this.mIsReportDirection = isReportDirection;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.mIsAutoReconnect = autoReconnect;
    }

    public void setNodeId(String nodeId) {
        this.mNodeId = nodeId;
    }

    public void setRegisterNetFenceNum(int registerNetFenceNum) {
        this.mRegisterNetFenceNum = registerNetFenceNum;
    }

    public void setUdid(String udid) {
        this.mUDid = udid;
    }
}
