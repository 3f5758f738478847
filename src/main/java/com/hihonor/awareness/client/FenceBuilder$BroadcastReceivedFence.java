/*
 * AwarenessFence subtype whose only member, a protected constructor, passes null to the
 * superclass.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 广播事件围栏
 **/
public class FenceBuilder$BroadcastReceivedFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$BroadcastReceivedFence() {
        super(null);
    }
}
