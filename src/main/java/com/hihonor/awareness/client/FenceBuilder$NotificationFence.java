/*
 * AwarenessFence subtype with no members of its own; its protected constructor passes null upward.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

public class FenceBuilder$NotificationFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$NotificationFence() {
        super(null);
    }
}
