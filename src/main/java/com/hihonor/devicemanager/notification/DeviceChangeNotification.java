/*
 * Describes one device change passed across Binder: the service and object it concerns, the kind
 * of change, an int value, and the device's original info as a Parcelable of the caller's type.
 * The constructor and writeToParcel share one field order (serviceId, objectId, changeType,
 * originalInfo, changeValue), and decoding depends on it. The nested DeviceChangeType enum is
 * itself Parcelable and travels as its ordinal. The getters expose each field without changing it.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceChangeNotification<T extends Parcelable> implements Parcelable {
    /**
     * 服务ID
     */
    private String serviceId;

    /**
     * 设备唯一标识
     */
    private String objectId;

    /**
     * 设备变更类型
     */
    private DeviceChangeType changeType;

    /**
     * 变更值
     */
    private int changeValue;

    /**
     * 设备原始信息
     */
    private T originalInfo;

    protected DeviceChangeNotification(Parcel in) {
        serviceId = in.readString();
        objectId = in.readString();
        // Both nested parcelables are resolved through this class's class loader, so
        // originalInfo's concrete class must be loadable by it. changeValue is read last, after
        // the two parcelables, even though it is declared before originalInfo.
        changeType = in.readParcelable(getClass().getClassLoader());
        originalInfo = in.readParcelable(getClass().getClassLoader());
        changeValue = in.readInt();
    }

    /**
     * The raw Creator type means T is not recorded in the parcel. getOriginalInfo returns whatever
     * Parcelable was written, and the caller must know its real type.
     */
    public static final Creator<DeviceChangeNotification> CREATOR = new Creator<DeviceChangeNotification>() {
        @Override
        public DeviceChangeNotification createFromParcel(Parcel in) {
            return new DeviceChangeNotification(in);
        }

        @Override
        public DeviceChangeNotification[] newArray(int size) {
            return new DeviceChangeNotification[size];
        }
    };

    public DeviceChangeType getChangeType() {
        return changeType;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public T getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChangeValue() {
        return changeValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(objectId);
        // Nested values are written with flags 0 rather than with the flags the caller passed in.
        dest.writeParcelable(changeType, 0);
        dest.writeParcelable(originalInfo, 0);
        dest.writeInt(changeValue);
    }

    /**
     * Each constant is sent as its ordinal, so inserting or reordering constants changes the
     * meaning of every later value on the receiving side.
     */
    public enum DeviceChangeType implements Parcelable {
        /**
         * 指定附近服务设备在线状态变化
         */
        DeviceOnlineStatusChange,

        /**
         * 指定附近服务设备新注册
         */
        DeviceRegisterChange,

        /**
         * 指定附近服务设备注销
         */
        DeviceUnregisterChange,

        /**
         * 指定的本地服务设备Profile变化
         */
        DeviceProfileChange,

        /**
         * 外围服务就绪
         */
        ServiceReady,

        /**
         * 本地设备 Node ID 变化
         */
        LocalDeviceNodeIdChange,

        /**
         * OTA升级状态变化
         */
        DeviceOtaStatusChanged,

        /**
         * OTA升级下载超时变化
         */
        DeviceOtaDownloadTimeoutChanged,

        /**
         * OTA升级有新版本
         */
        DeviceOtaNewVersionChanged,

        /**
         * OTA升级MCU有新版本
         */
        DeviceOtaMCUNewVersionChanged,

        /**
         * OTA升级自动切换变化
         */
        DeviceOtaAutoSwitchChanged,

        /**
         * OTA升级进度变化
         */
        DeviceOtaProgressChanged,

        /**
         * 设备名称变化
         */
        DeviceNameChanged,

        /**
         * 设备状态变化
         */
        DeviceStatusChanged,

        /**
         * 设备支持特性变化
         */
        DeviceCharacteristicChange,

        /**
         * 设备连接状态变化
         */
        DeviceLinkStateChanged,

        /**
         * 耳机配置变化
         */
        DeviceEarphoneCfgChanged,

        DeviceListChanged;

        public static final Creator<DeviceChangeType> CREATOR = new Creator<DeviceChangeType>() {
            @Override
            public DeviceChangeType createFromParcel(Parcel in) {
                // An index at or beyond the constant count decodes to null, so getChangeType can
                // return null. With the 18 constants above, index 17 gives DeviceListChanged and
                // index 18 gives null.
                int index = in.readInt();
                return index >= DeviceChangeType.values().length ? null : DeviceChangeType.values()[index];
            }

            @Override
            public DeviceChangeType[] newArray(int size) {
                return new DeviceChangeType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }
}
