/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 设备状态围栏
 **/
public class FenceBuilder$DeviceStatusFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$DeviceStatusFence() {
        super(null);
    }
}
