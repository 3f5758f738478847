/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 用户切换围栏
 **/
public class FenceBuilder$UserSwitchFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$UserSwitchFence() {
        super(null);
    }
}
