/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 连接围栏
 **/
public class FenceBuilder$ConnectivityFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$ConnectivityFence() {
        super(null);
    }
}
