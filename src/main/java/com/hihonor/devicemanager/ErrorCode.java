/*
 * Enumerates SDK error codes, each pairing a numeric code with a description string, and lets them
 * cross process boundaries as a Parcelable. Across a Parcel only the constant's ordinal travels,
 * not its numeric code, so writer and reader must share the same constant order. The reader maps
 * any ordinal past the last constant to UNKNOWN_ERROR. A static map from numeric code to constant
 * is filled once when the class loads.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode
    implements Parcelable
{
    /*
     * SDK通用错误码
     */
    SUCCESS(0, "SUCCESS"),
    FAIL(1, "FAIL"),
    INVALID_ARGUMENT(2, "INVALID_ARGUMENT"),
    PERMISSION_DENIED(3, "PERMISSION_DENIED"),
    ALREADY_REGISTERED(4, "ALREADY_REGISTERED"),
    NO_DEVICE_CONNECTED_ERROR(5, "NO_DEVICE_CONNECTED_ERROR"),
    CALLBACK_NOT_REGISTERED(6, "CALLBACK_NOT_REGISTERED"),
    REMOTE_EXCEPTION(7, "REMOTE_EXCEPTION"),
    NO_DEVICE_EXCEPTION(8, "NO_DEVICE_EXCEPTION"),
    NOT_INITIALIZED(9, "NOT_INITIALIZED"),
    HTTPS_NOT_INITIALIZED(10, "HTTPS_NOT_INITIALIZED"),
    NETWORK_ERROR(11, "NETWORK_ERROR"),
    IO_EXCEPTION(12, "IO_EXCEPTION"),
    JSON_EXCEPTION(13, "JSON_EXCEPTION"),
    DUPLICATED_DEV_NAME(14, "DUPLICATED_DEV_NAME"),
    DATABASE_EXCEPTION(15, "DATABASE_EXCEPTION"), // 本地数据库操作异常
    HTTPS_ERROR(16, "HTTPS_ERROR"),
    NO_DEVICE_ONLINE_ERROR(17, "NO_DEVICE_ONLINE_ERROR"),
    UNSUPPORT_ERROR(18, "UNSUPPORT_ERROR"),
    COMMUNICATION_ERROR(19, "COMMUNICATION_ERROR"),
    COMMUNICATION_PROTOCOL_ERROR(20, "COMMUNICATION_PROTOCOL_ERROR"),
    HANDLER_NOT_EXIST_ERROR(21, "HANDLER_NOT_EXIST_ERROR"),
    TIMEOUT(22, "TIMEOUT"),
    RUN_TIME_ERROR(23, "RUN_TIME_ERROR"),
    OUTDATED_DEVICE_EXCEPTION(24, "OUTDATED_DEVICE_EXCEPTION"),
    /**
     * Numeric codes and ordinals part ways here: DEVICE_IS_UPGRADING_NOW has code 48 but ordinal
     * 25, because the constants before it run 0 to 24 in both.
     */
    DEVICE_IS_UPGRADING_NOW(48, "DEVICE_IS_UPGRADING_NOW"),
    NOT_ALLOW_IN_MAIN_THREAD_ERROR(49, "NOT_ALLOW_IN_MAIN_THREAD_ERROR"),
    /**
     * getDescription returns this string, which is not always the same as name(), so code matching
     * on one will not see the other's text.
     */
    BLE_CONNECTION_LOST(50, "BLE_CONNECTION_LOST_ERROR"),
    NO_PRODUCT_MODEL(51, "NO_PRODUCT_MODEL"),
    ACCOUNT_NOT_LOGIN(52, "ACCOUNT_NOT_LOGIN"),
    ST_SWITCH_NOT_OPEN(53, "ST_SWITCH_NOT_OPEN"),// 手机智能终端开关未开启
    FETCH_PRODUCT_MODEL_FROM_CLOUD(54, "FETCH_PRODUCT_MODEL_FROM_CLOUD"),// 从云端获取产品模型
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR"),
    
    /*
     * DC调用错误码定义
     */
    RT_OVERDUE(201011, "RT_OVERDUE"),
    AT_INVALID(201013, "AT_INVALID"),
    CANCEL_GRANT_FAILURE(202003, "CANCEL_GRANT_FAILURE"),
    // 服务未连接
    SERVICE_NOT_CONNECT(-1, "SERVICE_NOT_CONNECT"),
    
    /*
     * OTA错误码定义
     */
    OTA_NOT_UPGRADABLE_TOO_LARGE(1001, "OTA_NOT_UPGRADABLE_TOO_LARGE"),
    OTA_NOT_UPGRADABLE_ILLEGAL(1002, "OTA_NOT_UPGRADABLE_ILLEGAL"),
    OTA_NOT_UPGRADABLE_LOW_POWER(1003, "OTA_NOT_UPGRADABLE_LOW_POWER"),
    OTA_NOT_UPGRADABLE_FIRMWARE_EXCEPTION(1004, "OTA_NOT_UPGRADABLE_FIRMWARE_EXCEPTION"),
    
    /*
     * privateapp错误码定义
     */
    SELF_REGISTER_AS_ST_DEV_ERROR(3001, "SELF_REGISTER_AS_ST_DEV_ERROR"), // 自己作为智能终端注册到到设备中心
    SELF_UNREGISTER_FROM_ST_DEV_ERROR(3002, "SELF_UNREGISTER_FROM_ST_DEV_ERROR"), // 自己作为智能终端从设备中心解绑
    SELF_REGISTER_AS_MASTER_DEV_ERROR(3003, "SELF_REGISTER_AS_MASTER_DEV_ERROR"), // 自己作为主设备注册到到设备中心
    SELF_UNREGISTER_FROM_MASTER_DEV_ERROR(3004, "SELF_UNREGISTER_FROM_MASTER_DEV_ERROR"), // 自己作为主设备从设备中心解绑
    MQTT_CONNECT_ERROR(3005, "MQTT_CONNECT_ERROR"),
    NO_NEED_DFX(3006, "NO_NEED_DFX"),
    
    /*
     * 近场固件下载错误码定义
     */
    // 通道开启失败
    OPEN_SESSION_ERROR(25, "OPEN_SESSION_ERROR"),
    
    // 消息发送失败
    SEND_MESSAGE_FAIL(26, "SEND_MESSAGE_FAIL"),
    
    // 通道关闭失败
    CLOSE_SESSION_ERROR(27, "CLOSE_SESSION_ERROR"),
    
    // 获取Channel结果为空
    CHANNEL_IS_NULL_ERROR(28, "CHANNEL_IS_NULL_ERROR"),
    
    // 鉴权码错误
    BLE_DEVICE_AUTH_CODE_INVALID(29, "BLE_DEVICE_AUTH_CODE_INVALID"),
    
    // 手机蓝牙没开启
    BLUETOOTH_STATE_IS_NOT_ON_ERROR(30, "BLUETOOTH_STATE_IS_NOT_ON_ERROR"),
    
    // 手机没蓝牙权限
    APP_NOT_HAVE_BLUETOOTH_PERMISSION(31, "APP_NOT_HAVE_BLUETOOTH_PERMISSION"),
    
    // 近场建链超时
    NEARBY_OPENSESSION_TIMEOUT(32, "NEARBY_OPENSESSION_TIMEOUT"),
    
    // OTA主动取消升级
    OTA_UPGRADE_STOP(33, "OTA_UPGRADE_STOP"),
    
    // OTA主动取消检查版本
    OTA_CHECKVERSION_STOP(34, "OTA_CHECKVERSION_STOP"),
    
    // 空错误码, 即智能终端未返回错误码
    EMPTY_ERROR_CODE(-2, "EMPTY_ERROR_CODE"),

    // 远程手机通用错误码
    REMOTER_INVALID_ARGUMENT(502, "REMOTER_INVALID_ARGUMENT"),
    REMOTER_PERMISSION_DENIED(503, "REMOTE_PERMISSION_DENIED"),
    REMOTER_SET_PROPERTY_FAIL(504, "REMOTER_SET_PROPERTY_FAIL"),

    // 文件解压错误
    UNZIP_IO_EXCEPTION(35, "UNZIP_IO_EXCEPTION"),
    DEVICE_OFFLINE_IN_LINK(36, "DEVICE_OFFLINE_IN_LINK"),
    TARGET_RESP_ERROR(40, "TARGET_RESP_ERROR"),
    REFRESH_JWT_FAIL(600, "REFRESH_JWT_FAIL"),
    DEVICE_OFFLINE_EXCEPTION(41, "DEVICE_OFFLINE_EXCEPTION"),// 设备离线

    CLOUD_AT_EXPIRED_CODE(100022, "CLOUD_AT_EXPIRED_CODE");


    /**
     * Rebuilds a constant from the ordinal that writeToParcel wrote, not from its numeric code.
     */
    public static final Creator<ErrorCode> CREATOR = new Creator<ErrorCode>()
    {
        @Override
        public ErrorCode createFromParcel(Parcel paramParcel)
        {
            int temp = paramParcel.readInt();
            
            // Handles an ordinal this side does not know, such as one from a sender whose enum has
            // more constants: with 67 constants here, any value of 67 or more gives UNKNOWN_ERROR
            // instead of an index exception.
            if (temp >= ErrorCode.values().length)
            {
                return UNKNOWN_ERROR;
            }
            
            return ErrorCode.values()[temp];
        }
        
        @Override
        public ErrorCode[] newArray(int paramInt)
        {
            return new ErrorCode[paramInt];
        }
    };
    
    /**
     * Keyed by the numeric code, autoboxed to Integer, not by the ordinal; all 67 codes are
     * distinct, so no put replaces another constant.
     */
    private static final Map codeMap = new HashMap();
    
    private String description;
    
    private int code;

    /**
     * Runs once at class load, after every constant has been constructed, so values() already
     * holds all of them here.
     */
    static
    {
        for (ErrorCode item : ErrorCode.values())
        {
            codeMap.put(item.code, item);
        }
    }

    private ErrorCode(int code, String description)
    {
        this.code = code;
        this.description = description;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
        // Sends ordinal() rather than code, so inserting or reordering constants changes what an
        // existing reader decodes; for example, inserting one before FAIL moves FAIL from 1 to 2.
        paramParcel.writeInt(ordinal());
    }
}
