/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 推送通知围栏
 **/
public class FenceBuilder$PushNotifyFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$PushNotifyFence() {
        super(null);
    }
}
