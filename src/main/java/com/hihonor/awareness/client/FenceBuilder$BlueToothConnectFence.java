/*
 * AwarenessFence subtype whose only member, a protected constructor, passes null to the
 * superclass.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 蓝牙连接围栏
 **/
public class FenceBuilder$BlueToothConnectFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$BlueToothConnectFence() {
        super(null);
    }
}
