/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 系统设置围栏
 **/
public class FenceBuilder$SysSettingFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$SysSettingFence() {
        super(null);
    }
}
