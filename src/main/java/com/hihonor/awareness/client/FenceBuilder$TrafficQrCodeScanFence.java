/*
 * AwarenessFence subtype whose only member, a protected constructor, passes null to the
 * superclass.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 交通二维码扫描围栏
 **/
public class FenceBuilder$TrafficQrCodeScanFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$TrafficQrCodeScanFence() {
        super(null);
    }
}
