/*
 * AwarenessFence subtype; its protected constructor passes null to the superclass and adds
 * nothing.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * @Description 剪切板围栏
 **/
public class FenceBuilder$ClipboardFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$ClipboardFence() {
        super(null);
    }
}
