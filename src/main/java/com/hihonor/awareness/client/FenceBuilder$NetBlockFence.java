/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 网络屏蔽围栏
 **/
public class FenceBuilder$NetBlockFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$NetBlockFence() {
        super(null);
    }
}
