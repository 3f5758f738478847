/*
 * Carries one business's connection state as a Parcelable: its id and name, an int status, the
 * peer device's udid and name, physical and business connect types, and a map from connected
 * device id to name. writeToParcel writes the fields in a fixed order, and both the Parcel
 * constructor and readFromParcel read them back in that same order, so all three must change
 * together. toString masks the udid and device name through AppUtils.getPrivacyPrint and reports
 * only the map's size.
 */
package com.hihonor.controlcenter_aar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.controlcenter_aar.utils.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务的连接状态信息
 */
public class ServiceInfo implements Parcelable {
    /**
     * Parcelable的创建器.
     */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        // Rebuilds an instance through the Parcel constructor, which reads the fields in the order
        // writeToParcel wrote them.
        @Override
        public ServiceInfo createFromParcel(Parcel parcel) {
            return new ServiceInfo(parcel);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    private String businessId;
    private String businessName;
    private int status;
    private String deviceUdid;
    private String deviceName;
    private int physicalConnectType;
    private int businessConnectType;
    /**
     * Starts as a ConcurrentHashMap for instances built with the no-arg constructor; reading from
     * a Parcel replaces it with the HashMap that Parcel.readHashMap returns, and the setter stores
     * whatever map it is given.
     */
    private Map<String, String> connectedDevIdNameMap = new ConcurrentHashMap<>();

    /**
     * 默认构造方法
     */
    public ServiceInfo() {
    }

    /**
     * 构造方法
     *
     * @param in 要读取数据的parcel
     */
    public ServiceInfo(Parcel in) {
        // Read order must match writeToParcel exactly: the two strings, status, then both connect
        // types before the device udid and name, and the map last; a swapped read silently shifts
        // every later field.
        businessId = in.readString();
        businessName = in.readString();
        status = in.readInt();
        physicalConnectType = in.readInt();
        businessConnectType = in.readInt();
        deviceUdid = in.readString();
        deviceName = in.readString();
        // The typed readHashMap overload reads the map with String keys and String values,
        // matching what writeToParcel wrote last.
        connectedDevIdNameMap = in.readHashMap(getClass().getClassLoader(), String.class, String.class);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(businessId);
        out.writeString(businessName);
        out.writeInt(status);
        out.writeInt(physicalConnectType);
        out.writeInt(businessConnectType);
        out.writeString(deviceUdid);
        out.writeString(deviceName);
        out.writeMap(connectedDevIdNameMap);
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPhysicalConnectType() {
        return physicalConnectType;
    }

    public void setPhysicalConnectType(int connectType) {
        this.physicalConnectType = connectType;
    }

    public int getBusinessConnectType() {
        return businessConnectType;
    }

    public void setBusinessConnectType(int type) {
        this.businessConnectType = type;
    }

    public Map<String, String> getConnectedDevIdNameMap() {
        return connectedDevIdNameMap;
    }

    public void setConnectedDevIdNameMap(Map<String, String> connectedDevIdNameMap) {
        this.connectedDevIdNameMap = connectedDevIdNameMap;
    }

    @Override
    public String toString() {
        // Device udid and name pass through getPrivacyPrint, and the map contributes only its
        // size, so no connected device ids or names appear; size() is called directly, so the map
        // must not be null here.
        return "ServiceInfo{" +
                "businessId='" + businessId + '\'' +
                ", businessName='" + businessName + '\'' +
                ", status=" + status +
                ", deviceUdid='" + AppUtils.getPrivacyPrint(deviceUdid) + '\'' +
                ", deviceName='" + AppUtils.getPrivacyPrint(deviceName) + '\'' +
                ", physicalConnectType=" + physicalConnectType +
                ", businessConnectType=" + businessConnectType +
                ", connectedDevIdNameMap: " + connectedDevIdNameMap.size() +
                '}';
    }

    /**
     * 从parcel中读取数据
     *
     * @param in 要读取数据的parcel
     */
    public void readFromParcel(Parcel in) {
        // Refills an existing instance in place with the same read sequence as the Parcel
        // constructor, so it must stay in step with writeToParcel as well.
        businessId = in.readString();
        businessName = in.readString();
        status = in.readInt();
        physicalConnectType = in.readInt();
        businessConnectType = in.readInt();
        deviceUdid = in.readString();
        deviceName = in.readString();
        connectedDevIdNameMap = in.readHashMap(getClass().getClassLoader(), String.class, String.class);
    }
}
