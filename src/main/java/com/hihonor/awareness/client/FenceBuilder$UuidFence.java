/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description UUID围栏
 **/
public class FenceBuilder$UuidFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$UuidFence() {
        super(null);
    }
}
