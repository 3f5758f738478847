/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 二维码收款围栏
 **/
public class FenceBuilder$QrCollectFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$QrCollectFence() {
        super(null);
    }
}
