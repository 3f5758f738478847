/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 用户睡眠围栏
 **/
public class FenceBuilder$UserSleepFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$UserSleepFence() {
        super(null);
    }
}
