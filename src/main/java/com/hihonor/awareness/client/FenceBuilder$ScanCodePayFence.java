/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 扫码支付围栏
 **/
public class FenceBuilder$ScanCodePayFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$ScanCodePayFence() {
        super(null);
    }
}
