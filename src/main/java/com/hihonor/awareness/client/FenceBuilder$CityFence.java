/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 城市围栏
 **/
public class FenceBuilder$CityFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$CityFence() {
        super(null);
    }
}
