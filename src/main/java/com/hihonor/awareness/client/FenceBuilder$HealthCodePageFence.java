/*
 * AwarenessFence subtype whose only member, a protected constructor, passes null to the
 * superclass.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 健康码页面围栏
 **/
public class FenceBuilder$HealthCodePageFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$HealthCodePageFence() {
        super(null);
    }
}
