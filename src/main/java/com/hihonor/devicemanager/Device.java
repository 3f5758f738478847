/*
 * Client-side handle for one remote device, with identity fields, a Parcelable form, and methods
 * that forward queries and property operations to manager. Only identity fields cross a Parcel, so
 * a received Device starts with manager null and encodeType UNKNOWN. Each property operation first
 * calls isStandardProfileDevice, which lazily asks manager for the product's encode code. It then
 * validates arguments and delegates with deviceId.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.log.LogUtils;
import app.log.ValueChecker;
import devicemanager.callback.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

public class Device implements Parcelable {
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /** 指令编码类型 */
    public enum EncodeType {
        PROFILE_JSON, // 标准JSON编码物模型
        PROFILE_TLV, // TLV编码的物模型
        BLE_RAW, // BLE 透传指令
        UNKNOWN, // 未知
    }

    /**
     * Package-private with no setter here. Within this class, only the initializer block and the
     * Parcel constructor assign the identity fields.
     */
    String deviceId;

    String deviceAddress;

    int status;

    String deviceName;

    String productId;

    String deviceModel;

    /**
     * Set lazily by isStandardProfileDevice and never written to the parcel.
     */
    EncodeType encodeType = EncodeType.UNKNOWN;

    /** 是否在线 */
    OnlineStatus onlineStatus;

    String ownerId;

    SecurityLevel securityLevel;

    int deviceRole;

    /**
     * Raw list, read back with this class's loader, so its elements must be types Parcel.writeList
     * supports.
     */
    List services;

    DeviceProductType productType;

    {
        // These defaults hold until the parcel overwrites them. productType gets no default and
        // stays null until the parcel or setEncodeTypeFromCode sets it.
        deviceId = "";
        deviceAddress = "";
        productId = "";
        deviceModel = "";
        deviceName = "";
        status = 0;
        services = new ArrayList();
        onlineStatus = OnlineStatus.Offline;
        ownerId = "";
        securityLevel = SecurityLevel.SL3;
        deviceRole = 0;
    }

    /**
     * Not parceled. Every method that uses manager, except getDeviceName, needs it set first.
     */
    DeviceManager manager;

    Device() {}

    protected Device(Parcel in) {
        deviceId = in.readString();
        deviceAddress = in.readString();
        status = in.readInt();
        productId = in.readString();
        deviceName = in.readString();
        // Mirrors the write order. deviceModel is last on both sides, even though it sits near
        // productId in the field list.
        productType = in.readParcelable(getClass().getClassLoader());
        services = in.readArrayList(getClass().getClassLoader());
        onlineStatus = in.readParcelable(getClass().getClassLoader());
        ownerId = in.readString();
        securityLevel = in.readParcelable(getClass().getClassLoader());
        deviceModel = in.readString();
    }

    private void setEncodeTypeFromCode(int encodeCode) {
        // Maps -1 to UNKNOWN, 0 to PROFILE_JSON, 1 to PROFILE_TLV and 2 to BLE_RAW. Codes 1 and 2
        // also overwrite productType, and any other code leaves both fields unchanged.
        switch (encodeCode) {
            case -1:
                this.encodeType = EncodeType.UNKNOWN;
                break;
            case 0:
                this.encodeType = EncodeType.PROFILE_JSON;
                break;
            case 1:
                this.encodeType = EncodeType.PROFILE_TLV;
                productType = DeviceProductType.SelfProducedBleDevice;
                break;
            case 2:
                this.encodeType = EncodeType.BLE_RAW;
                productType = DeviceProductType.TripartiteBleDevice;
                break;
            default:
                break;
        }
    }

    /** 设备地址 */
    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    /**
     * 获取设备特性
     *
     * @return 设备特性
     */
    public DeviceFeature getDeviceFeature() {
        return manager.getDeviceFeature(deviceId, deviceAddress);
    }

    /**
     * get device name
     *
     * @return DeviceName
     */
    public String getDeviceName() {
        // Without a manager, the stored name is returned. With a deviceId, manager.getDeviceName's
        // result is returned even if empty. Otherwise a Watch with an address tries the cloud-id
        // lookup and falls back to the stored name.
        if (manager == null) {
            LogUtils.info("Device", "manager is null,return deviceName directly");
            return deviceName;
        }
        String name;
        if (!TextUtils.isEmpty(deviceId)) {
            name = manager.getDeviceName(deviceId);
        } else {
            // cloud device name
            if (!TextUtils.isEmpty(deviceAddress) && productType == DeviceProductType.Watch) {
                name = manager.getDevNameByCloudId(deviceAddress);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
            LogUtils.info("Device", "return deviceName directly");
            return deviceName;
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Get ProductType */
    public DeviceProductType getProductType() {
        return productType;
    }

    /** 设备的唯一标识 */
    public String getDeviceId() {
        return deviceId;
    }

    /** get online status */
    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    /** 设备的物模型 */
    public List getServices() {
        return services;
    }

    /** 获取同步属性值 */
    public Property getProperty(String serviceName, String propertyName) throws DeviceException {
        // Profile support is checked before arguments, so a BLE_RAW device reports UNSUPPORT_ERROR
        // even when arguments are also bad.
        if (!isStandardProfileDevice()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not standard profile device");
        }
        // Unlike the setters, this also rejects an empty deviceId and validates the names with
        // ValueChecker rather than only for emptiness.
        if (TextUtils.isEmpty(deviceId) || !ValueChecker.isValidName(serviceName)
            || !ValueChecker.isValidToken(propertyName)) {
            LogUtils.error("Device", "getProperty, invalid argument.");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        return manager.getProperty(deviceId, serviceName, propertyName, null);
    }

    /**
     * 获取设备形态
     *
     * @return 设备形态
     */
    public int getStatus() {
        // Returns the manager's shape feature, not the status field read from the parcel.
        return manager.getShapeFeature(deviceId, deviceAddress);
    }

    /** 获取设备的UDID */
    public String getSerialNumber() throws DeviceException {
        // Tries the node-id lookup first. An empty or null result, or an empty deviceId, falls
        // back to the cloud lookup, and with both identifiers empty the result is "".
        String deviceSn = "";
        if (!TextUtils.isEmpty(deviceId)) {
            deviceSn = manager.getUdidByNodeId(deviceId);
        }

        // fall back to the cloud id lookup
        if (TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(deviceAddress)) {
            deviceSn = manager.getUdidByCloudId(deviceAddress);
        }
        return deviceSn;
    }

    /** 设备根据 productId 区别标准协议 profile 还是厂商协议 */
    public boolean isStandardProfileDevice() {
        // get cmdEncodeType from the product's profile
        if (encodeType == EncodeType.UNKNOWN) {
            try {
                int encodeCode = manager.getEncodeType(productId);
                setEncodeTypeFromCode(encodeCode);
            } catch (DeviceException ignore) {
                LogUtils.error("Device", "isStandardProfileDev: catch exception: " + ignore.getMessage());
            }
        }
        LogUtils.info("Device", "cmdEncodeType:" + encodeType + ",prodType:" + productType);
        // Every type except BLE_RAW counts as standard, including UNKNOWN. For example, code 2
        // gives BLE_RAW and makes every property method throw UNSUPPORT_ERROR.
        return encodeType != EncodeType.BLE_RAW;
    }

    /** 设置属性值监听，获取属性变化的值 */
    public void setPropertyValue(String serviceName, String propertyName, PropertyChangeListener listener)
        throws DeviceException {
        if (!isStandardProfileDevice()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not standard profile device");
        }
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName) || listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        // Subscribes the listener to changes of this property through manager.
        manager.subscribe(deviceId, serviceName, propertyName, listener);
    }

    /** 设置属性值，欲设置的属性值集合 */
    public void setPropertyValues(String serviceName, List pProperties) throws DeviceException {
        if (!isStandardProfileDevice()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not standard profile device");
        }
        if (TextUtils.isEmpty(serviceName) || pProperties == null || pProperties.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        manager.setPropertyValues(deviceId, serviceName, pProperties);
    }

    /** 设置属性值 */
    public void setProperty(String serviceName, Property pProperty) throws DeviceException {
        if (!isStandardProfileDevice()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not standard profile device");
        }
        if (TextUtils.isEmpty(serviceName) || pProperty == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        manager.setProperty(deviceId, serviceName, pProperty);
    }

    /** 取消关注属性值，停止监听属性变化 */
    public void setPropertyValueAsync(String serviceName, String propertyName, PropertyChangeListener listener)
        throws DeviceException {
        if (!isStandardProfileDevice()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not standard profile device");
        }
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName) || listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        // Despite the name, removes the listener through manager.unsubscribe.
        manager.unsubscribe(deviceId, serviceName, propertyName, listener);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format read by the Parcel constructor, so a new field must be
        // added at the same position on both sides.
        parcel.writeString(deviceId);
        parcel.writeString(deviceAddress);
        parcel.writeInt(status);
        parcel.writeString(productId);
        parcel.writeString(deviceName);
        parcel.writeParcelable(productType, 0);
        parcel.writeList(services);
        parcel.writeParcelable(onlineStatus, 0);
        parcel.writeString(ownerId);
        parcel.writeParcelable(securityLevel, 0);
        parcel.writeString(deviceModel);
    }
}
