/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 地铁站围栏
 **/
public class FenceBuilder$MetroStationFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$MetroStationFence() {
        super(null);
    }
}
