/*
 * Carries a fence event delivered back to the client: a key, a type, a parameter Bundle, a text
 * content and an extras Bundle. It is created only from a Parcel and exposes only the key and
 * extras; type, parameters and content appear only in toString. The read and write order is key,
 * type, parameters, content, extras. Content comes before extras here, unlike the field
 * declarations, and both sides must keep this order.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 内部使用 围栏实时事件
 *
 * @hide
 */
public class FenceEvent implements Parcelable {
    /**
     * 围栏Key
     */
    private String key = null;

    /**
     * 围栏类型
     */
    private String type = null;

    /**
     * 围栏参数
     */
    private Bundle parameters = null;

    /**
     * 围栏扩展
     */
    private Bundle extras = null;

    /**
     * 围栏数据内容
     */
    private String content = null;

    /**
     * 围栏事件重写
     *
     * @param in 围栏
     * @hide
     */
    public FenceEvent(Parcel in) {
        key = in.readString();
        type = in.readString();
        parameters = in.readBundle();
        // content is read before extras to match writeToParcel. Following the field declaration
        // order instead would misread both fields.
        content = in.readString();
        extras = in.readBundle();
    }

    /**
     * 围栏扩展获取
     *
     * @return 扩展
     * @hide
     */
    public Bundle getExtras() {
        // Returns the Bundle held by this event, not a copy, so a caller who changes it changes
        // the event.
        return extras;
    }

    /**
     * 围栏key获取
     *
     * @return Key
     * @hide
     */
    public String getKey() {
        return key;
    }

    /**
     * 描述
     *
     * @return 0
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 围栏打印
     *
     * @return 字符串
     * @hide
     */
    @Override
    public String toString() {
        return "FenceEvent{" +
            "key='" + key + '\'' +
            ", type='" + type + '\'' +
            ", parameters=" + parameters +
            ", extras=" + extras +
            ", content='" + content + '\'' +
            '}';
    }

    /**
     * 围栏编码
     *
     * @param dest  围栏对象
     * @param flags 标识
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(parameters);
        dest.writeString(content);
        dest.writeBundle(extras);
    }

    /*
     * 围栏创建
     */
    public static final Creator<FenceEvent> CREATOR = new Creator<FenceEvent>() {
        @Override
        public FenceEvent createFromParcel(Parcel in) {
            return new FenceEvent(in);
        }

        @Override
        public FenceEvent[] newArray(int size) {
            return new FenceEvent[size];
        }
    };
}
