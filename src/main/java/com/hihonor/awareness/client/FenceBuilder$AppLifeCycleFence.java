/*
 * AwarenessFence subtype whose only member, a protected constructor, passes null to the
 * superclass.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 应用生命周期围栏
 **/
public class FenceBuilder$AppLifeCycleFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$AppLifeCycleFence() {
        super(null);
    }
}
