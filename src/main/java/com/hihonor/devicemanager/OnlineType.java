/*
 * Lists the channel through which a device is online and parcels each one as its ordinal, from
 * AP_ONLINE at 0 to MESH_PROXY_ONLINE at 14.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 功能描述：在线类型
 */
public enum OnlineType implements Parcelable
{
    AP_ONLINE,// 托管模式
    COAP_ONLINE,// 局域网模式
    MQTT_ONLINE,// 自建mqtt通道的设备
    BLE_ONLINE,// BLE蓝牙传输
    WIFI_ONLINE,// wifi p2p传输
    BR_ONLINE,
    MQTT_THIRD_ONLINE,
    MATTER_ONLINE,
    MOPRIA_ONLINE,// mopria设备
    PRINTER_TCP_ONLINE,// 打印机tcp socket通道
    PROXY_APP_ONLINE,// 三方应用绑定到的设备
    TWS_DIRECT,// 耳机直连
    TWS_BROADCAST,// 耳机蓝牙广播
    TWS_PROXY,// 耳机三方登陆
    /**
     * New types must go after this constant: inserting one earlier shifts the ordinals that
     * writeToParcel sends, for example TWS_DIRECT would move from 11 to 12.
     */
    MESH_PROXY_ONLINE;  // 设备代理在线

    public static final Creator<OnlineType> CREATOR = new Creator<OnlineType>()
    {
        @Override
        public OnlineType createFromParcel(Parcel paramParcel)
        {
            int temp = paramParcel.readInt();
            
            // Ordinals of 15 or more fall back to AP_ONLINE, the first constant, instead of
            // throwing.
            if (temp >= OnlineType.values().length)
            {
                return AP_ONLINE;
            }
            
            return OnlineType.values()[temp];
        }
        
        @Override
        public OnlineType[] newArray(int paramInt)
        {
            return new OnlineType[paramInt];
        }
    };
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
        paramParcel.writeInt(ordinal());
    }
}
